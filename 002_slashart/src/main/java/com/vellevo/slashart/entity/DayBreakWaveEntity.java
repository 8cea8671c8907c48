/*
 * Creates a timed ground strike that fires nine arrows at a landing point and damages living
 * entities around it when they arrive. The server builds it with an owner, origin and landing
 * point, then must call launch() once to spawn the arrows. Each server tick measures age from the
 * birth game time. At HIT_TICKS it explodes once, and ten ticks later it removes itself. Removing
 * it also discards the arrows it spawned.
 */
package com.vellevo.slashart.entity;

import com.vellevo.library.registry.VelleVoLibraryParticleRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import java.util.ArrayList;
import java.util.List;

import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Ground zone. Spawns nine day-break arrows and explodes once they arrive at hitTick(). */
public final class DayBreakWaveEntity extends Entity {
    public static final int ARROWS = 9;
    public static final int HIT_TICKS = 10;

    /**
     * Keeps the spawned arrows so that removal can discard them; arrows() hands out an
     * unmodifiable copy.
     */
    private final List<DayBreakArrowEntity> arrows = new ArrayList<>();
    private Player owner;
    private Vec3 origin = Vec3.f_82478_;
    private long birth;
    private int mode;
    private int color;
    private float damage;
    private double radius;
    private boolean launched;
    private boolean exploded;

    public DayBreakWaveEntity(EntityType<? extends DayBreakWaveEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        m_20242_(true);
    }

    public DayBreakWaveEntity(ServerLevel level, Player owner, Vec3 origin, Vec3 landing,
                              int mode, int color, float damage, double radius) {
        this(CSAEntityRegistry.DAY_BREAK_WAVE.get(), level);
        this.owner = owner;
        this.origin = origin;
        this.mode = mode;
        // Masking keeps only the low 24 bits, so any top byte passed in is dropped before the
        // colour reaches the arrows.
        this.color = color & 0xFFFFFF;
        this.damage = damage;
        this.radius = radius;
        // Birth is the game time, so age() counts ticks since creation; the same birth value goes
        // to every arrow to keep their timing in step.
        this.birth = level.m_46467_();
        m_146884_(landing);
    }

    public int mode() { return mode; }
    public int hitTick() { return HIT_TICKS; }
    public long age() { return m_9236_().m_46467_() - birth; }
    public boolean exploded() { return exploded; }
    public double radius() { return radius; }
    /**
     * Reports the effect size as the diameter, so a radius of 3 gives 6.
     */
    public double explosionSize() { return radius * 2.0D; }
    public List<DayBreakArrowEntity> arrows() { return List.copyOf(arrows); }

    public void launch() {
        // The launched flag makes a second call do nothing, and nothing spawns on a client level.
        if (launched || !(m_9236_() instanceof ServerLevel level)) return;
        launched = true;
        int hitTick = hitTick();
        Vec3 direction = m_20182_().m_82546_(origin);
        Vec3 flat = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_).m_82541_();
        // If the landing point lies straight above or below the origin, the horizontal direction
        // has no length, so the owner's yaw gives the heading instead.
        if (flat.m_82556_() < 1.0E-12D) {
            double radians = Math.toRadians(owner.m_146908_());
            flat = new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
        }
        for (int i = 0; i < ARROWS; i++) {
            List<Vec3> trajectory;
            if (mode == 1) {
                trajectory = DayBreakArrowEntity.turningTrajectory(origin, m_20182_(), upperRadial(flat, i));
            } else {
                // Modes other than 1 spread the arrows evenly in 40-degree steps around the
                // landing point: for example, i = 3 gives 120 degrees.
                double angle = Math.PI * 2.0D * i / ARROWS;
                Vec3 radial = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
                // Mode 2 starts arrows 6 blocks out and 20 up and aims each one 1 block out from
                // the centre. Other modes start 10 out and 1 up and aim at the centre itself.
                Vec3 spawn = m_20182_().m_82549_(radial.m_82490_(mode == 2 ? 6.0D : 10.0D)).m_82520_(0.0D, mode == 2 ? 20.0D : 1.0D, 0.0D);
                Vec3 target = mode == 2 ? m_20182_().m_82549_(radial) : m_20182_();
                trajectory = DayBreakArrowEntity.straightTrajectory(spawn, target, hitTick);
            }
            DayBreakArrowEntity arrow = new DayBreakArrowEntity(level, this, trajectory, color, birth);
            arrows.add(arrow);
            level.m_7967_(arrow);
        }
    }

    public static Vec3 upperRadial(Vec3 flat, int i) {
        double degrees = 10.0D + i * 20.0D; // 10..170 degrees across the nine arrows.
        double radians = Math.toRadians(degrees);
        // The horizontal part (flat.z, -flat.x) is perpendicular to flat, so the nine vectors fan
        // over an upright half-circle across the travel direction; i = 4 gives 90 degrees and
        // points straight up.
        return new Vec3(flat.f_82481_ * Math.cos(radians), Math.sin(radians), -flat.f_82479_ * Math.cos(radians));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        if (owner == null || owner.m_213877_() || owner.m_9236_() != level) {
            m_146870_();
            return;
        }
        // The exploded flag lets the blast happen only once, even though age stays at or past
        // hitTick on later ticks.
        if (!exploded && age() >= hitTick()) {
            exploded = true;
            explode(level);
        }
        // With HIT_TICKS 10 the zone lasts 20 ticks, which leaves time for the explosion effect.
        if (age() >= hitTick() + 10) m_146870_();
    }

    private void explode(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            level.m_8624_(player, (SimpleParticleType)
                            VelleVoLibraryParticleRegistry.SWORD_EXPLOSION.get(),
                    true, m_20185_(), m_20186_(), m_20189_(), 0,
                    explosionSize(), 0.0D, 0.0D, 1.0D);
        }
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 1.4F, 1.0F);
        DamageSource source = m_269291_().m_269104_(this, owner);
        // The box search is coarse, so each candidate is checked again below by the nearest point
        // of its bounding box.
        AABB search = new AABB(m_20182_(), m_20182_()).m_82400_(radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, search,
                entity -> entity.m_6084_() && !entity.m_213877_() && entity != owner
                        && !owner.m_7307_(entity)
                        && (!(entity instanceof Player player) || (!player.m_7500_() && !player.m_5833_())))) {
            AABB box = target.m_20191_();
            Vec3 closest = new Vec3(
                    Mth.m_14008_(m_20185_(), box.f_82288_, box.f_82291_),
                    Mth.m_14008_(m_20186_(), box.f_82289_, box.f_82292_),
                    Mth.m_14008_(m_20189_(), box.f_82290_, box.f_82293_));
            // Comparing squared distances avoids a square root: with radius 3, a nearest point 2.5
            // blocks away gives 6.25 <= 9 and is hit.
            if (closest.m_82557_(m_20182_()) <= radius * radius) {
                AttackManager.doAttackWith(source, damage, target, true, true);
            }
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Only on the server, and only when the zone is not already flagged, are the arrows
        // discarded too, so none outlive the zone.
        if (!m_213877_() && !m_9236_().f_46443_) arrows.forEach(Entity::m_146870_);
        super.m_142687_(reason);
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public boolean m_6087_() { return false; }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
