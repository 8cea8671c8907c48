// Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds.SimpleSoundInstance): a record of what to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected final float volume;
    protected final float pitch;
    protected final RandomSource random;
    protected final boolean looping;
    protected final int delay;
    protected final Attenuation attenuation;
    protected final double x, y, z;
    protected final boolean relative;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.random = random;
        this.looping = looping;
        this.delay = delay;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    @Override public ResourceLocation m_7904_() { return location; }
    /**
     * Returns the stored pitch as is; Minecraft's multiplies it by a value sampled from the
     * resolved sound.
     */
    @Override public float m_7783_() { return pitch; }
    @Override public double m_7772_() { return x; }
    @Override public double m_7780_() { return y; }
    @Override public double m_7778_() { return z; }

    /**
     * Lists every field; Minecraft's names only the sound location.
     */
    @Override
    public String toString() {
        return String.format("SimpleSoundInstance[%s %s vol=%.2f pitch=%.2f at (%.2f, %.2f, %.2f) %s%s]", location, source, volume, pitch,
                x, y, z, attenuation, relative ? " relative" : "");
    }
}
