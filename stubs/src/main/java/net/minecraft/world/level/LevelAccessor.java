// Stand-in for Minecraft's LevelAccessor (net.minecraft.world.level.LevelAccessor), written from this add-on's callers.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean m_5776_();
}
