// Stand-in for Minecraft's GameType (net.minecraft.world.level.GameType), written from this add-on's callers.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public void updatePlayerAbilities(Abilities abilities) {
        boolean creative = this == CREATIVE, spectator = this == SPECTATOR;
        abilities.f_35936_ = creative || spectator;
        abilities.f_35934_ = creative || spectator;
        abilities.f_35937_ = creative;
        abilities.f_35938_ = this == SURVIVAL || creative;
        if (!abilities.f_35936_) abilities.f_35935_ = false;
        if (spectator) abilities.f_35935_ = true;
    }
    public void m_46398_(Abilities abilities) { updatePlayerAbilities(abilities); }
    public boolean isCreative() { return this == CREATIVE; }
    public boolean m_46408_() { return isCreative(); }
}
