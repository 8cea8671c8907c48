// Stand-in for Minecraft's KeyMapping (net.minecraft.client.KeyMapping): holds its key, down state and click count.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Type type;
    private final int keyCode;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** Forge's constructor with conflict context and modifier (both ignored here). */
    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                      int keyCode, String category) {
        this(name, type, keyCode, category);
    }

    /** isDown() */
    public boolean m_90857_() { return isDown; }

    /** consumeClick(): true once per click. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** getName() */
    public String m_90860_() { return name; }

    /** getCategory() */
    public String m_90858_() { return category; }

    /** getTranslatedKeyMessage(): the key's display name ("Z" for GLFW key 90). */
    public Component m_90863_() { return Component.m_237113_(keyName()); }

    private String keyName() {
        if (type == InputConstants.Type.MOUSE) return "Mouse " + (keyCode + 1);
        if ((keyCode >= 'A' && keyCode <= 'Z') || (keyCode >= '0' && keyCode <= '9')) return String.valueOf((char) keyCode);
        return switch (keyCode) {
            case 32 -> "Space";
            case 340 -> "Left Shift";
            default -> "key." + keyCode;
        };
    }

    /** Stand-in hook: press the key (down, one more click). */
    public void press() {
        isDown = true;
        clickCount++;
    }

    /** Stand-in hook: release the key. */
    public void release() { isDown = false; }

    @Override
    public String toString() { return name; }
}
