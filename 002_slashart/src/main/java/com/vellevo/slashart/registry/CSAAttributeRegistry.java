/*
 * Registers one ranged attribute through a deferred register under the mod id. When Forge fires
 * the attribute modification event on the mod bus, it attaches that attribute to entity type
 * f_20532_.
 */
package com.vellevo.slashart.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CSAAttributeRegistry {
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "vellevo_slashblade");

    /**
     * The default of -1.0 equals the lower bound, so a holder with no modifiers reads -1.0, and
     * any lower computed value is clamped up to -1.0.
     */
    public static final RegistryObject<Attribute> X_DRIVE_EX_MOVEMENT_LIMIT = ATTRIBUTES.register(
            "x_drive_ex_movement_limit",
            () -> new RangedAttribute(
                    "attribute.vellevo_slashblade.x_drive_ex_movement_limit",
                    -1.0D, -1.0D, Double.MAX_VALUE).m_22084_(true));

    private CSAAttributeRegistry() {
    }

    @SubscribeEvent
    public static void addPlayerAttribute(EntityAttributeModificationEvent event) {
        // With no value given, event.add uses the attribute's own default of -1.0.
        event.add(EntityType.f_20532_, X_DRIVE_EX_MOVEMENT_LIMIT.get());
    }
}
