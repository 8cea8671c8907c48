// Stand-in for Forge's InputEvent (net.minecraftforge.client.event.InputEvent) with InteractionKeyMappingTriggered.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** Stand-in: button 0 = attack, 1 = use item, 2 = pick block. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        /**
         * setSwingHand writes this but nothing here reads it, while Forge reads it through
         * shouldSwingHand.
         */
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        public void setSwingHand(boolean value) {
            handSwing = value;
        }
    }
}
