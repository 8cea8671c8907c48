/*
 * Drives the client camera while the local player performs a bear art, and tells callers which
 * bear blade entity belongs to a player. Client-side BearBladeEntity instances are tracked by
 * entity id as they join and leave levels, and current matches one to a player whose held blade is
 * in a bear combo. Each client tick, tick starts framing when such a cast begins and switches
 * first person to third-person back. It ends framing after the presentation or a short recovery
 * and restores the camera mode. cameraDistance supplies the framed distance while a cast is
 * active, and all state is static and is reset on level unload or world change.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.config.ClientConfig;
import com.vellevo.slashart.entity.bear.BearBladeEntity;
import com.vellevo.slashart.mechanic.BearSuperPresentation;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.util.HeldBladeState;

import java.util.HashMap;
import java.util.Map;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class BearSuperClient {
    private static final Map<Integer, BearBladeEntity> VISUALS = new HashMap<>();
    /**
     * Cast currently being framed; null when this class is not steering the camera.
     */
    private static BearBladeEntity cameraCast;
    /**
     * Last cast whose framing ended, so tick does not start framing the same cast again.
     */
    private static BearBladeEntity completed;
    private static ClientLevel cameraWorld;
    /**
     * Camera mode before framing, and the mode set by this class; the second is compared against
     * the options to notice a change made by the player.
     */
    private static CameraType originalMode;
    private static CameraType appliedMode;
    /**
     * Starting distance (0 in first person, 4 otherwise), the last distance computed at tick time,
     * and the distance that recovery blends from.
     */
    private static double originalDistance;
    private static double lastDistance;
    private static double recoveryFrom;
    /**
     * Game tick at which recovery started, or -1 when not recovering.
     */
    private static long recovery = -1;

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() && event.getEntity() instanceof BearBladeEntity blade) {
            VISUALS.put(blade.m_19879_(), blade);
        }
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_() && event.getEntity() instanceof BearBladeEntity blade) {
            // The two-argument remove drops the entry only if it still maps to this blade, so a
            // different entity reusing the id is kept.
            VISUALS.remove(blade.m_19879_(), blade);
        }
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel().m_5776_()) {
            VISUALS.clear();
            reset(true);
            completed = null;
        }
    }

    public static boolean hasVisuals() {
        return !VISUALS.isEmpty();
    }

    public static BearBladeEntity current(Entity entity) {
        // Returns null unless the player is alive, not removed, and the held blade's combo
        // sequence is one of the two bear motions.
        if (!(entity instanceof AbstractClientPlayer player) || !player.m_6084_() || player.m_213877_()) return null;
        ISlashBladeState state = HeldBladeState.resolve(player);
        if (state == null || !(CinematicArtMotion.BEAR_SLOW.id().equals(state.getComboSeq())
            || CinematicArtMotion.BEAR_FAST.id().equals(state.getComboSeq()))) return null;
        for (BearBladeEntity blade : VISUALS.values()) {
            // The blade must share the player's level, be present, belong to the player and be
            // younger than POSE_END ticks; the first match in map order wins.
            if (blade.m_9236_() == player.m_9236_() && !blade.m_213877_() && blade.belongsTo(player.m_20148_())
                && player.m_9236_().m_46467_() - blade.startTick() < BearSuperPresentation.POSE_END) return blade;
        }
        return null;
    }

    public static Float yaw(Entity entity) {
        BearBladeEntity cast = current(entity);
        return cast == null ? null : cast.facing();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Leaving the world or switching levels drops framing and restores the camera mode.
        if (mc.f_91073_ == null || mc.f_91074_ == null || cameraWorld != null && cameraWorld != mc.f_91073_) {
            reset(true);
            completed = null;
        }
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // Only looks for a cast when the camera views from the player itself, so spectating
        // another entity starts nothing.
        BearBladeEntity cast = mc.m_91288_() == mc.f_91074_ ? current(mc.f_91074_) : null;
        if (cast != null || cameraCast != null) {
            // With camera motion disabled, the cast is marked completed so it is not picked up
            // again if the option is turned back on mid-cast.
            if (!ClientConfig.cameraMotion()) {
                completed = cast != null ? cast : cameraCast;
                reset(true);
                return;
            }
            if (cameraCast != null) {
                // The player changed the camera mode during framing, so their choice is kept and
                // not overwritten.
                if (mc.f_91066_.m_92176_() != appliedMode) {
                    completed = cameraCast;
                    reset(false);
                    return;
                }
                // When the cast ends early, recovery starts from the distance last used and runs
                // for 5 ticks.
                if (cast != cameraCast && recovery < 0) {
                    recovery = mc.f_91073_.m_46467_();
                    recoveryFrom = lastDistance;
                }
                double age = mc.f_91073_.m_46467_() - cameraCast.startTick();
                // Example: recovery started at tick 200 ends framing at tick 205. Without
                // recovery, framing ends RETURN_END ticks after the cast began.
                if (recovery >= 0 ? mc.f_91073_.m_46467_() - recovery >= 5 : age >= BearSuperPresentation.RETURN_END) {
                    completed = cameraCast;
                    reset(true);
                    return;
                }
                lastDistance = distance(0F);
                return;
            }
            // Skips casts that were already framed or are already past RETURN_END.
            if (cast == completed || mc.f_91073_.m_46467_() - cast.startTick() >= BearSuperPresentation.RETURN_END) return;
            cameraCast = cast;
            cameraWorld = mc.f_91073_;
            originalMode = mc.f_91066_.m_92176_();
            originalDistance = originalMode.m_90612_() ? 0 : 4;
            lastDistance = originalDistance;
            recovery = -1;
            // First person is swapped for third-person back so the pulled-back camera is visible;
            // other modes stay as they were.
            appliedMode = originalMode.m_90612_() ? CameraType.THIRD_PERSON_BACK : originalMode;
            mc.f_91066_.m_92157_(appliedMode);
        } else {
            completed = null;
        }
    }

    /** Camera distance to use while a bear cast is being framed. */
    public static double cameraDistance(double vanilla, float partial) {
        return cameraCast == null ? vanilla : distance(partial);
    }

    private static double distance(float partial) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return originalDistance;
        if (recovery >= 0) {
            // Progress is (ticks since recovery + partial) / 5; for example, 2 ticks with partial
            // 0.5 gives 0.5. That value goes through smooth before blending toward the original
            // distance.
            return recoveryFrom + (originalDistance - recoveryFrom)
                * BearSuperPresentation.smooth(((level.m_46467_() - recovery) + partial) / 5F);
        }
        return BearSuperPresentation.cameraDistance(level.m_46467_() - cameraCast.startTick() + partial, originalDistance);
    }

    private static void reset(boolean restore) {
        Minecraft mc = Minecraft.m_91087_();
        // The mode is restored only when the options still hold the mode set here.
        if (restore && originalMode != null && mc.f_91066_.m_92176_() == appliedMode) mc.f_91066_.m_92157_(originalMode);
        cameraCast = null;
        cameraWorld = null;
        appliedMode = originalMode = null;
        recovery = -1;
    }

    private BearSuperClient() {}
}
