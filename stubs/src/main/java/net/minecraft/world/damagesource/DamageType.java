// Stand-in for Minecraft's DamageType (net.minecraft.world.damagesource.DamageType), written from this add-on's callers.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) {
        this(msgId, 0.1F);
    }
}
