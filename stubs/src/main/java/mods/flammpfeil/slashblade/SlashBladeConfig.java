// Stand-in for SlashBlade's SlashBladeConfig (mods.flammpfeil.slashblade.SlashBladeConfig), written from this add-on's callers.
package mods.flammpfeil.slashblade;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SlashBladeConfig {
    public static final ForgeConfigSpec COMMON_CONFIG;
    public static final ForgeConfigSpec.DoubleValue SLASHBLADE_DAMAGE_MULTIPLIER;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("general");
        SLASHBLADE_DAMAGE_MULTIPLIER = builder.defineInRange("slashblade_damage_multiplier", 1.0, 0.0, 1024.0);
        builder.pop();
        COMMON_CONFIG = builder.build();
    }

    private SlashBladeConfig() {
    }
}
