// Stand-in for the VelleVo library's VelleVoStarArrowVisual (com.vellevo.library.vfx), written from this add-on's implementers.
package com.vellevo.library.vfx;

import net.minecraft.world.phys.Vec3;

/** What the library's star-arrow renderers read from an arrow entity. */
public interface VelleVoStarArrowVisual {
    int velleVoStarArrowColor();

    int velleVoStarArrowLifetime();

    float velleVoStarArrowVisualScale();

    int velleVoStarArrowTrailCount();

    Vec3 velleVoStarArrowTrailPoint(int index);

    Vec3 velleVoStarArrowTrailPoint(int index, float partialTick);

    boolean velleVoStarArrowDepthTested();
}
