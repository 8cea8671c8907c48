/*
 * Implements the drive-style slash arts. The activate methods pick which combo id to run. The
 * spawn methods do nothing when the level's m_5776_ is true; otherwise they perform contact
 * slashes through AttackManager and launch CrossDriveEntity projectiles tuned from AddonConfig.
 * Rank units are spent through SlashArtRankHelper to unlock extra blades, so base blades are
 * spawned before the consumption check and the extra ones only if it succeeds. Every blade ends in
 * the ten-argument spawnConfiguredBlade, which places, configures and launches the entity along
 * the user's look vector.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.event.SlashArtEvents;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class CrossDriveArt {

    /**
     * Offset passed to every doSlash call in this class.
     */
    private static final Vec3 CENTER_OFFSET = Vec3.f_82478_;
    /**
     * Opposite rolls for the two contact slashes, so the cuts cross diagonally.
     */
    private static final float DIAGONAL_FIRST_ROLL = 45.0F;
    private static final float DIAGONAL_SECOND_ROLL = -45.0F;

    private CrossDriveArt() {
    }

    /**
     * The Ex variant hands selection entirely to XDriveExSuperArt.
     */
    public static ResourceLocation activateEx(final LivingEntity user) {
        return XDriveExSuperArt.activate(user);
    }

    /**
     * Both m_20096_ and the rank test must hold, or the plain X_DRIVE_FINAL id is returned. The
     * 1.0E-6 added to the displayed rank lets a value just under the requirement pass: displayed
     * 2.9999999 against a required 3.0 becomes 3.0000009 and selects the super entry.
     */
    public static ResourceLocation activateFinal(final LivingEntity user) {
        return user.m_20096_()
                && SlashArtRankHelper.getDisplayedRankLevel(user) + 1.0E-6
                        >= AddonConfig.xDriveFinalSuper().superRequiredRank()
                        ? CSAComboRegistry.X_DRIVE_FINAL_SUPER_ENTRY.getId()
                        : CSAComboRegistry.X_DRIVE_FINAL.getId();
    }

    /**
     * Starts the final super with a fixed DriveBase of 0.8, 8.0 and false. The cooldown is applied
     * only when the start succeeds and the user is a Player, so non-player users never receive it.
     */
    public static void beginFinalSuper(final LivingEntity user) {
        if (XDriveFinalSuperArt.tryStartSuper(user, new XDriveFinalSuperArt.DriveBase(0.8, 8.0, false))
                && user instanceof Player player) {
            SlashArtEvents.applySlashArtCooldown(player, user.m_21205_());
        }
    }

    /**
     * One Drive is a front contact slash plus one blade, and a second blade if rank units are
     * consumed. With xShape the rolls are 90 then 0, otherwise 0 then 90, so the two blades always
     * cross at right angles.
     */
    public static void spawnOneDrive(final LivingEntity user) {
        if (user.m_9236_().m_5776_()) {
            return;
        }
        final AddonConfig.DriveTuning tuning = AddonConfig.oneDrive();
        performSingleFrontSlash(user, tuning.contactSlashDamage());
        final float bladeRoll = tuning.xShape() ? 90.0F : 0.0F;
        // Spawned before the rank check, so the first blade appears even when consumption fails.
        spawnLegacyOneBlade(user, tuning, bladeRoll);
        // A failed consumption ends the art here with only the first blade.
        if (!SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, AddonConfig.oneDriveSuperRequiredRank(), AddonConfig.oneDriveSuperRankCost())) {
            return;
        }
        final float crossRoll = tuning.xShape() ? 0.0F : 90.0F;
        spawnLegacyOneBlade(user, tuning, crossRoll);
    }

    /**
     * X Drive always makes two diagonal contact slashes and two blades at ±40. When rank units are
     * consumed, those blades are doubled in size and two more at ±50 are added at size 2.0, for
     * four blades in total.
     */
    public static void spawnXDrive(final LivingEntity user) {
        if (user.m_9236_().m_5776_()) {
            return;
        }
        final AddonConfig.DriveTuning tuning = AddonConfig.xDrive();
        performDiagonalFrontSlashes(user, tuning.contactSlashDamage());
        // Consumption runs after the contact slashes, so the slashes land whether or not it
        // succeeds.
        final boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, AddonConfig.xDriveSuperRequiredRank(), AddonConfig.xDriveSuperRankCost());
        final double size = superMode ? 2.0 : 1.0;
        spawnVanillaBlade(user, tuning, 40.0F, size);
        spawnVanillaBlade(user, tuning, -40.0F, size);
        if (superMode) {
            spawnVanillaBlade(user, tuning, 50.0F, 2.0);
            spawnVanillaBlade(user, tuning, -50.0F, 2.0);
        }
    }

    private static void performSingleFrontSlash(final LivingEntity user, final double damage) {
        // A non-positive damage value skips the contact slash entirely, so a configured 0 disables
        // it.
        if (damage <= 0.0) {
            return;
        }
        AttackManager.doSlash(user, 0.0F, CENTER_OFFSET, false, false, damage);
    }

    private static void performDiagonalFrontSlashes(final LivingEntity user, final double damage) {
        if (damage <= 0.0) {
            return;
        }
        AttackManager.doSlash(user, DIAGONAL_FIRST_ROLL, CENTER_OFFSET, false, false, damage);
        AttackManager.doSlash(user, DIAGONAL_SECOND_ROLL, CENTER_OFFSET, false, false, damage);
    }

    /**
     * Follows the X Drive pattern, but the enhanced check only adds ±50 blades at normal size; the
     * ±40 pair never grows.
     */
    public static void spawnXDriveFinal(final LivingEntity user) {
        if (user.m_9236_().m_5776_()) {
            return;
        }
        final AddonConfig.DriveTuning tuning = AddonConfig.xDriveFinal();
        performDiagonalFrontSlashes(user, tuning.contactSlashDamage());
        spawnVanillaBlade(user, tuning, 40.0F);
        spawnVanillaBlade(user, tuning, -40.0F);
        if (SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, AddonConfig.xDriveFinalEnhancedRequiredRank(), AddonConfig.xDriveFinalEnhancedRankCost())) {
            spawnVanillaBlade(user, tuning, 50.0F);
            spawnVanillaBlade(user, tuning, -50.0F);
        }
    }

    private static void spawnLegacyOneBlade(final LivingEntity user,
                                            final AddonConfig.DriveTuning tuning,
                                            final float roll) {
        spawnConfiguredBlade(user, CrossDriveEntity.BladeVariant.SCALED_DRIVE, roll, tuning.bladeDamage(), tuning.physicalBladeDamage(),
                tuning.visualScale(), tuning.hitboxScale(), tuning.lifetime(), tuning.speed(), false);
    }

    /**
     * Uses a size multiplier of 1.0, so the configured scales are used unchanged.
     */
    private static void spawnVanillaBlade(final LivingEntity user,
                                          final AddonConfig.DriveTuning tuning,
                                          final float roll) {
        spawnVanillaBlade(user, tuning, roll, 1.0);
    }

    private static void spawnVanillaBlade(final LivingEntity user,
                                          final AddonConfig.DriveTuning tuning,
                                          final float roll,
                                          final double sizeMultiplier) {
        // sizeMultiplier scales both the visual and the hitbox scale; for example, visualScale 1.5
        // with multiplier 2.0 gives 3.0. Damage, lifetime and speed are not scaled.
        spawnConfiguredBlade(user, CrossDriveEntity.BladeVariant.SCALED_DRIVE, roll, tuning.bladeDamage(), tuning.physicalBladeDamage(),
                tuning.visualScale() * sizeMultiplier, tuning.hitboxScale() * sizeMultiplier, tuning.lifetime(), tuning.speed());
    }

    private static void spawnConfiguredBlade(final LivingEntity user,
                                             final CrossDriveEntity.BladeVariant variant,
                                             final float roll,
                                             final double damage,
                                             final boolean physicalBladeDamage,
                                             final double visualScale,
                                             final double hitboxScale,
                                             final double lifetime,
                                             final double speed) {
        // Defaults libraryVisual to true; only spawnLegacyOneBlade passes false.
        spawnConfiguredBlade(user, variant, roll, damage, physicalBladeDamage, visualScale, hitboxScale, lifetime, speed, true);
    }

    private static void spawnConfiguredBlade(final LivingEntity user,
                                             final CrossDriveEntity.BladeVariant variant,
                                             final float roll,
                                             final double damage,
                                             final boolean physicalBladeDamage,
                                             final double visualScale,
                                             final double hitboxScale,
                                             final double lifetime,
                                             final double speed,
                                             final boolean libraryVisual) {
        final Vec3 lookAngle = user.m_20154_();
        // The spawn point starts at m_20182_, rises by three quarters of m_20206_ and moves 0.3
        // along lookAngle.
        final Vec3 pos = user.m_20182_()
                .m_82520_(0.0, user.m_20206_() * 0.75, 0.0)
                .m_82549_(lookAngle.m_82490_(0.3));
        final CrossDriveEntity drive = new CrossDriveEntity(CSAEntityRegistry.CROSS_DRIVE.get(), user.m_9236_());
        drive.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        drive.m_5602_(user);
        drive.setBladeVariant(variant);
        drive.setColor(readColor(user.m_21205_()));
        drive.setVisualScale((float) visualScale);
        drive.velleVo$setLibraryVisual(libraryVisual);
        drive.setHitboxScale((float) hitboxScale);
        // Base size takes the same value as the hitbox scale.
        drive.setBaseSize((float) hitboxScale);
        drive.setLifetime((float) lifetime);
        drive.setRotationRoll(roll);
        drive.setSpeed((float) speed);
        drive.setDamage(damage);
        drive.setDamageKind(physicalBladeDamage ? CrossDriveEntity.DamageKind.PHYSICAL : CrossDriveEntity.DamageKind.ORIGINAL);
        drive.setIsCritical(false);
        drive.setKnockBack(KnockBacks.cancel);
        // Takes the lookAngle components, the speed read back through getSpeed, and 0.0F. It must
        // come after setSpeed, or the speed read back would not be the configured one.
        drive.m_6686_(lookAngle.f_82479_, lookAngle.f_82480_, lookAngle.f_82481_, drive.getSpeed(), 0.0F);
        // Added to the level last, after every property has been set.
        user.m_9236_().m_7967_(drive);
    }

    // Falls back to a default color when the held item has no blade state.
    private static int readColor(final ItemStack stack) {
        // The colour comes from the blade state's getColorCode when the capability is present.
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getColorCode)
                .orElse(65520);
    }
}
