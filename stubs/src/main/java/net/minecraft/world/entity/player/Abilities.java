// Stand-in for Minecraft's Abilities (net.minecraft.world.entity.player.Abilities), written from this add-on's callers.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_; // invulnerable
    public boolean f_35935_; // flying
    public boolean f_35936_; // mayfly
    public boolean f_35937_; // instabuild

    @Override public String toString() {
        return "Abilities{invulnerable=" + f_35934_ + ", flying=" + f_35935_ + ", mayfly=" + f_35936_ + ", instabuild=" + f_35937_ + "}";
    }
}
