/*
 * Wraps a slash damage value and a cooldown value that are created elsewhere. It reads each one on
 * every getter call rather than copying it at construction.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SakuraEndExSettings {
    private final ForgeConfigSpec.DoubleValue slashDamage;
    private final ForgeConfigSpec.IntValue cooldownTicks;

    public SakuraEndExSettings(ForgeConfigSpec.DoubleValue slashDamage,
                               ForgeConfigSpec.IntValue cooldownTicks) {
        // Neither argument is checked here, so a null one fails only when its getter is first
        // called.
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
