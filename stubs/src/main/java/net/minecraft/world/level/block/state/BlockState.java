// Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state.BlockState), written from this add-on's callers.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /** is(tag): the stand-in world has no block tags. */
    public boolean m_204336_(TagKey<Block> tag) { return false; }
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.defaultDestroyTime(); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.isSolidForStandIn() ? Shapes.block() : Shapes.empty(); }
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return block.isSolidForStandIn(); }
    /** Forge: whether the entity may destroy this block (bedrock-like blocks not). */
    public boolean canEntityDestroy(BlockGetter level, BlockPos pos, Entity entity) { return !m_60795_() && block.defaultDestroyTime() >= 0.0F; }

    @Override public String toString() { return "Block{" + block.getNameForStandIn() + "}"; }
}
