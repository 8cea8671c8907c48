// Stand-in for Blaze3D's GlStateManager (com.mojang.blaze3d.platform.GlStateManager): only the blend factor enums.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, DST_ALPHA, SRC_COLOR }

    public enum DestFactor { ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE_MINUS_SRC_COLOR }
}
