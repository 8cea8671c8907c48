// Stand-in for Forge's RegisterKeyMappingsEvent (MOD bus): collects key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping key) {
        mappings.add(key);
    }

    /** Stand-in hook: the mappings registered. */
    public List<KeyMapping> getMappings() {
        return Collections.unmodifiableList(mappings);
    }
}
