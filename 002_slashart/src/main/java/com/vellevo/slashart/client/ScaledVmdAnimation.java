/*
 * Plays a VMD frame range at a speed multiplier, counting its own ticks and stopping once the
 * scaled frames cover the range.
 */
package com.vellevo.slashart.client;

import mods.flammpfeil.slashblade.compat.playerAnim.VmdAnimation;

import net.minecraft.resources.ResourceLocation;

public final class ScaledVmdAnimation extends VmdAnimation {
    private final ResourceLocation motion;
    private final double firstFrame;
    private final double lastFrame;
    private final float speed;
    private int ticks;

    public ScaledVmdAnimation(ResourceLocation motion, double firstFrame, double lastFrame, float speed) {
        super(motion, firstFrame, lastFrame, false);
        this.motion = motion;
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
        this.speed = speed;
    }

    public VmdAnimation getClone() {
        return new ScaledVmdAnimation(motion, firstFrame, lastFrame, speed);
    }

    @Override
    public void play() {
        ticks = 0;
        super.play();
    }

    @Override
    public void tick() {
        if (!isActive()) {
            return;
        }
        super.tick();
        ticks++;
        // At 1.5 frames per tick, the range 1600..1693 (93 frames) at speed 1 stops at tick 62;
        // the 0.0001 margin absorbs rounding.
        if (ticks * 1.5 * speed >= lastFrame - firstFrame - 0.0001) {
            stop();
        }
    }

    @Override
    public void setupAnim(float partialTick) {
        // Scaled time is (ticks + partialTick) times speed, capped at the range length in ticks;
        // the base class receives that minus ticks.
        float frameTicks = Math.min((float) ((lastFrame - firstFrame) / 1.5), (ticks + partialTick) * speed);
        super.setupAnim(frameTicks - ticks);
    }
}
