// Stand-in for Minecraft's DamageSources (net.minecraft.world.damagesource.DamageSources): builds damage sources
// from the damage-type registry of a RegistryAccess.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.m_246971_(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(damageTypes.m_246971_(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.m_246971_(key), direct, causing);
    }

    /**
     * The real class builds these fixed sources once and returns the same object each time, but
     * here each call makes a new one.
     */
    public DamageSource m_269264_() { return source(DamageTypes.GENERIC); }
    public DamageSource m_269425_() { return source(DamageTypes.MAGIC); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource m_269104_(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }

    // SRG spellings used by the add-on
    public DamageSource m_269075_(Player player) { return playerAttack(player); }
    public DamageSource m_269333_(LivingEntity mob) { return mobAttack(mob); }
}
