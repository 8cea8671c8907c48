/*
 * Keeps a client-side registry of X Drive visual entities and uses it to pin a casting player's
 * facing while the cast plays. join, leave and unload keep VISUALS in step with the client level,
 * and current looks up the visual owned by a player whose blade is in one of the two X Drive combo
 * sequences. lock overwrites the player's yaw and pitch fields with the value from lockedYaw and
 * returns the old values, which the caller must pass to restore afterwards. offset and
 * displacement add a brief push along the cast direction, and lockedYaw falls back to
 * BearSuperClient when no cast applies.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.entity.XDriveExSuperEntity;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.util.HeldBladeState;

import java.util.HashMap;
import java.util.Map;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Tracks client X Drive visuals and locks the caster's pose while they play. */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class XDriveExSuperPose {
    /**
     * Visual entities from the client level, keyed by entity id.
     */
    private static final Map<Integer, XDriveExSuperEntity> VISUALS = new HashMap<>();
    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() && event.getEntity() instanceof XDriveExSuperEntity visual) {
            VISUALS.put(visual.m_19879_(), visual);
        }
    }
    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_() && event.getEntity() instanceof XDriveExSuperEntity visual) {
            // Removes by key and value, so an entry already replaced by another entity with the
            // same id stays.
            VISUALS.remove(visual.m_19879_(), visual);
        }
    }
    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel().m_5776_()) VISUALS.clear();
    }
    public static boolean hasVisuals() { return !VISUALS.isEmpty(); }
    private XDriveExSuperPose() {}

    public static XDriveExSuperEntity current(Entity player) {
        // Returns the first visual in the same level, not removed, owned by this entity's id,
        // pose-locked, and whose owner's held blade is in the windup or rapid sequence; otherwise
        // null.
        if (!(player instanceof AbstractClientPlayer)) return null;
        for (XDriveExSuperEntity visual : VISUALS.values()) {
            if (visual.m_9236_() != player.m_9236_() || visual.m_213877_()
                    || visual.ownerId() != player.m_19879_() || !visual.poseLocked()) {
                continue;
            }
            if (!(player instanceof LivingEntity user)) continue;
            ISlashBladeState state = HeldBladeState.resolve(user);
            if (state != null && (CinematicArtMotion.X_DRIVE_WINDUP.id().equals(state.getComboSeq())
                    || CinematicArtMotion.X_DRIVE_RAPID.id().equals(state.getComboSeq()))) {
                return visual;
            }
        }
        return null;
    }

    public static double displacement(double age) {
        // Half-sine bump over ages 20 to 30 that peaks at 10 at age 25, e.g. age 22.5 gives
        // sin(π/4) × 10 ≈ 7.07; zero outside that range.
        double wave = (age - 20.0) / 10.0;
        return wave > 0.0 && wave < 1.0 ? Math.sin(wave * Math.PI) * 10.0 : 0.0;
    }

    public static Vec3 offset(Entity player, float partial) {
        XDriveExSuperEntity visual = current(player);
        return visual == null ? Vec3.f_82478_
                : Vec3.m_82498_(0.0F, visual.castYaw()).m_82490_(displacement(visual.age(partial)));
    }

    public static float yaw(XDriveExSuperEntity visual, float partial) {
        // Turns 180 degrees from age 25, the peak of displacement.
        return visual.castYaw() + (visual.age(partial) >= 25.0 ? 180 : 0);
    }

    public static float[] lock(Entity entity, float partial) {
        // Returns null when there is nothing to lock; the returned array's order must match the
        // indices restore reads.
        Float locked = lockedYaw(entity, partial);
        if (locked == null || !(entity instanceof LivingEntity living)) return null;
        float[] old = {
                living.m_146908_(), living.f_19859_, living.f_20883_, living.f_20884_,
                living.f_20885_, living.f_20886_, living.m_146909_(), living.f_19860_
        };
        float yaw = locked;
        living.m_146922_(yaw);
        living.f_19859_ = yaw;
        living.f_20885_ = yaw;
        living.f_20886_ = yaw;
        living.f_20883_ = yaw;
        living.f_20884_ = yaw;
        living.m_146926_(0.0F);
        living.f_19860_ = 0.0F;
        return old;
    }

    public static Float lockedYaw(Entity entity, float partial) {
        XDriveExSuperEntity cast = current(entity);
        if (cast != null) return yaw(cast, partial);
        // Without an X Drive cast the yaw comes from BearSuperClient.yaw, which may be null.
        return BearSuperClient.yaw(entity);
    }

    public static void restore(Entity entity, float[] old) {
        // A null array, as lock returns when nothing was locked, leaves the entity untouched.
        if (old == null || !(entity instanceof LivingEntity living)) return;
        living.m_146922_(old[0]); living.f_19859_ = old[1];
        living.f_20883_ = old[2]; living.f_20884_ = old[3];
        living.f_20885_ = old[4]; living.f_20886_ = old[5];
        living.m_146926_(old[6]); living.f_19860_ = old[7];
    }
}
