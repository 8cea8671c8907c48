/*
 * Places groups of standby swords around a living user and supplies the points those swords aim
 * at. spawnStandbyFormation draws one random anchor shift, asks resolveSlots which FormationSlot
 * entries to fill for the configured count, and hands each slot to the private spawnStandbySword.
 * That method turns slot offset plus anchor into a world point through resolveStandbyPosition,
 * configures a SomanySwordEntity from the tuning record and adds it to the user's level.
 * resolveTargetPosition chooses between the nearest living target found by findTarget and a block
 * ray cast from the user.
 */
package com.vellevo.slashart.specialeffects;

import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.entity.SomanySwordEntity;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

/**
 * Shared positioning and targeting logic for standby sword formations.
 */
public final class SomanySwordHelper {

    /**
     * Fallback color (white in RGB) used when blade color inheritance is off or the held stack
     * carries no blade state.
     */
    public static final int DEFAULT_COLOR = 0xFFFFFF;
    public static final float DEFAULT_SPEED = 2.0F;
    public static final float DEFAULT_ROLL = -90.0F;

    /**
     * Base spacings that the FormationSlot constants scale; changing them moves every slot except
     * the middle pair's fixed height of 2.0.
     */
    private static final double HORIZONTAL_DISTANCE = 2.0;
    private static final double VERTICAL_DISTANCE = 2.5;

    private SomanySwordHelper() {}

    /**
     * Clamps the count to 1..5 before choosing, so 0 or a negative count yields the single TOP
     * slot and 7 yields all five. Four swords leave TOP empty and use the middle and lower pairs,
     * while three add TOP to the middle pair. The returned lists are immutable.
     */
    public static List<FormationSlot> resolveSlots(int swordCount) {
        return switch (Math.max(1, Math.min(5, swordCount))) {
            case 1 -> List.of(FormationSlot.TOP);
            case 2 -> List.of(FormationSlot.MIDDLE_LEFT, FormationSlot.MIDDLE_RIGHT);
            case 3 -> List.of(FormationSlot.TOP, FormationSlot.MIDDLE_LEFT, FormationSlot.MIDDLE_RIGHT);
            case 4 -> List.of(
                    FormationSlot.MIDDLE_LEFT,
                    FormationSlot.MIDDLE_RIGHT,
                    FormationSlot.LOWER_LEFT,
                    FormationSlot.LOWER_RIGHT);
            default -> List.of(
                    FormationSlot.TOP,
                    FormationSlot.MIDDLE_LEFT,
                    FormationSlot.MIDDLE_RIGHT,
                    FormationSlot.LOWER_LEFT,
                    FormationSlot.LOWER_RIGHT);
        };
    }

    public static void spawnStandbyFormation(
            LivingEntity user,
            SpecialEffectConfig.ManySwordTuning tuning) {
        // These are the same three guards as in the per-sword method, and checking them here first
        // skips the random draws when nothing could spawn.
        if (user.m_9236_().m_5776_() || user.m_213877_() || !user.m_6084_()) {
            return;
        }

        // Random shared anchor offset within a unit circle, applied to every slot
        double angle = user.m_217043_().m_188500_() * Math.PI * 2;
        double distance = user.m_217043_().m_188500_();
        // Both components come from one angle and one distance, so every slot shifts by the same
        // vector and the formation keeps its shape. For example, angle 0 with distance 0.5 moves
        // each sword 0.5 sideways and not at all vertically.
        double horizontal = Math.cos(angle) * distance;
        double vertical = Math.sin(angle) * distance;

        for (FormationSlot slot : resolveSlots(tuning.swordCount())) {
            spawnStandbySword(user, tuning, slot, horizontal, vertical);
        }
    }

    /**
     * Spawns one sword at its slot's exact offsets, with no anchor shift.
     */
    public static void spawnStandbySword(
            LivingEntity user,
            SpecialEffectConfig.ManySwordTuning tuning,
            FormationSlot slot) {
        spawnStandbySword(user, tuning, slot, 0, 0);
    }

    private static void spawnStandbySword(
            LivingEntity user,
            SpecialEffectConfig.ManySwordTuning tuning,
            FormationSlot slot,
            double anchorHorizontal,
            double anchorVertical) {
        // Repeated here so the public single-sword overload, which bypasses spawnStandbyFormation,
        // is guarded too.
        if (user.m_9236_().m_5776_() || user.m_213877_() || !user.m_6084_()) {
            return;
        }

        // The combined offset is passed both to resolveStandbyPosition and to configureStandby, so
        // the sword receives the shifted slot rather than the bare slot offset.
        float horizontal = (float) (slot.horizontalOffset() + anchorHorizontal);
        float vertical = (float) (slot.verticalOffset() + anchorVertical);
        Vec3 spawnPos = resolveStandbyPosition(user, horizontal, vertical);
        SomanySwordEntity sword = new SomanySwordEntity(
                (EntityType) CSAEntityRegistry.SOMANY_SWORD.get(),
                user.m_9236_());
        sword.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        sword.m_5602_(user);
        sword.setDamage(tuning.baseDamage());
        sword.setColor(resolveSwordColor(user, tuning));
        sword.setRoll(DEFAULT_ROLL);
        sword.velleVo$setLibraryVisual(true);
        // The delay is baseDelay plus a random draw bounded by randomDelay + 1 when randomDelay is
        // positive. With randomDelay at 0 or below, only baseDelay is used, which also keeps the
        // bound from reaching zero.
        sword.configureStandby(
                tuning.baseDelay()
                        + (tuning.randomDelay() > 0
                                ? user.m_217043_().m_188503_(tuning.randomDelay() + 1)
                                : 0),
                tuning.autoTarget(),
                tuning.targetRange(),
                tuning.weaponAttackScale(),
                tuning.powerEnchantScale(),
                tuning.followOwnerMovement(),
                horizontal,
                vertical);
        user.m_9236_().m_7967_(sword);
    }

    /**
     * horizontalOffset scales a unit vector built from the owner's angle plus 90 degrees, and
     * verticalOffset is added straight along world Y. For MIDDLE_RIGHT that means 2 along that
     * sideways vector and 2 up from base.
     */
    public static Vec3 resolveStandbyPosition(
            net.minecraft.world.entity.Entity owner,
            double horizontalOffset,
            double verticalOffset) {
        Vec3 base = owner.m_20182_();
        Vec3 right = Vec3.m_82498_(0, owner.m_146908_() + 90).m_82541_();
        Vec3 up = new Vec3(0, 1, 0);
        return base.m_82549_(right.m_82490_(horizontalOffset)).m_82549_(up.m_82490_(verticalOffset));
    }

    /**
     * Auto targeting wins only when a live target is found; with no target, or with autoTarget
     * off, the aim falls back to the ray-cast point instead of returning null.
     */
    public static Vec3 resolveTargetPosition(
            LivingEntity user,
            boolean autoTarget,
            double targetRange,
            Vec3 origin) {
        if (autoTarget) {
            Vec3 targetPos = resolveAutoTargetPosition(user, targetRange, origin);
            if (targetPos != null) {
                return targetPos;
            }
        }
        return resolveForwardAimPosition(user, targetRange);
    }

    public static @Nullable Vec3 resolveAutoTargetPosition(
            LivingEntity user,
            double targetRange,
            Vec3 origin) {
        LivingEntity target = findTarget(user, origin, targetRange);
        // Aims above the target's base point by half of the value from m_20192_, rather than at
        // the base point itself.
        return target == null
                ? null
                : target.m_20182_().m_82520_(0, target.m_20192_() * 0.5, 0);
    }

    public static Vec3 resolveForwardAimPosition(LivingEntity user, double targetRange) {
        Vec3 start = user.m_20299_(1.0F);
        // The ray is at least 40 units long, so a range of 16 still casts 40 while a range of 60
        // casts 60.
        Vec3 end = start.m_82549_(user.m_20154_().m_82490_(Math.max(40.0, targetRange)));
        // Blocks are hit by their collider shape and fluids are ignored, so a fluid does not stop
        // the aim point.
        BlockHitResult result = user.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                user));
        return result.m_82450_();
    }

    /**
     * Searches a cube extending range in every direction from origin, as filtered by
     * TargetSelector, and returns the living candidate closest to origin, or null when none
     * remains.
     */
    private static @Nullable LivingEntity findTarget(
            LivingEntity user,
            Vec3 origin,
            double range) {
        return TargetSelector.getTargettableEntitiesWithinAABB(
                        user.m_9236_(),
                        user,
                        new AABB(origin, origin).m_82400_(range),
                        range)
                .stream()
                .map(entity -> {
                    // A hit on a part entity resolves to its parent so that the whole creature is
                    // selected; a null parent is dropped by the next filter.
                    if (entity instanceof PartEntity<?> part) {
                        return part.getParent();
                    }
                    return entity;
                })
                .filter(Objects::nonNull)
                .filter(LivingEntity.class::isInstance)
                .map(LivingEntity.class::cast)
                .filter(candidate -> candidate != user && candidate.m_6084_())
                .min(Comparator.comparingDouble(candidate -> candidate.m_20182_().m_82557_(origin)))
                .orElse(null);
    }

    /**
     * When inheritance is on, uses the color code from the SlashBlade state on the stack from
     * m_21205_. Stacks without that capability fall back to DEFAULT_COLOR.
     */
    private static int resolveSwordColor(
            LivingEntity user,
            SpecialEffectConfig.ManySwordTuning tuning) {
        if (!tuning.inheritBladeColor()) {
            return DEFAULT_COLOR;
        }
        ItemStack blade = user.m_21205_();
        return blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getColorCode)
                .orElse(DEFAULT_COLOR);
    }

    /**
     * Offsets before the anchor shift are: TOP at 0 and 3.75, the middle pair at ±2 and 2.0, and
     * the lower pair at ±3 and 0.75. The layout rises from the wide lower pair toward TOP.
     */
    public enum FormationSlot {
        TOP(0, VERTICAL_DISTANCE * 1.5),
        MIDDLE_LEFT(-HORIZONTAL_DISTANCE, 2.0),
        MIDDLE_RIGHT(HORIZONTAL_DISTANCE, 2.0),
        LOWER_LEFT(-HORIZONTAL_DISTANCE * 1.5, VERTICAL_DISTANCE * 0.3),
        LOWER_RIGHT(HORIZONTAL_DISTANCE * 1.5, VERTICAL_DISTANCE * 0.3);

        private final double horizontalOffset;
        private final double verticalOffset;

        FormationSlot(double horizontalOffset, double verticalOffset) {
            this.horizontalOffset = horizontalOffset;
            this.verticalOffset = verticalOffset;
        }

        public double horizontalOffset() {
            return horizontalOffset;
        }

        public double verticalOffset() {
            return verticalOffset;
        }
    }
}
