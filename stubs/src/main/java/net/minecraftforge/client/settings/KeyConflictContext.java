// Stand-in for Forge's KeyConflictContext (net.minecraftforge.client.settings.KeyConflictContext).
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;
}
