/*
 * Uses the shared pair table only to decide whether a blade can switch and what it becomes. The
 * switch itself, the cooldown and the held-item check happen on the server after
 * BladeSwitchMessage arrives. Both handlers run on the client event bus and keep no state of their
 * own.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.bladeswitch.BladeSwitchPairs;
import com.vellevo.slashart.network.BladeSwitchMessage;
import com.vellevo.slashart.network.CSANetwork;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a tooltip line to switchable blades naming the switch key and, when known,
 * the paired blade. Also sends the switch request when that key is pressed.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class BladeSwitchTooltipHandler {
    private BladeSwitchTooltipHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // All queued presses are drained, but at most one request goes out per tick. The server
        // checks the held blade and its own cooldown.
        boolean pressed = false;
        // Each consume call takes one queued press and returns false once none remain.
        while (CSAKeyMappings.KEY_SWITCH_BLADE.m_90859_()) {
            pressed = true;
        }
        // No request is sent when there is no local player; presses made then are still consumed
        // and are not replayed later.
        if (pressed && Minecraft.m_91087_().f_91074_ != null) {
            CSANetwork.INSTANCE.sendToServer(new BladeSwitchMessage());
        }
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        Item item = stack.m_41720_();
        // Non-blade items, and blades without a pair, get no extra line.
        if (!(item instanceof ItemSlashBlade bladeItem)) {
            return;
        }

        ResourceLocation currentBladeId = bladeItem.getBladeId(stack);
        ResourceLocation targetBladeId = BladeSwitchPairs.resolveTargetBlade(currentBladeId).orElse(null);
        if (targetBladeId == null) {
            return;
        }

        // The key's current display name, so a rebound key shows its new binding, styled yellow
        // inside the gray line.
        MutableComponent keyName = CSAKeyMappings.KEY_SWITCH_BLADE.m_90863_().m_6881_()
            .m_130940_(ChatFormatting.YELLOW);
        MutableComponent tooltip = resolveTooltip(targetBladeId, keyName);
        // Gray applies to the line as a whole, while the key and target name keep their own
        // colours.
        event.getToolTip().add(tooltip.m_130940_(ChatFormatting.GRAY));
    }

    /**
     * 目标刀的显示名从当前 level 的 slashblade definition registry 里查；
     * 没有 level 或查不到定义时，退回不带刀名的提示。
     */
    private static MutableComponent resolveTooltip(ResourceLocation targetBladeId, Component keyName) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return Component.m_237110_("tooltip.star_fantasy.switch_blade", keyName);
        }

        Registry<SlashBladeDefinition> registry = SlashBlade.getSlashBladeDefinitionRegistry(level);
        SlashBladeDefinition definition = registry.m_7745_(targetBladeId);
        if (definition == null) {
            return Component.m_237110_("tooltip.star_fantasy.switch_blade", keyName);
        }

        MutableComponent targetName = Component.m_237115_(definition.getTranslationKey())
            .m_130940_(ChatFormatting.AQUA);
        // The switch_blade_to key takes the key name and then the target name as its two
        // arguments.
        return Component.m_237110_("tooltip.star_fantasy.switch_blade_to", keyName, targetName);
    }
}
