// Stand-in for Forge's LivingKnockBackEvent (net.minecraftforge.event.entity.living.LivingKnockBackEvent); cancelable.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingKnockBackEvent extends LivingEvent {
    /**
     * Forge adds setters for these three and getters for the originals; this stub has neither.
     */
    private float strength;
    private double ratioX;
    private double ratioZ;
    private final float originalStrength;
    private final double originalRatioX;
    private final double originalRatioZ;

    public LivingKnockBackEvent(LivingEntity target, float strength, double ratioX, double ratioZ) {
        super(target);
        this.strength = this.originalStrength = strength;
        this.ratioX = this.originalRatioX = ratioX;
        this.ratioZ = this.originalRatioZ = ratioZ;
    }

    public float getStrength() {
        return strength;
    }

    public double getRatioX() {
        return ratioX;
    }

    public double getRatioZ() {
        return ratioZ;
    }
}
