/*
 * Holds two config values built outside this class. Each getter asks its value for the current
 * setting at call time, so no copy is kept here.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SakuraEndFinalSettings {
    private final ForgeConfigSpec.DoubleValue slashDamage;
    private final ForgeConfigSpec.IntValue cooldownTicks;

    public SakuraEndFinalSettings(ForgeConfigSpec.DoubleValue slashDamage,
                                  ForgeConfigSpec.IntValue cooldownTicks) {
        // No null check is made, so a null value throws only once its getter runs.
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
