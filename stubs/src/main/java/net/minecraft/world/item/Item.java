// Stand-in for Minecraft's Item (net.minecraft.world.item.Item), written from this add-on's callers.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private final boolean fireResistant;
    private String descriptionId;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.fireResistant = properties.fireResistant;
    }

    /** Registry hook: sets the id this item was registered under (gives "item.<namespace>.<path>"). */
    public void setRegistryId(ResourceLocation id) {
        this.descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public String getDescriptionId() {
        if (descriptionId == null) descriptionId = "item.unregistered." + getClass().getSimpleName().toLowerCase();
        return descriptionId;
    }

    public String m_5524_() { return getDescriptionId(); }

    /** getDescriptionId(stack): overridable per stack. */
    public String m_5671_(ItemStack stack) { return m_5524_(); }

    /** getName(stack): the default hover name. */
    public Component m_7626_(ItemStack stack) { return Component.translatable(m_5671_(stack)); }

    @Override
    public String toString() { return getDescriptionId(); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean fireResistant;

        public Properties m_41487_(int size) { this.maxStackSize = size; return this; }
    }

    /** The ATTACK_DAMAGE modifier this item gives in the main hand (what getAttributeModifiers gives for it). */
    public double attackDamageModifier(ItemStack stack) {
        return 0.0D;
    }
}
