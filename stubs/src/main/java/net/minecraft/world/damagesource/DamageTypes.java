// Stand-in for Minecraft's DamageTypes (net.minecraft.world.damagesource.DamageTypes): damage type keys and their
// registration into a RegistryAccess.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    private static final List<ResourceKey<DamageType>> ALL = new ArrayList<>();

    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");

    /** Keys as the add-on spells them. f_268464_ is its "player attack" check, f_268493_ the wither kind. */
    public static final ResourceKey<DamageType> f_268464_ = PLAYER_ATTACK;
    public static final ResourceKey<DamageType> f_268493_ = WITHER;
    /**
     * Keyed by the field name itself, not a real damage type id.
     */
    public static final ResourceKey<DamageType> f_268679_ = key("f_268679_");
    public static final ResourceKey<DamageType> f_268739_ = key("f_268739_");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        ResourceKey<DamageType> k = ResourceKey.create(Registries.f_268580_, new ResourceLocation("minecraft", name));
        ALL.add(k);
        return k;
    }

    /** Registers one DamageType per key (msgId = key path). */
    public static void bootstrap(MappedRegistry<DamageType> registry) {
        for (ResourceKey<DamageType> k : ALL) {
            // Every type gets its key path as message id and exhaustion 0.1, unlike the real
            // bootstrap, which sets both per type.
            registry.register(k, new DamageType(k.m_135782_().getPath()));
        }
    }
}
