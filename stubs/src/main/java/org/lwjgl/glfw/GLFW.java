// Stand-in for LWJGL's GLFW (org.lwjgl.glfw.GLFW): only the key codes this add-on names.
package org.lwjgl.glfw;

public final class GLFW {
    public static final int GLFW_KEY_Z = 90;

    private GLFW() {}
}
