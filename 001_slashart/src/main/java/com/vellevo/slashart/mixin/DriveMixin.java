/*
 * Stops SlashBlade's Drive.doSlash from creating its drive entity while either Sector Slash Drive
 * art asks for that. The check runs at the method's head, so none of the upstream body runs when
 * it fires.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.SectorSlashDriveArt;
import com.vellevo.slashart.art.SectorSlashDriveFinalArt;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.slasharts.Drive;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Drive.class)
public abstract class DriveMixin {
    /**
     * Skips the upstream drive when either Sector Slash Drive art asks for it.
     */
    @Inject(
            method = "doSlash(Lnet/minecraft/world/entity/LivingEntity;FFIILnet/minecraft/world/phys/Vec3;ZDLmods/flammpfeil/slashblade/util/KnockBacks;F)Lmods/flammpfeil/slashblade/entity/EntityDrive;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void velleVo$cancelVanillaDriveForSectorSlashDrive(
            LivingEntity livingEntity,
            float roll,
            float yRot,
            int lifetime,
            int colorCode,
            Vec3 centerOffset,
            boolean critical,
            double damage,
            KnockBacks knockback,
            float speed,
            CallbackInfoReturnable<EntityDrive> cir
    ) {
        // Each art is asked on its own, and the standard drive goes ahead only when both return
        // false.
        if (SectorSlashDriveArt.shouldCancelVanillaDriveBlade(livingEntity)
                || SectorSlashDriveFinalArt.shouldCancelVanillaDriveBlade(livingEntity)) {
            // Setting a return value on a cancellable callback ends the method here, so doSlash
            // returns null and its callers receive no EntityDrive.
            cir.setReturnValue(null);
        }
    }
}
