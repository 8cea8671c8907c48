// Stand-in for SlashBlade's SpecialEffectsRegistry (mods.flammpfeil.slashblade.registry.SpecialEffectsRegistry), written from this add-on's callers.
package mods.flammpfeil.slashblade.registry;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import net.minecraftforge.registries.DeferredRegister;

public final class SpecialEffectsRegistry {
    public static final DeferredRegister<SpecialEffect> SPECIAL_EFFECT = DeferredRegister.create(SpecialEffect.REGISTRY_KEY, SlashBlade.MODID);

    private SpecialEffectsRegistry() {
    }
}
