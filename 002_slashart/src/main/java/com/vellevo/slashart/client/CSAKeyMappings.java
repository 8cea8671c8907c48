/*
 * Holds the single key mapping that triggers a blade switch: Z by default, no modifier, active
 * only in game, listed under its own category. ClientInit registers it, and the tooltip handler
 * reads its current key name.
 */
package com.vellevo.slashart.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * Client key bindings for VelleVo: SlashArt.
 */
public final class CSAKeyMappings {
    public static final KeyMapping KEY_SWITCH_BLADE = new KeyMapping(
            "key.star_fantasy.switch_blade",
            KeyConflictContext.IN_GAME,
            KeyModifier.NONE,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Z,
            "key.category.star_fantasy"
    );

    private CSAKeyMappings() {
    }
}
