/*
 * Shows slash-art cooldowns on the client in two ways. After the hotbar draws, each of the nine
 * hotbar slots holding a managed blade gets a dark shade whose height follows the remaining
 * cooldown ratio. Hovering such a blade adds a red tooltip line with the seconds left. Both paths
 * pick blades through SlashArtEvents.isManagedBlade and read SlashArtCooldownHelper against the
 * current game time, so they show what applySlashArtCooldown set.
 */
package com.vellevo.slashart.event;

import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered only for the client distribution, so these handlers are not subscribed on a dedicated
 * server.
 */
@Mod.EventBusSubscriber(
        modid = "vellevo_slashblade",
        value = Dist.CLIENT
)
public final class CSAClientEvents {

    private CSAClientEvents() {
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Runs only after the HOTBAR overlay, so the shades are drawn on top of the finished
        // hotbar.
        if (!VanillaGuiOverlay.HOTBAR.type().equals(event.getOverlay())) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn when there is no f_91074_ or when the f_92062_ flag of f_91066_ is set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        long gameTime = minecraft.f_91074_.m_9236_().m_46467_();
        GuiGraphics guiGraphics = event.getGuiGraphics();
        // Worked example: with m_85445_() of 400 and m_85446_() of 300, x is 109 and y is 278, so
        // slot 0 is shaded at (112, 281) and slot 8 at (272, 281).
        int x = event.getWindow().m_85445_() / 2 - 91;
        int y = event.getWindow().m_85446_() - 22;

        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = minecraft.f_91074_.m_150109_().f_35974_.get(slot);
            renderCooldownOverlay(guiGraphics, stack, x + 3 + slot * 20, y + 3, gameTime);
        }
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!SlashArtEvents.isManagedBlade(stack)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }

        int remainingTicks = SlashArtCooldownHelper.getRemainingTicks(stack, minecraft.f_91073_.m_46467_());
        // A blade whose cooldown has run out gets no tooltip line.
        if (remainingTicks <= 0) {
            return;
        }

        event.getToolTip().add(Component.m_237110_(
                "tooltip.star_fantasy.slash_art_cooldown",
                formatCooldownSeconds(remainingTicks)
        ).m_130940_(ChatFormatting.RED));
    }

    private static void renderCooldownOverlay(GuiGraphics guiGraphics, ItemStack stack, int x, int y, long gameTime) {
        if (!SlashArtEvents.isManagedBlade(stack)) {
            return;
        }

        float remainingRatio = SlashArtCooldownHelper.getRemainingRatio(stack,
                gameTime);
        if (remainingRatio <= 0.0F) {
            return;
        }

        // The shade grows upward from the bottom edge: a height of 4 gives top = y + 12, covering
        // y + 12 to y + 16, so the shade shrinks downward as the cooldown runs out.
        int height = Mth.m_14167_(16.0F * remainingRatio);
        if (height <= 0) {
            return;
        }

        int top = y + 16 - height;
        // Raise the shade above the item icon
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
        guiGraphics.m_280509_(x, top, x + 16, y + 16, 0xAA000000);
        guiGraphics.m_280168_().m_85849_();
    }

    private static String formatCooldownSeconds(int remainingTicks) {
        // Converts ticks at 20 per second to one decimal, so 30 ticks shows as "1.5". Locale.ROOT
        // keeps the decimal point whatever the player's locale is.
        return String.format(Locale.ROOT, "%.1f", remainingTicks / 20.0D);
    }
}
