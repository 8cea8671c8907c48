/*
 * Hooks for slash-blade attack code: a per-thread re-entry guard, a quick-sheath trigger for
 * explosion swords, and a damage override for returned slash effects. The guard only works when
 * Compatibility.ENABLED is true; otherwise enterSlash always allows entry and keeps no state.
 * While it is on, enterSlash and exitSlash form a pair around a slash on the same thread.
 */
package com.vellevo.slashart.legacy;

import com.vellevo.slashart.art.SwordAttackArt;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;
import com.vellevo.slashart.specialeffects.ExplosionSwordHelper;

import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class LegacyAttackHooks {
    /**
     * Per-thread flag; an absent value means the thread is not inside a slash.
     */
    private static final ThreadLocal<Boolean> IN_SLASH = new ThreadLocal<>();

    private LegacyAttackHooks() {
    }

    public static boolean isReentryProtectionEnabled() {
        return Compatibility.ENABLED;
    }

    /**
     * Returns false only for a nested call on a thread already marked. A true result should be
     * followed by exitSlash, or the thread stays marked and later calls return false.
     */
    public static boolean enterSlash() {
        if (!Compatibility.ENABLED) {
            return true;
        }
        if (Boolean.TRUE.equals(IN_SLASH.get())) {
            return false;
        }
        IN_SLASH.set(true);
        return true;
    }

    public static void exitSlash() {
        if (Compatibility.ENABLED) {
            // Removing the value resets the thread to the unmarked state.
            IN_SLASH.remove();
        }
    }

    public static void onQuickSheath(LivingEntity entity) {
        // Only players, and only when m_5776_ on the entity's level is false.
        if (!(entity instanceof Player player) || entity.m_9236_().m_5776_()) {
            return;
        }
        // Requires a blade state capability on the m_21205_ stack, plus either explosion-sword
        // special effect.
        entity.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            if (!state.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD.getId())
                    && !state.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD_EX.getId())) {
                return;
            }
            // ExplosionSwordHelper decides from the combo sequence and slash-arts key whether this
            // sheath counts.
            if (!ExplosionSwordHelper.shouldTriggerOnQuickSheath(state.getComboSeq(), state.getSlashArtsKey())) {
                return;
            }
            ExplosionSwordHelper.triggerOwnedExplosions(player);
        });
    }

    /**
     * Returns the same slash, with its damage replaced when SwordAttackArt has an override for the
     * user; a null slash passes through unchanged.
     */
    public static EntitySlashEffect onSlashReturn(EntitySlashEffect slash, LivingEntity user) {
        Double damage = SwordAttackArt.getOverrideSlashDamage(user);
        if (slash != null && damage != null) {
            slash.setDamage(damage);
        }
        return slash;
    }

    // Re-entry protection is only active alongside this exact version of anti_overflow
    private static final class Compatibility {
        /**
         * Computed once when this holder class is first loaded; a missing mod gives false.
         */
        private static final boolean ENABLED = ModList.get()
                .getModContainerById("anti_overflow")
                .map(mod -> "1.0.1".equals(mod.getModInfo().getVersion().toString()))
                .orElse(false);

        private Compatibility() {
        }
    }
}
