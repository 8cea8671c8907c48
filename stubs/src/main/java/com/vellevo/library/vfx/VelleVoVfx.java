// Stand-in for the VelleVo library's VelleVoVfx (com.vellevo.library.vfx), written from this add-on's callers.
package com.vellevo.library.vfx;

import com.vellevo.library.registry.VelleVoLibraryParticleRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side VFX spawns. The stand-in records every request; swordExplosion also sends the
 * library's SWORD_EXPLOSION particle to every player of the level (count 0, xSpeed = size).
 */
public final class VelleVoVfx {
    /** One requested effect. direction is null where the call has none; color -1 and ticks 0 where unused. */
    public record Spawn(String kind, UUID owner, Vec3 position, Vec3 direction, double radius, int color,
                        int ticks, boolean flag, long gameTime, int particlePackets) {}

    private static final List<Spawn> SPAWNS = Collections.synchronizedList(new ArrayList<>());

    private VelleVoVfx() {}

    public static void swordExplosion(LivingEntity owner, Vec3 position, double radius) {
        int sent = 0;
        if (owner != null && position != null && owner.m_9236_() instanceof ServerLevel level
                && VelleVoLibraryParticleRegistry.SWORD_EXPLOSION.isPresent()) {
            SimpleParticleType type = VelleVoLibraryParticleRegistry.SWORD_EXPLOSION.get();
            for (ServerPlayer player : level.m_6907_()) {
                level.m_8624_(player, type, true, position.f_82479_, position.f_82480_, position.f_82481_,
                        0, radius, 0.0D, 0.0D, 1.0D);
                sent++;
            }
        }
        record("sword_explosion", owner, position, null, radius, -1, 0, false, sent);
    }

    public static void finalExplosion(LivingEntity owner, Vec3 position, int color, double scale, boolean flag) {
        record("final_explosion", owner, position, null, scale, color, 0, flag, 0);
    }

    public static void slamShockwaveDirected(LivingEntity owner, Vec3 position, Vec3 direction, double radius, int ticks) {
        record("slam_shockwave_directed", owner, position, direction, radius, -1, ticks, false, 0);
    }

    private static void record(String kind, LivingEntity owner, Vec3 position, Vec3 direction, double radius,
                               int color, int ticks, boolean flag, int packets) {
        long time = owner != null && owner.m_9236_() != null ? owner.m_9236_().m_46467_() : 0L;
        SPAWNS.add(new Spawn(kind, owner == null ? null : owner.m_20148_(), position, direction, radius, color,
                ticks, flag, time, packets));
    }

    /** Stand-in read-out: every request so far, in order. */
    public static List<Spawn> spawns() {
        synchronized (SPAWNS) { return List.copyOf(SPAWNS); }
    }
}
