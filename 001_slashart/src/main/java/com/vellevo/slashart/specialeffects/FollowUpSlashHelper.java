/*
 * Spawns a SlashBlade slash effect entity in front of a user, coloured from the held blade. It can
 * flag the slash as a magic follow-up in the entity's persistent data. withMagicDamage marks one
 * slash as active on the current thread while its attack runs. During that time damageSource
 * rewrites the shooter's damage sources for that slash, so the flag, the scope and the rewrite
 * work together.
 */
package com.vellevo.slashart.specialeffects;

import java.util.function.Supplier;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.concentrationrank.ConcentrationRankCapabilityProvider;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.VectorHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class FollowUpSlashHelper {
    /**
     * Persistent-data key for the magic flag. isMagic reads it, and an absent key reads as false.
     */
    private static final String MAGIC = "VelleVoMagicFollowUp";
    /**
     * Holds the slash whose attack is running on this thread, if any. It is null outside
     * withMagicDamage.
     */
    private static final ThreadLocal<EntitySlashEffect> MAGIC_ATTACK = new ThreadLocal<>();

    private FollowUpSlashHelper() {
    }

    /**
     * Same as the full overload with the magic flag off.
     */
    public static EntitySlashEffect spawnFollowUpSlash(LivingEntity user, float roll, boolean critical, double damage, KnockBacks knockBack) {
        return spawnFollowUpSlash(user, roll, critical, damage, knockBack, false);
    }

    public static EntitySlashEffect spawnFollowUpSlash(LivingEntity user,
                                                       float roll,
                                                       boolean critical,
                                                       double damage,
                                                       KnockBacks knockBack,
                                                       boolean magic) {
        if (user.m_9236_().m_5776_()) {
            return null;
        }

        ItemStack blade = user.m_21205_();
        // Without a blade-state capability on the main-hand stack, no slash is made and null is
        // returned.
        if (!blade.getCapability(ItemSlashBlade.BLADESTATE).isPresent()) {
            return null;
        }

        final int colorCode = blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getColorCode)
                .orElse(0xFFFFFF);

        Vec3 centerOffset = Vec3.f_82478_;
        // The spawn point is the user's position raised by 0.75 of the m_20206_ value, then pushed
        // 0.3 along m_20154_. For a value of 1.8 it sits 1.35 above the base.
        Vec3 pos = user.m_20182_()
                .m_82520_(0.0, (double) user.m_20206_() * 0.75, 0.0)
                .m_82549_(user.m_20154_().m_82490_(0.3));
        pos = pos.m_82549_(VectorHelper.getVectorForRotation(-90.0f, user.m_5675_(0.0f)).m_82490_(centerOffset.f_82480_))
                .m_82549_(VectorHelper.getVectorForRotation(0.0f, user.m_5675_(0.0f) + 90.0f).m_82490_(centerOffset.f_82481_))
                .m_82549_(user.m_20154_().m_82490_(centerOffset.f_82481_));

        var slashEffect = new EntitySlashEffect(SlashBlade.RegistryEvents.SlashEffect, user.m_9236_());
        slashEffect.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        slashEffect.m_5602_(user);
        // The roll is stored negated, so a caller's roll of 30 is saved as -30.
        slashEffect.setRotationRoll(-roll);
        slashEffect.m_146922_(user.m_146908_());
        slashEffect.m_146926_(0.0f);
        slashEffect.setColor(colorCode);
        slashEffect.setMute(false);
        slashEffect.setIsCritical(critical);
        slashEffect.setDamage(damage);
        slashEffect.setKnockBack(knockBack);
        if (magic) {
            slashEffect.getPersistentData().m_128379_(MAGIC, true);
        }

        // The rank is set only if the user has the concentration-rank capability, and is read at
        // the current game time.
        user.getCapability(ConcentrationRankCapabilityProvider.RANK_POINT)
                .ifPresent(rankPoint -> slashEffect.setRank(rankPoint.getRankLevel(user.m_9236_().m_46467_())));

        user.m_9236_().m_7967_(slashEffect);
        return slashEffect;
    }

    public static boolean isMagic(EntitySlashEffect slash) {
        return slash.getPersistentData().m_128471_(MAGIC);
    }

    /**
     * Runs the attack with slash as the active magic slash, then restores the outer one. Nested
     * calls therefore unwind correctly, and the finally block restores it even when the attack
     * throws.
     */
    public static <T> T withMagicDamage(EntitySlashEffect slash, Supplier<T> attack) {
        var previous = MAGIC_ATTACK.get();
        MAGIC_ATTACK.set(slash);
        try {
            return attack.get();
        } finally {
            // The ThreadLocal is removed rather than set to null when there was no outer slash.
            if (previous == null) {
                MAGIC_ATTACK.remove();
            } else {
                MAGIC_ATTACK.set(previous);
            }
        }
    }

    // While a magic follow-up slash is attacking, its shooter's damage becomes indirect magic damage.
    public static DamageSource damageSource(DamageSource original) {
        // Outside withMagicDamage, and for sources whose entity is not this slash's shooter, the
        // original source is returned unchanged. The replacement names the slash as the direct
        // entity and the shooter as the cause.
        var slash = MAGIC_ATTACK.get();
        return slash != null && original.m_7639_() == slash.getShooter()
                ? slash.m_269291_().m_269104_(slash, slash.getShooter()) : original;
    }
}
