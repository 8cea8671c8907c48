// Stand-in for Minecraft's SoundEvents (net.minecraft.sounds.SoundEvents): the vanilla sounds this add-on plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11677_ = vanilla("f_11677_");
    public static final SoundEvent f_11852_ = vanilla("f_11852_");
    public static final SoundEvent f_11913_ = vanilla("f_11913_");
    public static final SoundEvent f_12317_ = vanilla("f_12317_");
    public static final SoundEvent f_12520_ = vanilla("f_12520_");
    public static final SoundEvent f_12557_ = vanilla("f_12557_");

    private SoundEvents() {
    }

    /**
     * Ids are the field names themselves, not the real game's sound ids, and each is registered
     * through ForgeRegistries.
     */
    private static SoundEvent vanilla(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent event = SoundEvent.createVariableRangeEvent(id);
        net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.register(id, event);
        return event;
    }
}
