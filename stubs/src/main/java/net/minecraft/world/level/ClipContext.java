// Stand-in for Minecraft's ClipContext (net.minecraft.world.level.ClipContext), written from this add-on's callers.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }

    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    /**
     * These three are stored but never read; the game uses them to choose collision shapes.
     */
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 m_45702_() { return from; }
    public Vec3 m_45693_() { return to; }
}
