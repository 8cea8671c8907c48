// Stand-in for Minecraft's ItemStack (net.minecraft.world.item.ItemStack) with Forge's capability lookup: item,
// count, NBT tag, and a per-stack capability cache filled from Capability.attachTo(stack).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    public static final ItemStack EMPTY = f_41583_;

    private final Item item;
    private int count;
    private CompoundTag tag;
    private final Map<Capability<?>, LazyOptional<?>> capabilities = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item, int count, CompoundTag tag) {
        this(item, count);
        this.tag = tag;
    }

    // --- Forge capabilities
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        if (cap == null || isEmpty()) return LazyOptional.empty();
        return (LazyOptional<T>) capabilities.computeIfAbsent(cap, c -> {
            T instance = cap.attachTo(this);
            return instance == null ? LazyOptional.empty() : LazyOptional.of(instance);
        });
    }

    // --- basic state
    public boolean isEmpty() { return this == EMPTY || item == null || count <= 0; }
    public boolean m_41619_() { return isEmpty(); }
    /**
     * An empty stack gives null here; in the game it gives the air item.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public Item m_41720_() { return getItem(); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public int m_41613_() { return getCount(); }
    public void m_41764_(int count) { this.count = count; }

    public ItemStack m_41777_() {
        if (isEmpty()) return EMPTY;
        return new ItemStack(item, count, tag == null ? null : tag.m_6426_());
    }

    // --- NBT
    public boolean m_41782_() { return !isEmpty() && tag != null && !tag.isEmpty(); }
    public CompoundTag getTag() { return tag; }
    public CompoundTag m_41783_() { return getTag(); }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41784_() { return getOrCreateTag(); }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = getOrCreateTag();
        if (root.contains(key, Tag.TAG_COMPOUND)) return root.getCompound(key);
        CompoundTag child = new CompoundTag();
        root.put(key, child);
        return child;
    }

    public CompoundTag getTagElement(String key) {
        return tag != null && tag.contains(key, Tag.TAG_COMPOUND) ? tag.getCompound(key) : null;
    }

    public void removeTagKey(String key) {
        if (tag != null && tag.contains(key)) {
            tag.remove(key);
            if (tag.isEmpty()) tag = null;
        }
    }

    public void m_41749_(String key) { removeTagKey(key); }

    // --- names
    public String getDescriptionId() { return item == null ? "block.minecraft.air" : item.m_5671_(this); }
    public String m_41778_() { return getDescriptionId(); }

    public boolean m_41788_() {
        CompoundTag display = getTagElement("display");
        return display != null && display.contains("Name", Tag.TAG_STRING);
    }

    public Component getHoverName() {
        CompoundTag display = getTagElement("display");
        if (display != null && display.contains("Name", Tag.TAG_STRING)) {
            // The game parses display.Name as JSON text. Here the raw string becomes a literal
            // component, so a JSON name shows its markup.
            return Component.literal(display.getString("Name"));
        }
        return item == null ? Component.translatable(getDescriptionId()) : item.m_7626_(this);
    }

    public Component m_41786_() { return getHoverName(); }

    // --- comparisons
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && java.util.Objects.equals(a.tag, b.tag);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.getCount() == b.getCount() && isSameItemSameTags(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + (item == null ? "air" : item.getDescriptionId());
    }
}
