// Stand-in for SlashBlade's InputCommand (mods.flammpfeil.slashblade.util.InputCommand), written from this add-on's callers.
package mods.flammpfeil.slashblade.util;

public enum InputCommand {
    FORWARD, BACK, LEFT, RIGHT,
    L_DOWN, R_DOWN, M_DOWN,
    L_CLICK, R_CLICK, M_CLICK,
    SNEAK, SPRINT, JUMP,
    SAVE_TOOLBAR, LOAD_TOOLBAR
}
