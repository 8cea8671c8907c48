// Stand-in for Minecraft's BlockPos (net.minecraft.core.BlockPos), written from this add-on's callers.
package net.minecraft.core;

import net.minecraft.util.Mth;

/**
 * MutableBlockPos setters overwrite this object's coordinates and return it, so one instance
 * serves many positions.
 */
public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public static BlockPos m_274561_(double x, double y, double z) { return containing(x, y, z); }

    public static BlockPos m_274446_(Position p) {
        return containing(p.m_7096_(), p.m_7098_(), p.m_7094_());
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos m_142448_(int y) {
            this.y = y;
            return this;
        }
    }
}
