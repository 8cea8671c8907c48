/*
 * A target can be pulled only if it passes three state checks, its f_22278_ value is below 1.0,
 * and f_22279_ is absent or above 1e-6.
 */
package com.vellevo.slashart.mechanic;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class PullTargetRules {private PullTargetRules(){}

public static boolean canPull(LivingEntity target) {
if (!(target.m_6084_() && !target.m_213877_() && target.m_6094_() &&
!(target.m_21133_(Attributes.f_22278_) >= 1.0D))) return false;
AttributeInstance speed = target.m_21051_(Attributes.f_22279_);
return speed == null || speed.m_22115_() > 1.0E-6D;
}
}
