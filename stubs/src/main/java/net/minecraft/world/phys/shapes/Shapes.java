// Stand-in for Minecraft's Shapes (net.minecraft.world.phys.shapes.Shapes): empty, full block and box shapes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape create(AABB box) { return new VoxelShape(List.of(box)); }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return create(new AABB(x1, y1, z1, x2, y2, z2)); }
    public static VoxelShape m_83040_() { return empty(); }
    public static VoxelShape m_83144_() { return block(); }
    public static VoxelShape m_83064_(AABB box) { return create(box); }
}
