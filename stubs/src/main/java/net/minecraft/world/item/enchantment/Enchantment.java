// Stand-in for Minecraft's Enchantment (net.minecraft.world.item.enchantment.Enchantment), written from this add-on's callers.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    @Override
    public String toString() { return "Enchantment[" + Enchantments.getKey(this) + "]"; }
}
