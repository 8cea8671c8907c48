// Stand-in for SlashBlade's VmdAnimation (mods.flammpfeil.slashblade.compat.playerAnim.VmdAnimation): a frame-range player that only counts ticks.
package mods.flammpfeil.slashblade.compat.playerAnim;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import net.minecraft.resources.ResourceLocation;

/** Plays frames start..end of a motion file at 1.5 frames per tick (optionally looping). */
public class VmdAnimation implements IAnimation {
    public static final double FRAMES_PER_TICK = 1.5;

    private final ResourceLocation motion;
    private final double start;
    private final double end;
    private final boolean loop;
    private boolean blendLegs = true;
    private boolean active;
    private int tick;

    public VmdAnimation(ResourceLocation motion, double start, double end, boolean loop) {
        this.motion = motion;
        this.start = start;
        this.end = end;
        this.loop = loop;
    }

    public VmdAnimation setBlendLegs(boolean blendLegs) {
        this.blendLegs = blendLegs;
        return this;
    }

    public void play() {
        tick = 0;
        active = true;
    }

    public void stop() {
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void tick() {
        if (!active) return;
        tick++;
        if (!loop && start + tick * FRAMES_PER_TICK >= end) active = false;
    }

    /**
     * Poses nothing in this stub, while SlashBlade's VmdAnimation poses the player's bones from
     * the motion's current frame.
     */
    @Override
    public void setupAnim(float partialTick) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + motion + " frames " + start + "-" + end;
    }
}
