// Stand-in for the VelleVo library's VelleVoShaderCompat (com.vellevo.library.vfx.client), written from this add-on's callers.
package com.vellevo.library.vfx.client;

/** Shader-pack detection; the stand-in never has a shader pack. */
public final class VelleVoShaderCompat {
    private VelleVoShaderCompat() {}

    public static boolean isRenderingShaderShadowPass() {
        return false;
    }

    public static boolean usingShaderPack() {
        return false;
    }
}
