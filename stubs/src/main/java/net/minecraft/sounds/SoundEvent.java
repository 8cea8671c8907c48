// Stand-in for Minecraft's SoundEvent (net.minecraft.sounds.SoundEvent), written from this add-on's callers.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    /**
     * This is stored but never read here, whereas the real class uses it to work out hearing
     * range.
     */
    private final float range;
    private final boolean fixedRange;

    private SoundEvent(ResourceLocation location, float range, boolean fixedRange) {
        this.location = location;
        this.range = range;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, 16.0F, false); }
    public static SoundEvent m_262824_(ResourceLocation location) { return createVariableRangeEvent(location); }
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location, range, true); }

    public ResourceLocation m_11660_() { return location; }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
