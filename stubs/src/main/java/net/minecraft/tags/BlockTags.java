// Stand-in for Minecraft's BlockTags (net.minecraft.tags.BlockTags), written from this add-on's callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** The one block tag the add-on skips over when scanning for ground. */
    public static final TagKey<Block> f_13035_ = TagKey.create(Registries.BLOCK, new ResourceLocation("minecraft", "f_13035_"));

    private BlockTags() {
    }
}
