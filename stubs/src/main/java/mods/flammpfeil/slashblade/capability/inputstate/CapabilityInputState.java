// Stand-in for SlashBlade's CapabilityInputState (mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState), written from this add-on's callers.
package mods.flammpfeil.slashblade.capability.inputstate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;

public final class CapabilityInputState {
    public static final Capability<IInputState> INPUT_STATE = new Capability<>("slashblade:input_state",
            owner -> owner instanceof LivingEntity ? new InputState() : null);

    private CapabilityInputState() {
    }
}
