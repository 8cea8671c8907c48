// Stand-in for Minecraft's BlockGetter (net.minecraft.world.level.BlockGetter), written from this add-on's callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);
}
