/*
 * Registers the immobilize mob effect under star_fantasy; because ImmobilizeEffect::new is the
 * supplier, the effect object is built only once MOB_EFFECTS is registered on the mod bus and its
 * registry fills.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.potion.ImmobilizeEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CSAMobEffectRegistry {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(
            ForgeRegistries.MOB_EFFECTS,
            "star_fantasy"
    );

    public static final RegistryObject<MobEffect> IMMOBILIZE = MOB_EFFECTS.register("immobilize", ImmobilizeEffect::new);

    private CSAMobEffectRegistry() {
    }
}
