// Stand-in for the VelleVo library's FinalCurtainVisual (com.vellevo.library.vfx.api), written from this add-on's implementer.
package com.vellevo.library.vfx.api;

/** What the library's FinalCurtainRenderer reads from a rift entity. */
public interface FinalCurtainVisual {
    float pullShockwaveAge(float partialTick);

    float getRiftScale();

    float getDepthScale();

    float getSeed();

    float getLifeProgress(float partialTick);

    boolean isExplosionVisualActive();
}
