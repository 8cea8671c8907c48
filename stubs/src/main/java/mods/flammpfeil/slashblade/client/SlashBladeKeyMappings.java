// Stand-in for SlashBlade's SlashBladeKeyMappings (mods.flammpfeil.slashblade.client.SlashBladeKeyMappings), written from this add-on's callers.
package mods.flammpfeil.slashblade.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public final class SlashBladeKeyMappings {
    /** Special move key (default V = 86). */
    public static final KeyMapping KEY_SPECIAL_MOVE = new KeyMapping("key.slashblade.special_move", 86, "key.category.slashblade");

    private SlashBladeKeyMappings() {
    }

    /** Mod-bus listener (SlashBlade.register adds it on the client): registers SlashBlade's key mappings. */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(KEY_SPECIAL_MOVE);
    }
}
