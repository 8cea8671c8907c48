/*
 * Keeps references to two externally defined config values and returns their current contents
 * through the getters instead of caching numbers.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SakuraEndSettings {
    private final ForgeConfigSpec.DoubleValue slashDamage;
    private final ForgeConfigSpec.IntValue cooldownTicks;

    public SakuraEndSettings(ForgeConfigSpec.DoubleValue slashDamage,
                             ForgeConfigSpec.IntValue cooldownTicks) {
        // A null argument is stored as it is and causes a failure only on the matching getter
        // call.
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
