// Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player.Inventory), written from this add-on's callers.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 hotbar), 4 armor, 1 offhand; slot 40 is the offhand as in the game. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final Player f_35978_; // player
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(INVENTORY_SIZE, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_); // armor
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
    public int f_35977_; // selected
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    public ItemStack getSelected() { return m_36056_(); }
    public static int m_36059_() { return 9; } // getSelectionSize

    public int m_6643_() { return INVENTORY_SIZE + 4 + 1; }
    public int getContainerSize() { return m_6643_(); }
    public ItemStack m_8020_(int slot) {
        if (slot < INVENTORY_SIZE) return f_35974_.get(slot);
        if (slot < INVENTORY_SIZE + 4) return f_35975_.get(slot - INVENTORY_SIZE);
        return slot == SLOT_OFFHAND ? f_35976_.get(0) : ItemStack.f_41583_;
    }
    public ItemStack getItem(int slot) { return m_8020_(slot); }
    public void m_6836_(int slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        if (slot < INVENTORY_SIZE) f_35974_.set(slot, stack);
        else if (slot < INVENTORY_SIZE + 4) f_35975_.set(slot - INVENTORY_SIZE, stack);
        else if (slot == SLOT_OFFHAND) f_35976_.set(0, stack);
        m_6596_();
    }
    public void setItem(int slot, ItemStack stack) { m_6836_(slot, stack); }

    /** add: first empty main slot (selected slot first); true if placed. */
    public boolean m_36054_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (m_36056_().m_41619_()) { f_35974_.set(f_35977_, stack); m_6596_(); return true; }
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (f_35974_.get(i).m_41619_()) { f_35974_.set(i, stack); m_6596_(); return true; }
        }
        return false;
    }
    public boolean add(ItemStack stack) { return m_36054_(stack); }

    public void m_6596_() { timesChanged++; } // setChanged
    public void setChanged() { m_6596_(); }
    public int m_36072_() { return timesChanged; }
}
