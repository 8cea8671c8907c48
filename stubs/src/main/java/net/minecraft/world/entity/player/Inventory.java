// Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player.Inventory), written from this add-on's callers.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 hotbar), 4 armor, 1 offhand; slot 40 is the offhand as in the game. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    public final Player f_35978_; // player
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(INVENTORY_SIZE, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
    public int f_35977_; // selected
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    public void m_6596_() { timesChanged++; } // setChanged
}
