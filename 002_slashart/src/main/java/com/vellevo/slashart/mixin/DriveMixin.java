/*
 * Stops Drive.doSlash before any of its body runs whenever SectorSlashDriveArt or
 * SectorSlashDriveFinalArt reports that the user's drive blade should be cancelled. Setting the
 * return value to null both cancels the method and hands null to the caller of doSlash, so code
 * using the returned EntityDrive has to allow for null.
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
    @Inject(
            method = "doSlash(Lnet/minecraft/world/entity/LivingEntity;FIILnet/minecraft/world/phys/Vec3;ZDLmods/flammpfeil/slashblade/util/KnockBacks;F)Lmods/flammpfeil/slashblade/entity/EntityDrive;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void velleVo$cancelVanillaDriveForSectorSlashDrive(
            LivingEntity user,
            float baseAngle,
            int charge,
            int color,
            Vec3 pos,
            boolean follow,
            double damage,
            KnockBacks knockBack,
            float bladeDamage,
            CallbackInfoReturnable<EntityDrive> cir
    ) {
        // The || short-circuits, so the final-art check runs only when the sector-drive check
        // returns false.
        if (SectorSlashDriveArt.shouldCancelVanillaDriveBlade(user) || SectorSlashDriveFinalArt.shouldCancelVanillaDriveBlade(user)) {
            cir.setReturnValue(null);
        }
    }
}
