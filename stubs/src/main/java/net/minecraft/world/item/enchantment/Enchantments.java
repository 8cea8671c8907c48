// Stand-in for Minecraft's Enchantments (net.minecraft.world.item.enchantment.Enchantments): the enchantments this
// add-on names, plus a small id table so stack NBT can store them.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    private static final Map<ResourceLocation, Enchantment> BY_ID = new LinkedHashMap<>();

    public static final Enchantment f_44976_ = register("f_44976_", new Enchantment(5));
    public static final Enchantment f_44988_ = register("f_44988_", new Enchantment(5));

    private Enchantments() {
    }

    /** Registry hook: records an id for an enchantment (used by EnchantmentHelper's NBT form). */
    public static Enchantment register(ResourceLocation id, Enchantment e) {
        BY_ID.put(id, e);
        return e;
    }

    private static Enchantment register(String name, Enchantment e) {
        return register(new ResourceLocation("minecraft", name), e);
    }

    public static ResourceLocation getKey(Enchantment e) {
        for (Map.Entry<ResourceLocation, Enchantment> en : BY_ID.entrySet()) {
            if (en.getValue() == e) return en.getKey();
        }
        return null;
    }

    public static Enchantment byId(ResourceLocation id) { return BY_ID.get(id); }
}
