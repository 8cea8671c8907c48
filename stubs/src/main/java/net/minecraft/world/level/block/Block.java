// Stand-in for Minecraft's Block (net.minecraft.world.level.block.Block), written from this add-on's callers.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A block with a name, a solid flag and a destroy time; it has one state. */
public class Block {
    private final String name;
    private final boolean solid;
    private final float destroyTime;
    private final BlockState defaultState;

    public Block(String name, boolean solid, float destroyTime) {
        this.name = name;
        this.solid = solid;
        this.destroyTime = destroyTime;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() { return defaultState; }
    public boolean isSolidForStandIn() { return solid; }
    public float defaultDestroyTime() { return destroyTime; }
    public String getNameForStandIn() { return name; }

    @Override public String toString() { return "Block{" + name + "}"; }
}
