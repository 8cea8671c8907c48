/*
 * Wraps two config values that the caller has already defined and returns their current slash
 * damage and cooldown on each call. Unlike the other settings holders here, it registers nothing
 * on a builder itself.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SakuraStartSettings {

    private final ForgeConfigSpec.DoubleValue slashDamage;
    private final ForgeConfigSpec.IntValue cooldownTicks;

    public SakuraStartSettings(ForgeConfigSpec.DoubleValue slashDamage, ForgeConfigSpec.IntValue cooldownTicks) {
        this.slashDamage = slashDamage;
        this.cooldownTicks = cooldownTicks;
    }

    public double slashDamage() {
        return this.slashDamage.get();
    }

    public int cooldownTicks() {
        return this.cooldownTicks.get();
    }
}
