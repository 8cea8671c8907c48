// Stand-in for Forge's ForgeEventFactory (net.minecraftforge.event.ForgeEventFactory), written from this add-on's callers.
package net.minecraftforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Posts LivingDestroyBlockEvent; true when the entity may destroy the block. */
    public static boolean onEntityDestroyBlock(LivingEntity entity, BlockPos pos, BlockState state) {
        return !MinecraftForge.EVENT_BUS.post(new LivingDestroyBlockEvent(entity, pos, state));
    }
}
