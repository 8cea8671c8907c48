// Stand-in for Minecraft's EnchantmentHelper (net.minecraft.world.item.enchantment.EnchantmentHelper): reads and writes
// the stack's "Enchantments" list ({id, lvl} compounds).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static Map<Enchantment, Integer> getEnchantments(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        CompoundTag tag = stack.getTag();
        if (tag == null) return map;
        // Only "Enchantments" is read. The game reads an enchanted book's "StoredEnchantments"
        // instead.
        ListTag list = tag.getList("Enchantments", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(e.getString("id"));
            Enchantment ench = id == null ? null : Enchantments.byId(id);
            if (ench != null) map.put(ench, e.getInt("lvl"));
        }
        return map;
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) { return getEnchantments(stack); }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> en : enchantments.entrySet()) {
            ResourceLocation id = Enchantments.getKey(en.getKey());
            // Levels of zero or below are dropped here, while the game writes them as given.
            if (id == null || en.getValue() == null || en.getValue() <= 0) continue;
            CompoundTag e = new CompoundTag();
            e.putString("id", id.toString());
            e.putShort("lvl", (short) (int) en.getValue());
            list.add(e);
        }
        if (list.isEmpty()) {
            stack.removeTagKey("Enchantments");
        } else {
            stack.getOrCreateTag().put("Enchantments", list);
        }
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.isEmpty()) return 0;
        Integer level = getEnchantments(stack).get(enchantment);
        return level == null ? 0 : level;
    }
}
