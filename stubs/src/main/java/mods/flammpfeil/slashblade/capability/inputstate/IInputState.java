// Stand-in for SlashBlade's IInputState (mods.flammpfeil.slashblade.capability.inputstate.IInputState), written from this add-on's callers.
package mods.flammpfeil.slashblade.capability.inputstate;

import java.util.EnumSet;
import mods.flammpfeil.slashblade.util.InputCommand;

/** The input commands a living entity currently holds (mutable set; a player's client fills it through SlashBlade's input message). */
public interface IInputState {
    EnumSet<InputCommand> getCommands();
}
