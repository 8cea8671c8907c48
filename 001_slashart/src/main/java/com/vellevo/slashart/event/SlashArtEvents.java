/*
 * Hooks the addon's slash arts into Forge and SlashBlade events. Death, logout and dimension
 * travel tear down per-entity art state. A highest-priority charge-action handler cancels casts
 * that are blocked in the air or still on cooldown, and a lowest-priority perform handler stores a
 * cooldown on the blade after an art goes through. An end-of-tick player handler advances the
 * active arts and the recast windows. Cooldowns touch only managed blades, whose selected art has
 * a configured cooldown entry, and the blade is taken from the used item, then the main hand, then
 * the off hand.
 */
package com.vellevo.slashart.event;

import com.vellevo.slashart.art.BearTheirNames;
import com.vellevo.slashart.art.CircleSlashArt;
import com.vellevo.slashart.art.DimensionalSlashArt;
import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.art.JudgementCutArt;
import com.vellevo.slashart.art.SakuraEndArt;
import com.vellevo.slashart.art.SectorSlashDriveArt;
import com.vellevo.slashart.art.SectorSlashDriveFinalArt;
import com.vellevo.slashart.art.SwordAttackArt;
import com.vellevo.slashart.art.XDriveExArt;
import com.vellevo.slashart.art.XDriveExSuperArt;
import com.vellevo.slashart.art.XDriveFinalSuperArt;
import com.vellevo.slashart.bladeswitch.BladeSwitchHelper;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.SlashArtActionLock;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.registry.CSAComboRegistry;

import mods.flammpfeil.slashblade.event.SlashBladeEvent;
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

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SlashArtEvents {

    private SlashArtEvents() { }

    /**
     * Covers any living entity, not only players, and ends the action lock, both recast windows,
     * the channelled activations and the cinematic motion. X Drive Final super is finished with
     * false, the same flag used on logout and travel.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        SlashArtActionLock.clear(event.getEntity());
        JudgementCutArt.clearRecastState(event.getEntity());
        DimensionalSlashArt.clearRecastState(event.getEntity());
        DimensionalSlashArt.clearActivation(event.getEntity(), true);
        XDriveFinalSuperArt.finish(event.getEntity(), false);
        SectorSlashDriveFinalArt.clearActivation(event.getEntity(), true);
        SakuraEndArt.clearActivation(event.getEntity());
        CinematicArtMotion.stop(event.getEntity());
    }

    /**
     * Does the same teardown as on death and also clears BladeSwitchHelper's cooldown, which is
     * keyed by the player's m_20148_ value rather than by the entity object.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        SlashArtActionLock.clear(event.getEntity());
        JudgementCutArt.clearRecastState(event.getEntity());
        DimensionalSlashArt.clearRecastState(event.getEntity());
        DimensionalSlashArt.clearActivation(event.getEntity(), true);
        XDriveFinalSuperArt.finish(event.getEntity(), false);
        SectorSlashDriveFinalArt.clearActivation(event.getEntity(), true);
        SakuraEndArt.clearActivation(event.getEntity());
        CinematicArtMotion.stop(event.getEntity());
        BladeSwitchHelper.clearCooldown(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        // Unlike death or logout, the action lock, recast windows and Sakura End activation are
        // kept across travel. The body runs only when the m_5776_ check on the entity's level is
        // false.
        if (event.getEntity() instanceof LivingEntity user && !user.m_9236_().m_5776_()) {
            // 维度传送前清空次元斩的活跃状态
            DimensionalSlashArt.clearActivation(user, true);
            // Cancel X_DRIVE_FINAL super if it was active
            XDriveFinalSuperArt.finish(user, false);
            // Cancel SECTOR_SLASH_DRIVE_FINAL if active
            SectorSlashDriveFinalArt.clearActivation(user, true);
            // Stop cinematic motion on dimension travel
            CinematicArtMotion.stop(user);
        }
    }

    /**
     * HIGHEST priority sets the cancel before lower-priority charge-action listeners run. The
     * airborne blocks and the X Drive EX rule (cancel when the m_20096_ check fails or the art is
     * already active) apply to every living entity. The cooldown check further down applies only
     * to players holding a managed blade.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChargeActionCooldownCheck(SlashBladeEvent.ChargeActionEvent event) {
        LivingEntity livingEntity = event.getEntityLiving();
        if (DimensionalSlashArt.shouldBlockAirborneCast(livingEntity, event.getSlashBladeState().getSlashArtsKey())
                || SakuraEndArt.shouldBlockAirborneCast(livingEntity, event.getSlashBladeState().getSlashArtsKey())) {
            event.setCanceled(true);
            return;
        }
        if (XDriveExArt.ART_ID.equals(event.getSlashBladeState().getSlashArtsKey())
                && (!livingEntity.m_20096_() || XDriveExArt.isActive(livingEntity))) {
            event.setCanceled(true);
            return;
        }
        if (!(livingEntity instanceof Player player)) {
            return;
        }
        ItemStack blade = resolveSlashArtBlade(player);
        if (!isManagedBlade(blade)) {
            return;
        }
        // Passes the level's m_46467_ value as the current time; the comparison with the stored
        // cooldown is done in SlashArtCooldownHelper.
        if (SlashArtCooldownHelper.hasActiveCooldown(blade, player.m_9236_().m_46467_())) {
            event.setCanceled(true);
        }
    }

    /**
     * LOWEST priority lets every other listener cancel first. A canceled event or the NONE combo
     * state means no art was performed, so no cooldown is charged.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPerformSlashArtApplyCooldown(SlashBladeEvent.PerformSlashArtEvent event) {
        if (event.isCanceled() || ComboStateRegistry.NONE.getId().equals(event.getComboState())) {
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
        // Heavenfall and Bear Their Names are skipped here for every combo state.
        if (HeavenfallArt.ART_ID.equals(event.getSlashBladeState().getSlashArtsKey())
                || BearTheirNames.ID.equals(event.getSlashBladeState().getSlashArtsKey())) {
            return;
        }
        // These two skips hold only for the named combo state; other combo states of the same arts
        // still reach the cooldown below.
        if (XDriveExSuperArt.ID.equals(event.getSlashBladeState().getSlashArtsKey())
                && CinematicArtMotion.X_DRIVE_WINDUP.id().equals(event.getComboState())) {
            return;
        }
        if (new ResourceLocation("star_fantasy", "x_drive_final").equals(event.getSlashBladeState().getSlashArtsKey())
                && CSAComboRegistry.X_DRIVE_FINAL_SUPER_ENTRY.getId().equals(event.getComboState())) {
            return;
        }
        // When either art asks to defer for this player and blade, no cooldown is set at this
        // point.
        if (JudgementCutArt.shouldDeferCooldown(player, blade) || DimensionalSlashArt.shouldDeferCooldown(player, blade)) {
            return;
        }
        applySlashArtCooldown(player, blade);
    }

    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at END phase only, and skips players that fail the m_213877_ or
        // m_6084_ checks. Dimensional Slash is ticked twice: its active state with the other arts,
        // and its recast window last.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END || event.player.m_213877_() || !event.player.m_6084_()) {
            return;
        }
        CircleSlashArt.tickActiveCircleSlash(event.player);
        DimensionalSlashArt.tickActiveDimensionalSlash(event.player);
        XDriveFinalSuperArt.tickActiveSuper(event.player);
        SectorSlashDriveArt.tickActiveSectorSlashDrive(event.player);
        SectorSlashDriveFinalArt.tickActiveSectorSlashDriveFinal(event.player);
        SwordAttackArt.tickActiveSwordAttack(event.player);
        JudgementCutArt.tickRecastWindow(event.player);
        DimensionalSlashArt.tickRecastWindow(event.player);
    }

    /**
     * 走 AddonConfig 注册表查询刀技冷却; 未配置的 id 返回 0。
     */
    private static int resolveSlashArtCooldownTicks(ResourceLocation slashArtId) {
        return AddonConfig.findSlashArtCooldownTicks(slashArtId).orElse(0);
    }

    // 刀技释放前的空中限制 / 冷却检查
    public static boolean tryBlockSlashArtRelease(Player player, ItemStack blade, int elapsed) {
        // Returns true to block the release. The first ticks (elapsed 0 to 2) are never blocked:
        // elapsed 2 returns false, and elapsed 3 goes on to the checks.
        if (elapsed <= 2) {
            return false;
        }

        // A blade with no blade state, or with the NONE art selected, is never blocked.
        ResourceLocation slashArtId = blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState::getSlashArtsKey)
                .orElse(null);
        if (slashArtId == null || SlashArtsRegistry.NONE.getId().equals(slashArtId)) {
            return false;
        }
        // Unlike the charge-action handler, X Drive EX is blocked here only when the m_20096_
        // check fails, not while the art is already active. The cooldown check below uses the
        // given blade rather than resolving one from the player's hands.
        if (XDriveExArt.ART_ID.equals(slashArtId) && !player.m_20096_()) {
            return true;
        }
        if (DimensionalSlashArt.shouldBlockAirborneCast(player, slashArtId)) {
            return true;
        }
        if (SakuraEndArt.shouldBlockAirborneCast(player, slashArtId)) {
            return true;
        }

        return isManagedBlade(blade) && SlashArtCooldownHelper.hasActiveCooldown(blade, player.m_9236_()
            .m_46467_());
    }

    /**
     * Picks the length in this order: the X Drive Final super config if that super is active, then
     * the Dimensional Slash EX config if that super is active, otherwise the entry configured for
     * the blade's art (0 when none).
     */
    public static void applySlashArtCooldown(Player player, ItemStack blade) {
        if (!isManagedBlade(blade)) {
            return;
        }

        final int cooldownTicks;
        if (XDriveFinalSuperArt.isSuperActive(player)) {
            cooldownTicks = com.vellevo.slashart.config.AddonConfig.xDriveFinalSuper().superCooldownTicks();
        } else if (DimensionalSlashArt.isSuperActive(player)) {
            cooldownTicks = com.vellevo.slashart.config.AddonConfig.dimensionalSlashEx().superCooldownTicks();
        } else {
            ResourceLocation slashArtId = blade.getCapability(ItemSlashBlade.BLADESTATE)
                    .map(mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState::getSlashArtsKey)
                    .orElse(null);
            cooldownTicks = resolveSlashArtCooldownTicks(slashArtId);
        }

        if (cooldownTicks <= 0) {
            return;
        }

        // The stored end is the level's m_46467_ value plus the length. For example, a current
        // value of 1000 with a 60-tick cooldown stores an end of 1060 and a length of 60. A length
        // of zero or less returned earlier, so nothing is stored.
        SlashArtCooldownHelper.setCooldown(blade, player.m_9236_()
            .m_46467_() + cooldownTicks, cooldownTicks);
    }

    /**
     * Managed means only that the blade state's art has a config entry present. An entry whose
     * value is 0 or less still counts as managed, but applySlashArtCooldown then stores nothing
     * for it.
     */
    public static boolean isManagedBlade(ItemStack blade) {
        return blade.getCapability(ItemSlashBlade.BLADESTATE)
            .map(state -> com.vellevo.slashart.config.AddonConfig.findSlashArtCooldownTicks(state.getSlashArtsKey()).isPresent())
            .orElse(false);
    }

    /**
     * Both event handlers resolve the blade this way. The first stack whose item is an
     * ItemSlashBlade wins, checked in the order usingItem, mainHand, offHand. When none matches,
     * ItemStack.f_41583_ is returned.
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
