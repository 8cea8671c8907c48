// Stand-in for Minecraft's MobEffectCategory (net.minecraft.world.effect.MobEffectCategory), written from this add-on's callers.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL
}
