// Stand-in for SlashBlade's InputState (mods.flammpfeil.slashblade.capability.inputstate.InputState): plain holder of held commands.
package mods.flammpfeil.slashblade.capability.inputstate;

import java.util.EnumSet;
import mods.flammpfeil.slashblade.util.InputCommand;

public class InputState implements IInputState {
    private final EnumSet<InputCommand> commands = EnumSet.noneOf(InputCommand.class);

    @Override
    public EnumSet<InputCommand> getCommands() {
        return commands;
    }
}
