// Stand-in for Minecraft's AbstractContainerMenu (net.minecraft.world.inventory.AbstractContainerMenu).
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    /** broadcastChanges(): nothing to sync in the stand-in. */
    public void m_38946_() {
    }
}
