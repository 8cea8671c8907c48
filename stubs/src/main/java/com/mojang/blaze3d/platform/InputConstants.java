// Stand-in for Blaze3D's InputConstants (com.mojang.blaze3d.platform.InputConstants), written from this add-on's callers.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
