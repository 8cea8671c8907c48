/*
 * Client tooltip hook for SlashBlade items whose blade id has a configured switch target. It
 * resolves the target through the same BladeSwitchConfig mapping the server uses and appends a
 * gray line naming the switch key in yellow. When the target definition can be found, the line
 * also gives the target's translated name in aqua. resolveTooltip chooses between the two
 * translation keys.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.config.BladeSwitchConfig;
import com.vellevo.slashart.legacy.LegacyBladeCompat;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds blade-switch key hints to compatible SlashBlade tooltips.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class BladeSwitchTooltipHandler {
    private BladeSwitchTooltipHandler() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) {
            return;
        }

        ResourceLocation currentBladeId = LegacyBladeCompat.getBladeId(stack);
        ResourceLocation targetBladeId = BladeSwitchConfig.resolveTargetBlade(currentBladeId).orElse(null);
        if (targetBladeId == null) {
            return;
        }

        // The key name is read from the mapping each time, so the hint follows the player's
        // current binding.
        MutableComponent keyName = CSAKeyMappings.KEY_SWITCH_BLADE.m_90863_().m_6881_()
                .m_130940_(ChatFormatting.YELLOW);

        MutableComponent tooltip = resolveTooltip(targetBladeId, keyName);

        // Gray is applied to the whole line; the key and target name keep the colours already set
        // on them.
        event.getToolTip().add(tooltip.m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Uses the key-only text when no client level exists, since the definition registry is looked
     * up per level. It does the same when the target id is not in that registry.
     */
    private static MutableComponent resolveTooltip(ResourceLocation targetBladeId, Component keyName) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return Component.m_237110_("tooltip.star_fantasy.switch_blade", keyName);
        }

        SlashBladeDefinition targetDefinition = SlashBlade.getSlashBladeDefinitionRegistry(level).m_7745_(targetBladeId);
        if (targetDefinition == null) {
            return Component.m_237110_("tooltip.star_fantasy.switch_blade", keyName);
        }

        // The target's translation key is rendered in aqua as the second argument of
        // switch_blade_to.
        MutableComponent targetName = Component.m_237115_(targetDefinition.getTranslationKey())
                .m_130940_(ChatFormatting.AQUA);
        return Component.m_237110_("tooltip.star_fantasy.switch_blade_to", keyName, targetName);
    }
}
