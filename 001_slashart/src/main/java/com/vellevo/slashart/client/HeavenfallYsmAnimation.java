/*
 * Links SlashBlade combo state to the YSM animation player, which this class reaches only through
 * reflection, so that special arts play a chosen clip at a position that follows the combo
 * timeline. replaceMotion takes a playback object and decides whether a mapped motion is active.
 * It keys that motion per track, resets the track when the key changes, and can swap in the sakura
 * clip. align reads the same state and either stores a MappedFrame for the inner track or shifts
 * that track's start time itself; mappedTrackFrame later uses the stored frame. All three share
 * the lazily built Access handles and the unavailable flag, which stops every method from acting
 * after the first reflective failure.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.art.HeavenfallSuperArt;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.registry.CSAComboRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;

import net.minecraft.world.entity.LivingEntity;

public final class HeavenfallYsmAnimation {
    /**
     * absoluteTicks is used as-is when it is zero or more; align stores -1 there to mean the frame
     * is the clip length times progress. now is the playback context time that the frame was
     * computed against.
     */
    private record MappedFrame(String name, float progress, float now, float absoluteTicks) {}
    /**
     * Built once from the first track and playback classes seen, then shared by every call;
     * volatile, so a value one thread writes is visible to the others.
     */
    private static volatile Access access;
    /**
     * Set after any reflective or runtime error and never cleared, so the whole link stays off
     * from then on.
     */
    private static volatile boolean unavailable;
    /**
     * Per-track motion key, held weakly so that an entry goes away once nothing else references
     * its track object.
     */
    private static final Map<Object, String> MOTIONS = new WeakHashMap<>();
    /**
     * Holds, per inner track, the frame align chose; align removes the entry before anything else,
     * so a pass that maps nothing leaves no stale frame behind.
     */
    private static final Map<Object, MappedFrame> MAPPED_FRAMES = new WeakHashMap<>();

    /**
     * Apply the track position recorded by {@link #align} for this frame: the mapped position is
     * written into the track's start time and playing state, and returned as the frame to use.
     */
    public static float mappedTrackFrame(Object track, float original) {
        MappedFrame mapped = MAPPED_FRAMES.get(track);
        // Falls back to the caller's own frame whenever align stored nothing for this track or the
        // handles were never built.
        if (mapped == null || unavailable || access == null) return original;
        try {
            Object clip = access.clip.get(track);
            // The stored frame applies only while the track still plays the clip it was computed
            // for; otherwise the player's own frame stands.
            if (clip == null || !mapped.name().equals(access.clipName.get(clip))) return original;
            float length = access.duration.getFloat(clip);
            // Example: a 40-tick clip with progress 0.5 gives frame 20, while an absolute 55 ticks
            // is clamped to 39.99 so the position stays inside the clip.
            float frame = Math.min(mapped.absoluteTicks() >= 0 ? mapped.absoluteTicks() : length * mapped.progress(),
                    Math.max(0, length - 0.01f));
            // Moving the start time back by the frame makes the elapsed time at now equal the
            // chosen frame, and forcing the playing state keeps the track advancing from there.
            float started = mapped.now() - frame;
            access.started.setFloat(track, started);
            access.trackState.set(track, access.playingState);
            return frame;
        } catch (ReflectiveOperationException | RuntimeException error) {
            unavailable = true;
            VelleVoSlashArtMod.LOGGER.warn("Cannot seek the mapped YSM SlashBlade track", error);
            return original;
        }
    }

    /**
     * Return the clip that replaces the selected motion for this frame, or null to keep it.
     */
    public static String replaceMotion(Object playback) {
        if (unavailable) return null;
        SakuraAnimationMotion.Motion selectedSakura;
        try {
            // Without a current track there is nothing to reset, so the selected motion is kept.
            Object track = playback.getClass().getMethod("o0OOO0o0o0OOo000oO00o00O").invoke(playback);
            if (track == null) return null;
            if (access == null) access = new Access(track.getClass(), playback.getClass());
            Object entity = access.model.invoke(playback);
            // Only a LivingEntity gets the blade-state lookup below; any other entity leaves the
            // motion untouched.
            if (!(access.entity.invoke(entity) instanceof LivingEntity user)) return null;
            ISlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
            selectedSakura = SakuraAnimationMotion.current(user);
            if (selectedSakura != null) {
                Object currentClip = access.clip.get(access.track.get(track));
                // Ticks since the sakura motion began, plus the partial tick, compared against the
                // clip's duration.
                float sakuraClock = user.m_9236_().m_46467_() - selectedSakura.started()
                        + ((Number) access.partial.invoke(playback)).floatValue();
                if (currentClip != null && SakuraAnimationMotion.YSM_NAME.equals(access.clipName.get(currentClip))
                        && sakuraClock >= access.duration.getFloat(currentClip)) {
                    // The clip has played through; finish the motion.
                    SakuraAnimationMotion.finish(user);
                    selectedSakura = null;
                }
            }
            // There are three independent ways for a combo to map to a special motion; a null
            // blade state counts as none of them.
            var clip = state == null ? null : CinematicArtMotion.clip(state.getComboSeq());
            var mapped = state == null ? null : SlashArtAnimationMappings.clip(state.getComboSeq());
            boolean voidSuper = state != null && HeavenfallSuperArt.isVoidCombo(state.getComboSeq());
            if (clip == null && mapped == null && !voidSuper && selectedSakura == null) {
                // No mapped motion remains; reset the track if one was applied before.
                if (MOTIONS.remove(track) != null) access.reset.invoke(access.track.get(track));
                return null;
            }
            long started = state == null ? 0L : state.getLastActionTime();
            // While the sheath combo runs after a void motion for the same user, the key and track
            // are left as they are so the void clip does not restart.
            if (state != null && CSAComboRegistry.HEAVENFALL_SUPER_SHEATH.getId().equals(state.getComboSeq())
                    && MOTIONS.getOrDefault(track, "").startsWith(String.valueOf(user.m_20148_()) + ":void:"))
                return null;
            // The key has the form user:kind:startTick, where kind is sakura, void or the combo
            // id. For example, the same combo restarted at tick 120 instead of 100 gives a new key
            // and so a reset.
            String current = String.valueOf(user.m_20148_()) + ":" + (selectedSakura != null ? "sakura" : voidSuper ? "void" : state.getComboSeq()) + ":"
                    + (selectedSakura != null ? selectedSakura.started() : started);
            // Reset the track only when the motion key changes.
            if (!current.equals(MOTIONS.put(track, current)))
                access.reset.invoke(access.track.get(track));
        } catch (ReflectiveOperationException | RuntimeException error) {
            unavailable = true;
            VelleVoSlashArtMod.LOGGER.warn("Cannot replace the selected SlashBlade motion in this YSM animation API", error);
            return null;
        }
        // Only the sakura motion replaces the clip by name; the other mapped motions keep the
        // selected clip and rely on align to position it.
        return selectedSakura != null ? SakuraAnimationMotion.YSM_NAME : null;
    }

    /**
     * Align the playing track with the current SlashBlade combo timeline.
     */
    public static void align(Object track, Object playback) {
        if (unavailable) return;
        try {
            // align may run before replaceMotion has built the handles, so it builds them from its
            // own track and playback classes.
            if (access == null) access = new Access(track.getClass(), playback.getClass());
            Object innerTrack = access.track.get(track);
            MAPPED_FRAMES.remove(innerTrack);
            Object entity = access.model.invoke(playback);
            if (!(access.entity.invoke(entity) instanceof LivingEntity user)) return;
            ISlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
            if (state == null) return;
            var clip = CinematicArtMotion.clip(state.getComboSeq());
            var mapped = SlashArtAnimationMappings.clip(state.getComboSeq());
            var sakura = SakuraAnimationMotion.current(user);
            // There is nothing to align unless a cinematic, mapped, sakura or Heavenfall combo is
            // active.
            if (clip == null && mapped == null && sakura == null && !HeavenfallArt.isCombo(state.getComboSeq())
                    && !HeavenfallSuperArt.isCombo(state.getComboSeq())) return;
            boolean voidSuper = HeavenfallSuperArt.isVoidCombo(state.getComboSeq());
            boolean insertedSheath = CSAComboRegistry.HEAVENFALL_SUPER_SHEATH.getId().equals(state.getComboSeq());
            // Clip choice goes in priority order: sakura, then the cinematic clip, then the
            // mapping table, then the void or circle Heavenfall fallback.
            String name = sakura != null ? SakuraAnimationMotion.YSM_NAME
                    : clip != null ? clip.ysmName() : mapped != null ? mapped.ysmName() : voidSuper
                            ? "slashblade:void_slash"
                            : "slashblade:circle_slash";
            ComboState combo = ComboStateRegistry.REGISTRY.get().getValue(state.getComboSeq());
            float partial = ((Number) access.partial.invoke(playback)).floatValue();
            float now = access.contextTime.getFloat(playback);
            // Ticks since the combo's last action plus the partial tick; every branch below
            // measures against this value.
            float age = user.m_9236_().m_46467_() - state.getLastActionTime() + partial;
            if (sakura != null) {
                float sakuraAge = user.m_9236_().m_46467_() - sakura.started() + partial;
                // Sakura stores an absolute tick age, floored at zero, so mappedTrackFrame seeks
                // by ticks rather than by fraction.
                MAPPED_FRAMES.put(innerTrack, new MappedFrame(name, 0f, now, Math.max(0, sakuraAge)));
                return;
            }
            if (mapped != null) {
                // Mapped motions store a fraction together with -1 absolute ticks, and
                // mappedTrackFrame positions them later.
                MAPPED_FRAMES.put(innerTrack, new MappedFrame(name, mapped.progress(age), now, -1f));
                return;
            }
            Object playing = access.clip.get(innerTrack);
            // The cinematic and Heavenfall branches seek directly, and only when the track already
            // plays the chosen clip.
            if (playing == null || !name.equals(access.clipName.get(playing))) return;
            float length = access.duration.getFloat(playing);
            if (length <= 0) return;
            float frame;
            if (clip != null) {
                float progress = Math.max(0f, Math.min(1f, clip.bodyProgress(age)));
                frame = length * progress;
            } else if (voidSuper) {
                // When the motion is entered through the sheath combo, the super art's timeout is
                // converted to ticks at 50 ms each, rounded up, and added to age; for example,
                // 1230 ms gives 25 ticks.
                float preCastTicks = insertedSheath
                        ? (float) Math.ceil(CSAComboRegistry.HEAVENFALL_SUPER.get().getTimeoutMS() / 50D)
                        : 0f;
                // Progress over the whole void motion, including the preceding cast when sheathing.
                float progress = Math.max(0f, Math.min(1f,
                        (age + preCastTicks) / HeavenfallSuperArt.VOID_MOTION_TICKS));
                frame = length * progress;
            } else {
                // Example: a start frame of 725 and an age of 20 give a raw frame of 755 and a
                // progress of (755-725)/62 ≈ 0.48. Raw frames below 725 clamp to 0, and those
                // above 787 clamp to 1.
                float rawFrame = combo.getStartFrame() + age * 1.5f;
                float progress = Math.max(0f, Math.min(1f, (rawFrame - 725.0f) / 62.0f));
                frame = length * progress;
            }
            // Same back-dating as in mappedTrackFrame, clamped just under the clip length; here
            // the playing state is not forced.
            access.started.setFloat(innerTrack, now - Math.min(frame, Math.max(0, length - 0.01f)));
        } catch (ReflectiveOperationException | RuntimeException error) {
            unavailable = true;
            VelleVoSlashArtMod.LOGGER.warn("Cannot align the mapped SlashBlade motion with this YSM animation API", error);
        }
    }

    /** Reflective handles into the YSM animation classes. */
    private static final class Access {
        /**
         * Resolved once from the runtime classes. A missing member makes the constructor throw,
         * and the callers catch that and set the unavailable state.
         */
        final Method model, entity, partial, reset;
        final Field track, clip, clipName, duration, started, contextTime, trackState;
        final Object playingState;

        Access(Class<?> trackType, Class<?> playbackType) throws ReflectiveOperationException {
            this.model = playbackType.getMethod("o0OOooo0o0OO00OoOOOo0o0O");
            this.entity = model.getReturnType().getMethod("OO00OOOOo0Ooo0oo0o0Oo0OO");
            this.partial = playbackType.getMethod("oo0OoO00oOoo000O0000o0oo");
            this.contextTime = playbackType.getField("Oo0Oo0o00O00Oo0OOoOOoooo");
            this.track = field(trackType, "O00OOOooOoooOoo0o0o0oO0O");
            this.reset = this.track.getType().getMethod("o0OOO0o0o0OOo000oO00o00O");
            this.clip = field(this.track.getType(), "OOOo0OOOoOO0O00Oo00ooOOO");
            this.started = field(this.track.getType(), "oooooooOOoOOoO00OooOo00O");
            this.trackState = field(this.track.getType(), "oo0OoO00oOoo000O0000o0oo");
            // A static value read from the state field's type, which mappedTrackFrame assigns to
            // tracks it seeks.
            this.playingState = this.trackState.getType().getField("O00OOOooOoooOoo0o0o0oO0O").get(null);
            this.clipName = clip.getType().getField("Oo0Oo0o00O00Oo0OOoOOoooo");
            this.duration = clip.getType().getField("o0OOooo0o0OO00OoOOOo0o0O");
        }

        /**
         * Declared fields may be non-public, so access checks are turned off on each one; the
         * public members above are looked up with getField or getMethod.
         */
        private static Field field(Class<?> type, String name) throws NoSuchFieldException {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }
    }

    private HeavenfallYsmAnimation() {
    }
}
