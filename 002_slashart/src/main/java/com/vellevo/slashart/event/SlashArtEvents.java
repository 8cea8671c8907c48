/*
 * Server-side hooks that drive the slash arts. On death, logout and dimension travel they tear
 * down per-entity art state. Before a charge action, at HIGHEST priority, they cancel it for
 * airborne or already-active rules and for a running cooldown. After a performed art, at LOWEST
 * priority, they set the cooldown. At the end of each player tick they advance every active art. A
 * blade is managed when its slash-art key has a configured cooldown entry, and
 * resolveSlashArtBlade picks which held stack counts.
 */
package com.vellevo.slashart.event;

import com.vellevo.slashart.art.CircleSlashArt;
import com.vellevo.slashart.art.DimensionalSlashArt;
import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.art.JudgementCutArt;
import com.vellevo.slashart.art.SakuraEndArt;
import com.vellevo.slashart.art.SectorSlashDriveArt;
import com.vellevo.slashart.art.SectorSlashDriveFinalArt;
import com.vellevo.slashart.art.SwordAttackArt;
import com.vellevo.slashart.art.XDriveExArt;
import com.vellevo.slashart.art.XDriveSuperArt;
import com.vellevo.slashart.bladeswitch.BladeSwitchHelper;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.legacy.LegacyBladeEvents;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.SlashArtActionLock;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "vellevo_slashblade"
)
public final class SlashArtEvents {

    private SlashArtEvents() {
    }

    /**
     * Tears down every per-entity art state a dying entity may hold, so a death during an
     * activation or recast window leaves nothing running.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        SlashArtActionLock.clear(event.getEntity());
        JudgementCutArt.clearRecastState(event.getEntity());
        DimensionalSlashArt.clearRecastState(event.getEntity());
        DimensionalSlashArt.clearActivation(event.getEntity(), true);
        XDriveSuperArt.finish(event.getEntity(), false);
        SectorSlashDriveFinalArt.clearActivation(event.getEntity(), true);
        CinematicArtMotion.stop(event.getEntity());
    }

    /**
     * Does the same teardown as on death and also drops the blade-switch cooldown, which is keyed
     * by the player's m_20148_() value rather than by the entity.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        SlashArtActionLock.clear(event.getEntity());
        JudgementCutArt.clearRecastState(event.getEntity());
        DimensionalSlashArt.clearRecastState(event.getEntity());
        DimensionalSlashArt.clearActivation(event.getEntity(), true);
        XDriveSuperArt.finish(event.getEntity(), false);
        SectorSlashDriveFinalArt.clearActivation(event.getEntity(), true);
        CinematicArtMotion.stop(event.getEntity());
        BladeSwitchHelper.clearCooldown(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        // Runs only for living entities whose level reports m_5776_() as false. Unlike death and
        // logout, it leaves the action lock and the recast windows in place.
        if (event.getEntity() instanceof net.minecraft.world.entity.LivingEntity user && !user.m_9236_().m_5776_()) {
            DimensionalSlashArt.clearActivation(user, true);
            XDriveSuperArt.finish(user, false);
            SectorSlashDriveFinalArt.clearActivation(user, true);
            CinematicArtMotion.stop(user);
        }
    }

    /**
     * HIGHEST priority lets the cancellation happen before lower-priority charge listeners run.
     * The airborne and XDrive EX checks apply to any living entity, while the cooldown check
     * applies only to players holding a managed blade.
     */
    @SubscribeEvent(
            priority = EventPriority.HIGHEST
    )
    public static void onChargeActionCooldownCheck(LegacyBladeEvents.ChargeActionEvent event) {
        LivingEntity livingEntity = event.getEntityLiving();
        if (DimensionalSlashArt.shouldBlockAirborneCast(livingEntity, event.getSlashBladeState().getSlashArtsKey())
                || SakuraEndArt.shouldBlockAirborneCast(livingEntity, event.getSlashBladeState().getSlashArtsKey())) {
            event.setCanceled(true);
        } else if (XDriveExArt.ART_ID.equals(event.getSlashBladeState().getSlashArtsKey()) &&
                (!livingEntity.m_20096_() || XDriveExArt.isActive(livingEntity))) {
            event.setCanceled(true);
        } else {
            if (!(livingEntity instanceof Player player)) {
                return;
            }

            ItemStack blade = resolveSlashArtBlade(player);
            if (!isManagedBlade(blade)) {
                return;
            }

            if (SlashArtCooldownHelper.hasActiveCooldown(blade, player.m_9236_().m_46467_())) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * LOWEST priority together with the isCanceled check means the cooldown is set only for an art
     * that every other listener let through.
     */
    @SubscribeEvent(
            priority = EventPriority.LOWEST
    )
    public static void onPerformSlashArtApplyCooldown(LegacyBladeEvents.PerformSlashArtEvent event) {
        if (event.isCanceled()) {
            return;
        }

        // A NONE combo state means no cooldown is set.
        if (ComboStateRegistry.NONE.getId().equals(event.getComboState())) {
            return;
        }

        LivingEntity livingEntity = event.getEntityLiving();
        if (!(livingEntity instanceof Player player)) {
            return;
        }

        ItemStack blade = resolveSlashArtBlade(player);
        if (!isManagedBlade(blade)) {
            return;
        }

        // Heavenfall is exempt from this path, and Judgement Cut or Dimensional Slash set nothing
        // here while they report the cooldown as deferred.
        if (HeavenfallArt.ART_ID.equals(event.getSlashBladeState().getSlashArtsKey())) {
            return;
        }

        if (JudgementCutArt.shouldDeferCooldown(player, blade) ||
                DimensionalSlashArt.shouldDeferCooldown(player, blade)) {
            return;
        }

        applySlashArtCooldown(player, blade);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, and only for players that are not m_213877_() and
        // are m_6084_().
        if (event.phase != TickEvent.Phase.END || event.player.m_213877_() || !event.player.m_6084_()) {
            return;
        }

        CircleSlashArt.tickActiveCircleSlash(event.player);
        DimensionalSlashArt.tickActiveDimensionalSlash(event.player);
        XDriveSuperArt.tickActiveSuper(event.player);
        SectorSlashDriveArt.tickActiveSectorSlashDrive(event.player);
        SectorSlashDriveFinalArt.tickActiveSectorSlashDriveFinal(event.player);
        SwordAttackArt.tickActiveSwordAttack(event.player);
        JudgementCutArt.tickRecastWindow(event.player);
        DimensionalSlashArt.tickRecastWindow(event.player);
    }

    /**
     * Arts without a configured entry yield 0, which applySlashArtCooldown treats as no cooldown.
     */
    private static int resolveSlashArtCooldownTicks(ResourceLocation slashArtId) {
        return AddonConfig.findSlashArtCooldownTicks(slashArtId).orElse(0);
    }

    /**
     * Returns true to block the release. Releases at elapsed 2 or less are never blocked. A null
     * or NONE art key is never blocked. The airborne rules apply to any blade, but the cooldown
     * rule applies only to managed ones. For example, elapsed 3 with XDrive EX while m_20096_() is
     * false returns true.
     */
    public static boolean tryBlockSlashArtRelease(Player player, ItemStack blade, int elapsed) {
        if (elapsed <= 2) {
            return false;
        }

        ResourceLocation slashArtId = blade
                .getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getSlashArtsKey)
                .orElse(null);

        if (slashArtId == null || SlashArtsRegistry.NONE.getId().equals(slashArtId)) {
            return false;
        }

        if (XDriveExArt.ART_ID.equals(slashArtId) && !player.m_20096_()) {
            return true;
        }

        if (DimensionalSlashArt.shouldBlockAirborneCast(player, slashArtId)) {
            return true;
        }

        if (SakuraEndArt.shouldBlockAirborneCast(player, slashArtId)) {
            return true;
        }

        if (!isManagedBlade(blade)) {
            return false;
        }

        return SlashArtCooldownHelper.hasActiveCooldown(blade, player.m_9236_().m_46467_());
    }

    /**
     * An active XDrive or Dimensional Slash super overrides the per-art config, in that order. The
     * helper gets an end time and the full length: at game time 1000 with 100 ticks, it stores
     * 1100 and 100.
     */
    public static void applySlashArtCooldown(Player player, ItemStack blade) {
        if (!isManagedBlade(blade)) {
            return;
        }

        int cooldownTicks;
        if (XDriveSuperArt.isSuperActive(player)) {
            cooldownTicks = AddonConfig.xDriveSuper().superCooldownTicks();
        } else if (DimensionalSlashArt.isSuperActive(player)) {
            cooldownTicks = AddonConfig.dimensionalSlashEx().superCooldownTicks();
        } else {
            ResourceLocation slashArtId = blade
                    .getCapability(ItemSlashBlade.BLADESTATE)
                    .map(ISlashBladeState::getSlashArtsKey)
                    .orElse(null);
            cooldownTicks = resolveSlashArtCooldownTicks(slashArtId);
        }
        // A zero or negative value leaves the blade's existing cooldown untouched.
        if (cooldownTicks <= 0) {
            return;
        }

        SlashArtCooldownHelper.setCooldown(blade, player.m_9236_().m_46467_() + cooldownTicks, cooldownTicks);
    }

    /**
     * A configured entry counts even when its value is 0, so such a blade is managed but never
     * receives a cooldown. Stacks without the BLADESTATE capability are not managed.
     */
    public static boolean isManagedBlade(ItemStack blade) {
        return blade
                .getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> AddonConfig.findSlashArtCooldownTicks(state.getSlashArtsKey()).isPresent())
                .orElse(false);
    }

    /**
     * The item in use takes precedence over the main hand, and the main hand over the off hand.
     * With no slash blade in any of them, ItemStack.f_41583_ is returned.
     */
    private static ItemStack resolveSlashArtBlade(Player player) {
        ItemStack usingItem = player.m_21211_();
        if (usingItem.m_41720_() instanceof ItemSlashBlade) {
            return usingItem;
        }

        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() instanceof ItemSlashBlade) {
            return mainHand;
        }

        ItemStack offHand = player.m_21206_();
        if (offHand.m_41720_() instanceof ItemSlashBlade) {
            return offHand;
        }

        return ItemStack.f_41583_;
    }
}
