/*
 * Maps combos to named YSM clips and their source frame ranges. clip finds an entry by combo id,
 * and progress turns elapsed ticks into a 0..1 fraction of the clip.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.registry.CSAComboRegistry;

import java.util.List;

import mods.flammpfeil.slashblade.registry.combo.ComboState;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryObject;

public final class SlashArtAnimationMappings {
    public record Clip(
            RegistryObject<ComboState> combo,
            String ysmName,
            int sourceStart,
            int sourceEnd,
            int bodyEnd
    ) {
        public int endFrame() {
            // A negative bodyEnd falls back to the combo's end frame; full always sets bodyEnd to
            // end.
            return bodyEnd < 0 ? combo.get().getEndFrame() : bodyEnd;
        }

        /**
         * Frames run at 1.5 per tick times the combo speed and are capped at endFrame. For
         * combo_b1 at speed 1 starting at 700, 29 ticks give 743.5, so (743.5 − 700) / 87 = 0.5.
         */
        public float progress(float elapsedTicks) {
            ComboState state = combo.get();
            float frame = Math.min(endFrame(), state.getStartFrame()
                    + Math.max(0f, elapsedTicks) * 1.5f * state.getSpeed());
            return Math.max(0f, Math.min(1f, (frame - sourceStart) / ((float) sourceEnd - sourceStart)));
        }
    }

    public static final List<Clip> CLIPS = List.of(
            full(CSAComboRegistry.X_DRIVE, "drive_vertical", 1600, 1693),
            full(CSAComboRegistry.X_DRIVE_FINAL, "drive_vertical", 1600, 1693),
            full(CSAComboRegistry.ONE_DRIVE, "drive_vertical", 1600, 1693),
            full(CSAComboRegistry.X_DRIVE_EX_COMBO_B, "combo_b1", 700, 787));

    private static Clip full(
            RegistryObject<ComboState> combo,
            String name,
            int start,
            int end
    ) {
        return new Clip(combo, "slashblade:" + name, start, end, end);
    }

    /**
     * Linear scan in which the first matching entry wins; returns null when no entry matches.
     */
    public static Clip clip(ResourceLocation id) {
        for (Clip clip : CLIPS) {
            if (clip.combo().getId().equals(id)) {
                return clip;
            }
        }
        return null;
    }

    private SlashArtAnimationMappings() {
    }
}
