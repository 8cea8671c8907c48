package com.vellevo.slashart.util;

import javax.annotation.Nullable;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves the {@link ISlashBladeState} of the SlashBlade the entity is currently
 * wielding. Resolves to {@code null} when the main hand is empty or holds a
 * non-SlashBlade item.
 */
public final class HeldBladeState {

    @Nullable
    public static ISlashBladeState resolve(LivingEntity user) {
        ItemStack stack = user.m_21205_();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ItemSlashBlade)) {
            return null;
        }
        // A SlashBlade stack can still resolve to null when the capability is absent, so callers
        // must null-check every result.
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .resolve()
                .orElse(null);
    }

    /**
     * Static helper; never instantiated.
     */
    private HeldBladeState() {
    }
}
