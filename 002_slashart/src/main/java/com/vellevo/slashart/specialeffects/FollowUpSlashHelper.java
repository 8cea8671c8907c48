/*
 * Spawns one slash effect entity for a living user holding a blade with blade state. Its position
 * is m_20182_ raised by 0.75 of m_20206_ and pushed 0.3 along m_20154_. It copies the blade's
 * color, the given roll, damage, critical flag and knockback, plus any rank, then adds it to the
 * level. Returns null when m_5776_ holds or the held item has no blade state.
 */
package com.vellevo.slashart.specialeffects;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.concentrationrank.ConcentrationRankCapabilityProvider;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.VectorHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class FollowUpSlashHelper {
    private FollowUpSlashHelper() {
    }

    public static EntitySlashEffect spawnFollowUpSlash(LivingEntity user, float roll, boolean critical, double damage, KnockBacks knockBack) {
        if (user.m_9236_().m_5776_()) {
            return null;
        }

        ItemStack blade = user.m_21205_();
        if (!blade.getCapability(ItemSlashBlade.BLADESTATE).isPresent()) {
            return null;
        }

        // Falls back to 0xFFFFFF when no color can be mapped from the blade state.
        int colorCode = blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(bladeState -> bladeState.getColorCode())
                .orElse(0xFFFFFF);
        Vec3 centerOffset = net.minecraft.world.phys.Vec3.f_82478_;
        Vec3 pos = user.m_20182_()
                .m_82520_(0.0D, (double) user.m_20206_() * 0.75D, 0.0D)
                .m_82549_(user.m_20154_().m_82490_(0.3D));
        // Each offset term scales a direction by a centerOffset component. The last term reuses
        // f_82481_ along the look vector, so a change to that component moves the spawn point both
        // sideways and forward.
        pos = pos
                .m_82549_(VectorHelper.getVectorForRotation(-90.0F, user.m_5675_(0.0F)).m_82490_(centerOffset.f_82480_))
                .m_82549_(VectorHelper.getVectorForRotation(0.0F, user.m_5675_(0.0F) + 90.0F).m_82490_(centerOffset.f_82481_))
                .m_82549_(user.m_20154_().m_82490_(centerOffset.f_82481_));

        EntitySlashEffect slashEffect = new EntitySlashEffect(SlashBlade.RegistryEvents.SlashEffect, user.m_9236_());
        slashEffect.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        slashEffect.m_5602_(user);
        // The roll is stored negated, so callers pass it with the opposite sign to what the entity
        // keeps.
        slashEffect.setRotationRoll(-roll);
        slashEffect.m_146922_(user.m_146908_());
        slashEffect.m_146926_(0.0F);
        slashEffect.setColor(colorCode);
        slashEffect.setMute(false);
        slashEffect.setIsCritical(critical);
        slashEffect.setDamage(damage);
        slashEffect.setKnockBack(knockBack);
        // A rank is set only when the user carries the RANK_POINT capability, evaluated at the
        // level's current game time.
        user.getCapability(ConcentrationRankCapabilityProvider.RANK_POINT)
                .ifPresent(rankPoint -> slashEffect.setRank(rankPoint.getRankLevel(user.m_9236_().m_46467_())));
        user.m_9236_().m_7967_(slashEffect);
        return slashEffect;
    }
}
