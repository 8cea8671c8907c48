/*
 * Drives a YSM player-animation controller from SlashBlade combo state, reaching YSM only through
 * reflection. replaceMotion remembers which motion each controller runs, resets its track when
 * that motion changes, and can force the Sakura clip. align then works out where in the current
 * clip the track should be. It either back-dates the track's start directly or stores a
 * MappedFrame, and mappedTrackFrame applies that frame when the track asks for one. All three
 * share a lazily built Access, two weak maps and an unavailable flag. Once any reflective failure
 * sets that flag, all three do nothing more.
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
import net.minecraftforge.registries.IForgeRegistry;

public final class HeavenfallYsmAnimation {
    private static volatile Access access;
    /**
     * Set on the first reflective or runtime failure and never cleared; afterwards every entry
     * point returns its fallback at once.
     */
    private static volatile boolean unavailable;
    /**
     * Last motion key per controller; weak keys let entries go away with their controller.
     */
    private static final Map<Object, String> MOTIONS = new WeakHashMap<>();
    /**
     * Frame chosen by align for a track and read by mappedTrackFrame.
     */
    private static final Map<Object, MappedFrame> MAPPED_FRAMES = new WeakHashMap<>();

    private HeavenfallYsmAnimation() {
    }

    /**
     * An absoluteTicks of zero or more is a position in the clip; a negative one means progress
     * times the clip duration. now is the context time the frame was computed for.
     */
    private record MappedFrame(String name, float progress, float now, float absoluteTicks) {
    }

    /**
     * Returns original unless align stored a frame for this track and the track still plays the
     * clip that frame names; a seek also sets the track state to playingState.
     */
    public static float mappedTrackFrame(Object track, float original) {
        MappedFrame frame = MAPPED_FRAMES.get(track);
        if (frame == null || unavailable || access == null) {
            return original;
        }
        try {
            Object clip = access.clip.get(track);
            if (clip == null || !frame.name().equals(access.clipName.get(clip))) {
                return original;
            }
            // Playback is capped at duration minus 0.01 and floored at 0, so a progress of 1 on a
            // 20-tick clip yields 19.99.
            float duration = access.duration.getFloat(clip);
            // Negative absolute ticks mean the frame is given as a progress fraction of the clip.
            float playback = Math.min(frame.absoluteTicks() >= 0f ? frame.absoluteTicks()
                    : duration * frame.progress(), Math.max(0f, duration - 0.01f));
            // Back-dates the start so that now minus start equals playback: now 500 and playback
            // 12 give 488.
            access.started.setFloat(track, frame.now() - playback);
            access.trackState.set(track, access.playingState);
            return playback;
        } catch (ReflectiveOperationException | RuntimeException error) {
            unavailable = true;
            VelleVoSlashArtMod.LOGGER.warn("Cannot seek the mapped YSM SlashBlade track", error);
            return original;
        }
    }

    /**
     * Returns the Sakura clip name while a Sakura motion is active; otherwise, including after any
     * failure, it returns null.
     */
    public static String replaceMotion(Object context) {
        if (unavailable) {
            return null;
        }
        SakuraAnimationMotion.Motion sakura;
        try {
            // The controller getter has a different name in each of the two supported YSM builds.
            Object controller = context.getClass().getMethod(is262(context.getClass())
                    ? "oOOOO0O0OO0o0OOo0ooo0ooo" : "o0OOO0o0o0OOo000oO00o00O").invoke(context);
            if (controller == null) {
                return null;
            }
            if (access == null) {
                access = new Access(controller.getClass(), context.getClass());
            }
            Object model = access.model.invoke(context);
            if (!(access.entity.invoke(model) instanceof LivingEntity user)) {
                return null;
            }
            ISlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
            sakura = SakuraAnimationMotion.current(user);
            if (sakura != null) {
                // A Sakura motion ends once its age reaches the duration of the combo_a3 clip on
                // the track: started at 1000, current time 1030 and partial 0.5 give 30.5, which
                // ends a 30-tick clip.
                Object clip = access.clip.get(access.track.get(controller));
                float age = user.m_9236_().m_46467_() - sakura.started()
                        + ((Number) access.partial.invoke(context)).floatValue();
                if (clip != null && "slashblade:combo_a3".equals(access.clipName.get(clip))
                        && age >= access.duration.getFloat(clip)) {
                    SakuraAnimationMotion.finish(user);
                    sakura = null;
                }
            }
            CinematicArtMotion.Clip cinematic = state == null ? null : CinematicArtMotion.clip(state.getComboSeq());

            SlashArtAnimationMappings.Clip mapped = state == null ? null
                    : SlashArtAnimationMappings.clip(state.getComboSeq());
            boolean voidCast = state != null && HeavenfallSuperArt.isVoidCombo(state.getComboSeq());
            // Nothing to drive, so the key is forgotten. The track is reset only if a key was
            // stored, so it resets once when a driven motion ends and not on every idle call.
            if (cinematic == null && mapped == null && !voidCast && sakura == null) {
                if (MOTIONS.remove(controller) != null) {
                    access.reset.invoke(access.track.get(controller));
                }
                return null;
            }
            long start = state == null ? 0L : state.getLastActionTime();
            // Keep the running void motion through the sheath follow-up.
            if (state != null && CSAComboRegistry.HEAVENFALL_SUPER_SHEATH.getId().equals(state.getComboSeq())
                    && MOTIONS.getOrDefault(controller, "")
                    .startsWith(user.m_20148_() + ":void:")) {
                return null;
            }
            // state is non-null here whenever sakura is null, because the return above covers a
            // null state with no Sakura motion. The key joins user, motion kind and start, for
            // example uuid:sakura:1000.
            String key = user.m_20148_() + ":" + (sakura != null ? "sakura" : voidCast ? "void" : state.getComboSeq())
                    + ":" + (sakura != null ? sakura.started() : start);
            // put returns the previous key, so a new controller or a change of kind or start
            // resets the track once; an unchanged key leaves it playing.
            if (!key.equals(MOTIONS.put(controller, key))) {
                access.reset.invoke(access.track.get(controller));
            }
        } catch (ReflectiveOperationException | RuntimeException error) {
            unavailable = true;
            VelleVoSlashArtMod.LOGGER.warn("Cannot replace the selected SlashBlade motion in this YSM animation API",
                    error);
            return null;
        }
        return sakura != null ? "slashblade:combo_a3" : null;
    }

    /**
     * Mapped and Sakura motions are only recorded for mappedTrackFrame. Cinematic, void and plain
     * Heavenfall motions seek the track here, and only if it already plays the expected clip.
     */
    public static void align(Object controller, Object context) {
        if (unavailable) {
            return;
        }
        try {
            if (access == null) {
                access = new Access(controller.getClass(), context.getClass());
            }
            Object track = access.track.get(controller);
            // Cleared first, so every early return below leaves no frame from an earlier pass.
            MAPPED_FRAMES.remove(track);
            Object model = access.model.invoke(context);
            if (!(access.entity.invoke(model) instanceof LivingEntity user)) {
                return;
            }
            ISlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
            if (state == null) {
                return;
            }
            CinematicArtMotion.Clip cinematic = CinematicArtMotion.clip(state.getComboSeq());
            SlashArtAnimationMappings.Clip mapped = SlashArtAnimationMappings.clip(state.getComboSeq());
            SakuraAnimationMotion.Motion sakura = SakuraAnimationMotion.current(user);
            if (cinematic == null && mapped == null && sakura == null
                    && !HeavenfallArt.isCombo(state.getComboSeq())
                    && !HeavenfallSuperArt.isCombo(state.getComboSeq())) {
                return;
            }
            boolean superCast = HeavenfallSuperArt.isVoidCombo(state.getComboSeq());
            boolean sheath = CSAComboRegistry.HEAVENFALL_SUPER_SHEATH.getId()
                    .equals(state.getComboSeq());
            // Precedence: Sakura, then cinematic, then mapped, then void_slash for the void combo,
            // and combo_b1 for any other Heavenfall combo.
            String clipName = sakura != null ? "slashblade:combo_a3"
                    : cinematic != null ? cinematic.ysmName()
                            : mapped != null ? mapped.ysmName()
                                    : superCast ? "slashblade:void_slash" : "slashblade:combo_b1";
            ComboState combo = ComboStateRegistry.REGISTRY.get().getValue(state.getComboSeq());
            float partial = ((Number) access.partial.invoke(context)).floatValue();
            float now = access.contextTime.getFloat(context);
            // Time since the blade's last action plus the partial value; it drives every progress
            // value below.
            float elapsed = user.m_9236_().m_46467_() - state.getLastActionTime() + partial;
            // Sakura seeks by absolute age, floored at zero, instead of by a fraction of the clip.
            if (sakura != null) {
                float age = user.m_9236_().m_46467_() - sakura.started() + partial;
                MAPPED_FRAMES.put(track, new MappedFrame(clipName, 0f, now, Math.max(0f, age)));
                return;
            }
            if (mapped != null) {
                // -1 marks the frame as a fraction that mappedTrackFrame scales by the clip
                // duration once that clip is on the track.
                MAPPED_FRAMES.put(track, new MappedFrame(clipName, mapped.progress(elapsed), now, -1f));
                return;
            }
            Object clip = access.clip.get(track);
            if (clip == null || !clipName.equals(access.clipName.get(clip))) {
                return;
            }
            float duration = access.duration.getFloat(clip);
            if (duration <= 0f) {
                return;
            }
            float playback;
            // Cinematic progress is elapsed over the clip's tick length, clamped to 0..1; 15 of 60
            // ticks gives a quarter of the duration.
            if (cinematic != null) {
                playback = duration * Math.max(0f, Math.min(1f,
                        elapsed / cinematic.ticks()));
            } else if (superCast) {
                // The sheath combo continues after the super combo's timeout.
                float precedingTicks = sheath
                        ? (float) Math.ceil(CSAComboRegistry.HEAVENFALL_SUPER.get().getTimeoutMS() / 50d)
                        : 0f;
                // With a 1000 ms timeout the sheath adds ceil(1000/50) = 20 ticks, so the void
                // motion carries on past the super combo instead of restarting.
                float progress = Math.max(0f, Math.min(1f,
                        (elapsed + precedingTicks) / HeavenfallSuperArt.VOID_MOTION_TICKS));
                playback = duration * progress;
            } else {
                // Ticks become source frames at 1.5 per tick, and frames 700 to 787 map onto the
                // clip; a combo starting at 700 reaches 743.5 after 29 ticks, a progress of 0.5.
                float frame = combo.getStartFrame() + elapsed * 1.5f;
                float progress = Math.max(0f, Math.min(1f, (frame - 700f) / 87f));
                playback = duration * progress;
            }
            // Same cap as in mappedTrackFrame, so the start is back-dated by at most duration
            // minus 0.01.
            access.started.setFloat(track, now - Math.min(playback, Math.max(0f, duration - 0.01f)));
        } catch (ReflectiveOperationException | RuntimeException error) {
            unavailable = true;
            VelleVoSlashArtMod.LOGGER.warn("Cannot align the mapped SlashBlade motion with this YSM animation API",
                    error);
        }
    }

    // Detects the older YSM build, which uses a different set of member names.
    private static boolean is262(Class<?> context) {
        return context.getName().equals("com.elfmcys.yesstevemodel.OO0o0O00OO0oooOOoOooOOoO");
    }

    /**
     * Every member is resolved in the constructor, so a missing one fails construction and sets
     * unavailable in the caller, not later.
     */
    private static final class Access {
        final Method model;
        final Method entity;
        final Method partial;
        final Method reset;
        final Field track;
        final Field clip;
        final Field clipName;
        final Field duration;
        final Field started;
        final Field contextTime;
        final Field trackState;
        final Object playingState;

        /**
         * The model method's return type supplies entity. The track field's type supplies reset,
         * clip, started and trackState. The clip field's type supplies clipName and duration.
         * playingState is a static value read from trackState's type.
         */
        Access(Class<?> controller, Class<?> context) throws ReflectiveOperationException {
            boolean legacy = is262(context);
            model = context.getMethod(legacy ? "Oooo0O0oo000OoOoO0ooooOo" : "o0OOooo0o0OO00OoOOOo0o0O");
            entity = model.getReturnType().getMethod(legacy ? "Oo0oo00Oo0OOoOooo0oOoO00" : "OO00OOOOo0Ooo0oo0o0Oo0OO");
            partial = context.getMethod(legacy ? "OoOoo0oOOoo0oO00OOo00ooo" : "oo0OoO00oOoo000O0000o0oo");
            contextTime = context.getField(legacy ? "Ooo0oOo0oo0ooO0OO0oo000o" : "Oo0Oo0o00O00Oo0OOoOOoooo");
            track = field(controller, legacy ? "Ooo0oooO0oOOo0o0o0oO0O0o" : "O00OOOooOoooOoo0o0o0oO0O");
            reset = track.getType().getMethod(legacy ? "oOOOO0O0OO0o0OOo0ooo0ooo" : "o0OOO0o0o0OOo000oO00o00O");
            clip = field(track.getType(), legacy ? "ooooOOo0O0O00oo00OO00O0O" : "OOOo0OOOoOO0O00Oo00ooOOO");
            started = field(track.getType(), legacy ? "o00oo0OO0OOOOO0OOo0oOOoO" : "oooooooOOoOOoO00OooOo00O");
            trackState = field(track.getType(), legacy ? "OOOooO000o00O0O0O00oO000" : "oo0OoO00oOoo000O0000o0oo");
            playingState = trackState.getType().getField(legacy ? "Ooo0oooO0oOOo0o0o0oO0O0o" : "O00OOOooOoooOoo0o0o0oO0O").get(null);
            clipName = clip.getType().getField(legacy ? "Ooo0oOo0oo0ooO0OO0oo000o" : "Oo0Oo0o00O00Oo0OOoOOoooo");
            duration = clip.getType().getField(legacy ? "Oooo0O0oo000OoOoO0ooooOo" : "o0OOooo0o0OO00OoOOOo0o0O");
        }

        /**
         * getDeclaredField finds only fields declared on owner itself, not inherited ones;
         * setAccessible allows access to non-public fields.
         */
        private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }
    }
}
