// Stand-in for Minecraft's InventoryMenu (net.minecraft.world.inventory.InventoryMenu), written from this add-on's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * This menu holds no slots, unlike the game's player menu.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public final boolean active;
    private final Player owner;
    private final Inventory inventory;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        this.inventory = inventory;
        this.active = active;
        this.owner = owner;
    }
}
