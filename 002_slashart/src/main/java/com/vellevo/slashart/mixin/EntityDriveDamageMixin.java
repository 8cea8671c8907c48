/*
 * Swaps the damage source that EntityDrive.onHitEntity passes to hurt, leaving the damage amount
 * alone. A CrossDriveEntity of WITHER kind gets DamageTypes.f_268493_. Any drive whose persistent
 * data has the physical flag gets f_268739_, as does any CrossDriveEntity whose kind is neither
 * WITHER nor ORIGINAL. Every other drive keeps the source it already had.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.entity.CrossDriveEntity;

import mods.flammpfeil.slashblade.entity.EntityDrive;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(EntityDrive.class)
public abstract class EntityDriveDamageMixin {
    /**
     * Persistent-data key whose boolean marks a drive for the f_268739_ damage type.
     */
    private static final String PHYSICAL_DRIVE_DAMAGE_PATH = "star_fantasy.physical_drive_damage";

    @ModifyArg(
            method = "onHitEntity(Lnet/minecraft/world/phys/EntityHitResult;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            ),
            index = 0
    )
    private DamageSource velleVo$applyDriveDamageSource(DamageSource source) {
        EntityDrive self = (EntityDrive) (Object) this;
        Entity shooter = self.getShooter();

        if (self instanceof CrossDriveEntity) {
            CrossDriveEntity crossDrive = (CrossDriveEntity) self;
            if (crossDrive.getDamageKind() == CrossDriveEntity.DamageKind.WITHER) {
                return velleVo$createEntityDamageSource(DamageTypes.f_268493_, self, shooter);
            }

            // An ORIGINAL cross drive without the flag keeps its source; any other non-WITHER kind
            // falls through to f_268739_ even without the flag.
            if (crossDrive.getDamageKind() == CrossDriveEntity.DamageKind.ORIGINAL && !velleVo$isPhysicalDriveDamage(self)) {
                return source;
            }
        } else if (!velleVo$isPhysicalDriveDamage(self)) {
            return source;
        }

        return velleVo$createEntityDamageSource(DamageTypes.f_268739_, self, shooter);
    }

    private static boolean velleVo$isPhysicalDriveDamage(EntityDrive drive) {
        return drive.getPersistentData().m_128471_(PHYSICAL_DRIVE_DAMAGE_PATH);
    }

    /**
     * The shooter becomes the causing entity when present; a drive without one is recorded as both
     * direct and causing entity. The type is looked up by key in the registry for
     * Registries.f_268580_, reached from the drive's m_9236_().
     */
    private static DamageSource velleVo$createEntityDamageSource(ResourceKey<DamageType> key, EntityDrive projectile, Entity shooter) {
        Entity causingEntity = shooter == null ? projectile : shooter;
        return new DamageSource(projectile.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), projectile, causingEntity);
    }
}
