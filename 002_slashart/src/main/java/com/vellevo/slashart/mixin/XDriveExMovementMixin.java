/*
 * Filters the movement vector passed into every entity's move call before the entity applies it.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.HeavenfallSuperArt;
import com.vellevo.slashart.art.XDriveExArt;
import com.vellevo.slashart.mechanic.CinematicArtMotion;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Entity.class)
public abstract class XDriveExMovementMixin {
    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private Vec3 velleVo$limitComboMovement(Vec3 movement) {
        // Checked first, so a scripted mover keeps its movement even while one of the locks below
        // is active.
        if ((Object) this instanceof LivingEntity user && CinematicArtMotion.isScriptedMover(user)) {
            return movement;
        }
        // Locked living entities are frozen by replacing the movement with the zero vector.
        if ((Object) this instanceof LivingEntity living && (HeavenfallSuperArt.isMovementLocked(living) || CinematicArtMotion.isMovementLocked(living))) {
            return Vec3.f_82478_;
        }
        // Only players go through the horizontal limit; all other entities move unchanged.
        return (Object) this instanceof Player player ? XDriveExArt.limitHorizontalMovement(player, movement) : movement;
    }
}
