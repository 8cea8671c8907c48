// Stand-in for Minecraft's Enchantment (net.minecraft.world.item.enchantment.Enchantment), written from this add-on's callers.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final int maxLevel;
    private String descriptionId;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public Enchantment() {
        this(1);
    }

    public int getMaxLevel() { return maxLevel; }
    public int m_6586_() { return maxLevel; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            net.minecraft.resources.ResourceLocation id = Enchantments.getKey(this);
            descriptionId = id == null ? "enchantment.unregistered" : "enchantment." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }

    public String m_44704_() { return getDescriptionId(); }

    @Override
    public String toString() { return "Enchantment[" + Enchantments.getKey(this) + "]"; }
}
