// Stand-in for Minecraft's SoundInstance (net.minecraft.client.resources.sounds.SoundInstance), written from this add-on's callers.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** createUnseededRandom() */
    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    /** getLocation() */
    ResourceLocation m_7904_();

    float m_7783_();

    /** getX(), getY(), getZ() */
    double m_7772_();
    double m_7780_();
    double m_7778_();

    enum Attenuation { NONE, LINEAR }
}
