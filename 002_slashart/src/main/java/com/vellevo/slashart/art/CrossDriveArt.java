/*
 * Builds the One-Drive and X-Drive actions: each spawn method does close-range slashes through
 * AttackManager.doSlash, then spawns CrossDriveEntity blades through the spawnConfiguredBlade
 * overloads. Spending displayed rank units through SlashArtRankHelper adds extra blades and, for
 * X-Drive only, doubles their size. The contact slashes always run before the rank check, so they
 * land even when the upgrade is not paid for. Every spawn method returns without effect when the
 * level's m_5776_ is true. activateEx only chooses a combo id. The class keeps no mutable state.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/// One-Drive and X-Drive action builders: contact slashes plus spawned drive blades.
public final class CrossDriveArt {
    private static final Vec3 CENTER_OFFSET = Vec3.f_82478_;
    private static final float DIAGONAL_FIRST_ROLL = 45.0F;
    private static final float DIAGONAL_SECOND_ROLL = -45.0F;

    private CrossDriveArt() {
    }

    /**
     * Returns NONE when the user fails the m_20096_ check. Otherwise the EX combo is chosen only
     * when m_5776_ is false and XDriveSuperArt.tryStartSuper accepts the start. Every other case,
     * including each call where m_5776_ is true, falls back to combo B.
     */
    public static ResourceLocation activateEx(LivingEntity user) {
        if (!user.m_20096_()) {
            return ComboStateRegistry.NONE.getId();
        }
        if (!user.m_9236_().m_5776_()
                && XDriveSuperArt.tryStartSuper(user, new XDriveSuperArt.DriveBase(0.8D, 8.0D, false))) {
            return CSAComboRegistry.X_DRIVE_EX.getId();
        }
        return CSAComboRegistry.X_DRIVE_EX_COMBO_B.getId();
    }

    public static void spawnOneDrive(LivingEntity user) {
        if (user.m_9236_().m_5776_()) {
            return;
        }

        AddonConfig.DriveTuning tuning = AddonConfig.oneDrive();
        performSingleFrontSlash(user, tuning.contactSlashDamage());
        // The two One-Drive blades always get opposite rolls, so together they form a cross: with
        // xShape the first blade is at 90 and the paid one at 0, and without it the rolls are 0
        // then 90.
        float bladeRoll = tuning.xShape() ? 90.0F : 0.0F;
        spawnLegacyOneBlade(user, tuning, bladeRoll);

        // The second blade is spawned only if the rank units are actually consumed. Otherwise the
        // single blade above is the whole art.
        if (!SlashArtRankHelper.tryConsumeDisplayedRankUnits(
                user, AddonConfig.oneDriveSuperRequiredRank(), AddonConfig.oneDriveSuperRankCost())) {
            return;
        }

        float crossRoll = tuning.xShape() ? 0.0F : 90.0F;
        spawnLegacyOneBlade(user, tuning, crossRoll);
    }

    public static void spawnXDrive(LivingEntity user) {
        if (user.m_9236_().m_5776_()) {
            return;
        }

        AddonConfig.DriveTuning tuning = AddonConfig.xDrive();
        performDiagonalFrontSlashes(user, tuning.contactSlashDamage());
        // superMode affects both the size of the first pair and whether the second pair exists.
        // For example, when paid, the first two blades and the extra ±50 blades all get twice the
        // tuned visual and hitbox scale, giving four blades in total.
        boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(
                user, AddonConfig.xDriveSuperRequiredRank(), AddonConfig.xDriveSuperRankCost());
        double size = superMode ? 2.0D : 1.0D;
        spawnVanillaBlade(user, tuning, 40.0F, size);
        spawnVanillaBlade(user, tuning, -40.0F, size);

        if (superMode) {
            spawnVanillaBlade(user, tuning, 50.0F, 2.0D);
            spawnVanillaBlade(user, tuning, -50.0F, 2.0D);
        }
    }

    /**
     * A damage of zero or less skips the slash, so tuning can turn off the contact hit while still
     * spawning blades.
     */
    private static void performSingleFrontSlash(LivingEntity user, double damage) {
        if (damage <= 0.0D) {
            return;
        }

        AttackManager.doSlash(user, 0.0F, CENTER_OFFSET, false, false, damage);
    }

    /**
     * Two slashes rolled +45 and -45 around the same center make the X-shaped contact hit. Each
     * one deals the full damage value.
     */
    private static void performDiagonalFrontSlashes(LivingEntity user, double damage) {
        if (damage <= 0.0D) {
            return;
        }

        AttackManager.doSlash(user, DIAGONAL_FIRST_ROLL, CENTER_OFFSET, false, false, damage);
        AttackManager.doSlash(user, DIAGONAL_SECOND_ROLL, CENTER_OFFSET, false, false, damage);
    }

    /**
     * Unlike spawnXDrive, the paid ±50 blades here keep size 1.0, so the super form adds blades
     * without enlarging any of them.
     */
    public static void spawnXDriveFinal(LivingEntity user) {
        if (user.m_9236_().m_5776_()) {
            return;
        }

        AddonConfig.DriveTuning tuning = AddonConfig.xDriveFinal();
        performDiagonalFrontSlashes(user, tuning.contactSlashDamage());
        spawnVanillaBlade(user, tuning, 40.0F);
        spawnVanillaBlade(user, tuning, -40.0F);

        if (SlashArtRankHelper.tryConsumeDisplayedRankUnits(
                user, AddonConfig.xDriveFinalSuperRequiredRank(), AddonConfig.xDriveFinalSuperRankCost())) {
            spawnVanillaBlade(user, tuning, 50.0F);
            spawnVanillaBlade(user, tuning, -50.0F);
        }
    }

    /**
     * One-Drive blades pass libraryVisual false. The vanilla helpers below always pass true
     * through the nine-argument overload.
     */
    private static void spawnLegacyOneBlade(LivingEntity user, AddonConfig.DriveTuning tuning, float roll) {
        spawnConfiguredBlade(user, CrossDriveEntity.BladeVariant.SCALED_DRIVE, roll, tuning.bladeDamage(), tuning.physicalBladeDamage(),
                tuning.visualScale(), tuning.hitboxScale(), tuning.lifetime(), tuning.speed(), false);
    }

    private static void spawnVanillaBlade(LivingEntity user, AddonConfig.DriveTuning tuning, float roll) {
        spawnVanillaBlade(user, tuning, roll, 1.0D);
    }

    /**
     * sizeMultiplier scales visual and hitbox together, so the drawn blade and its hit area grow
     * in step.
     */
    private static void spawnVanillaBlade(LivingEntity user, AddonConfig.DriveTuning tuning, float roll, double sizeMultiplier) {
        spawnConfiguredBlade(user, CrossDriveEntity.BladeVariant.SCALED_DRIVE, roll, tuning.bladeDamage(), tuning.physicalBladeDamage(),
                tuning.visualScale() * sizeMultiplier, tuning.hitboxScale() * sizeMultiplier, tuning.lifetime(), tuning.speed());
    }

    private static void spawnConfiguredBlade(LivingEntity user, CrossDriveEntity.BladeVariant variant, float roll, double damage,
                                             boolean physicalBladeDamage, double visualScale, double hitboxScale, double lifetime, double speed) {
        spawnConfiguredBlade(user, variant, roll, damage, physicalBladeDamage, visualScale, hitboxScale, lifetime, speed, true);
    }

    /**
     * The blade spawns at 0.75 times m_20206_ above the user's position, pushed 0.3 along the look
     * vector. It is then launched along that same look vector.
     */
    private static void spawnConfiguredBlade(LivingEntity user, CrossDriveEntity.BladeVariant variant, float roll, double damage,
                                             boolean physicalBladeDamage, double visualScale, double hitboxScale, double lifetime,
                                             double speed, boolean libraryVisual) {
        Vec3 lookAngle = user.m_20154_();
        Vec3 pos = user.m_20182_()
                .m_82520_(0.0D, user.m_20206_() * 0.75D, 0.0D)
                .m_82549_(lookAngle.m_82490_(0.3D));

        CrossDriveEntity drive = new CrossDriveEntity((EntityType) CSAEntityRegistry.CROSS_DRIVE.get(), user.m_9236_());
        drive.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        drive.m_5602_(user);
        drive.setBladeVariant(variant);
        // The blade color comes from the held item's blade state. readColor falls back to 65520
        // when the stack has no such capability.
        drive.setColor(readColor(user.m_21205_()));
        drive.setVisualScale((float) visualScale);
        drive.velleVo$setLibraryVisual(libraryVisual);
        drive.setHitboxScale((float) hitboxScale);
        // The hitbox scale is also used as the base size, so one tuning value drives both.
        drive.setBaseSize((float) hitboxScale);
        drive.setLifetime((float) lifetime);
        drive.setRotationRoll(roll);
        drive.setSpeed((float) speed);
        drive.setDamage(damage);
        drive.setDamageKind(physicalBladeDamage ? CrossDriveEntity.DamageKind.PHYSICAL : CrossDriveEntity.DamageKind.ORIGINAL);
        drive.setIsCritical(false);
        drive.setKnockBack(KnockBacks.cancel);
        // The speed is read back from the entity after setSpeed, so the launch uses the float-cast
        // value. The last argument passed is 0.0F.
        drive.m_6686_(lookAngle.f_82479_, lookAngle.f_82480_, lookAngle.f_82481_, drive.getSpeed(), 0.0F);
        user.m_9236_().m_7967_(drive);
    }

    private static int readColor(ItemStack stack) {
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(cap -> ((ISlashBladeState) cap).getColorCode())
                .orElse(65520);
    }
}
