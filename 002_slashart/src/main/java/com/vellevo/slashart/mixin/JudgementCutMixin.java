/*
 * Intercepts both judgement cut entry points so configured players spawn an addon effect instead
 * of the standard one. Each hook checks for a dimensional slash first and then for a configured
 * judgement cut. The boolean passed to the spawner is false for the plain cut and true for the
 * just variant. When a replacement runs, the method returns null in place of a judgement-cut
 * entity.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.DimensionalSlashArt;
import com.vellevo.slashart.art.JudgementCutArt;

import mods.flammpfeil.slashblade.entity.EntityJudgementCut;
import mods.flammpfeil.slashblade.slasharts.JudgementCut;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(JudgementCut.class)
public abstract class JudgementCutMixin {
    @Inject(method = "doJudgementCut", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velleVo$replaceJudgementCut(LivingEntity player, CallbackInfoReturnable<EntityJudgementCut> cir) {
        // The dimensional slash check comes first, so a player matching both configurations gets
        // the dimensional slash.
        if (DimensionalSlashArt.isConfiguredDimensionalSlash(player)) {
            DimensionalSlashArt.spawnNormalDimensionalSlash(player, false);
            cir.setReturnValue(null);
            return;
        }
        // With neither configuration the hook sets no value, so the original method runs
        // unchanged.
        if (!JudgementCutArt.isConfiguredJudgementCut(player)) {
            return;
        }
        JudgementCutArt.spawnConfiguredJudgementCut(player, false);
        cir.setReturnValue(null);
    }

    @Inject(method = "doJudgementCutJust", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velleVo$replaceJudgementCutJust(LivingEntity player, CallbackInfoReturnable<EntityJudgementCut> cir) {
        if (DimensionalSlashArt.isConfiguredDimensionalSlash(player)) {
            DimensionalSlashArt.spawnNormalDimensionalSlash(player, true);
            cir.setReturnValue(null);
            return;
        }
        if (!JudgementCutArt.isConfiguredJudgementCut(player)) {
            return;
        }
        JudgementCutArt.spawnConfiguredJudgementCut(player, true);
        cir.setReturnValue(null);
    }
}
