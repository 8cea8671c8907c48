// Stand-in for Blaze3D's RenderTarget (com.mojang.blaze3d.pipeline.RenderTarget), written from this add-on's callers.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    /** width, height (the launcher may set them). */
    public int f_83915_;
    public int f_83916_;

    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }
}
