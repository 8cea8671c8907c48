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
}
