// Stand-in for Forge's VanillaGuiOverlay (net.minecraftforge.client.gui.overlay.VanillaGuiOverlay), written from this add-on's callers.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

/**
 * Constants here carry no render code, unlike Forge's; ids are minecraft plus the lowercased name.
 */
public enum VanillaGuiOverlay {
    VIGNETTE, SPYGLASS, HELMET, FROSTBITE, PORTAL, HOTBAR, CROSSHAIR, BOSS_EVENT_PROGRESS, PLAYER_HEALTH, ARMOR_LEVEL,
    FOOD_LEVEL, AIR_LEVEL, MOUNT_HEALTH, JUMP_BAR, EXPERIENCE_BAR, ITEM_NAME, SLEEP_FADE, POTION_ICONS, DEBUG_TEXT,
    FPS_GRAPH, RECORD_OVERLAY, TITLE_TEXT, SUBTITLES, SCOREBOARD, CHAT_PANEL, PLAYER_LIST;

    private NamedGuiOverlay type;

    public NamedGuiOverlay type() {
        if (type == null) type = new NamedGuiOverlay(new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT)));
        return type;
    }

    public ResourceLocation id() {
        return type().id();
    }
}
