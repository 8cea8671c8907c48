// Stand-in for Forge's ForgeRegistries (net.minecraftforge.registries.ForgeRegistries), written from this add-on's callers.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "sound_event"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "mob_effect"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "entity_type"));
    public static final IForgeRegistry<Item> ITEMS = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "particle_type"));
    public static final IForgeRegistry<Attribute> ATTRIBUTES = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "attribute"));

    static {
        // Loads the vanilla holder classes (when present) so that their static init can put the vanilla
        // entries into the registries above under minecraft:<name>.
        for (String holder : new String[]{"net.minecraft.sounds.SoundEvents", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.core.particles.ParticleTypes"}) {
            try {
                // Forge fills these registries through the game's own bootstrap; this stub loads
                // the vanilla holder classes instead, and a class that is not found leaves its
                // registry without vanilla entries.
                Class.forName(holder, true, ForgeRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // not provided by the stand-in
            } catch (LinkageError e) {
                System.err.println("[ForgeRegistries] could not initialise " + holder + ": " + e);
                e.printStackTrace();
            }
        }
    }

    private ForgeRegistries() {
    }
}
