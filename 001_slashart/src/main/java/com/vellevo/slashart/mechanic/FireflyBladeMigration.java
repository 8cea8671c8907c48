/*
 * Recolors firefly SlashBlades a single time. migrate() matches the item's description id against
 * the four firefly variants and their _ex forms, swaps one exact color for another, and tags the
 * stack so it is skipped from then on.
 */
package com.vellevo.slashart.mechanic;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Recolors firefly blades in player inventories once and marks them as migrated. */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class FireflyBladeMigration {
    private static final String DONE = "VelleVoFireflyNova";
    public static void migrate(ItemStack blade) {
        if (blade.m_41619_() || !(blade.m_41720_() instanceof ItemSlashBlade)) return;
        // Checking the tag first means migrated stacks skip the pattern match.
        if (blade.m_41783_() != null && blade.m_41783_().m_128471_(DONE)) return;
        String key = blade.m_41778_();
        if (!key.matches("item\\.slashblade\\.fire_fly_[1-4](_ex)?")) return;
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            if ((state.getColorCode() & 0xFFFFFF) == 0x00FFDC) state.setColorCode(0x34EDC5);
            // The tag is set whether or not the color matched, so a blade with a different color
            // is never checked again.
            blade.m_41784_().m_128379_(DONE, true);
        });
    }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e) {
        // Runs at tick start, every 20 ticks of f_19797_, when f_46443_ is false, scanning the
        // f_35974_ list plus the m_21206_ stack.
        if (e.phase == TickEvent.Phase.START && !e.player.m_9236_().f_46443_ && e.player.f_19797_ % 20 == 0) {
            for (ItemStack stack : e.player.m_150109_().f_35974_) migrate(stack);
            migrate(e.player.m_21206_());
        }
    }
    private FireflyBladeMigration() {}
}
