/*
 * Turns blade slashes, hurts, deaths, ticks and logouts into configured special effects, reading
 * each effect's tuning from SpecialEffectConfig and acting only when the blade state holds that
 * effect. Slash and hurt handlers pass through a shared chain of gates: effect present, positive
 * chance, request level, server, cooldown and chance roll. Two static stores are shared by every
 * player on the server. PENDING_TASKS holds delayed actions that onServerTick runs once their game
 * time arrives, and COOLDOWNS maps an effect id and player UUID to the game time when the effect
 * is ready again. Explosion-sword combo progress lives in each player's persistent data and is
 * advanced once per player tick.
 */
package com.vellevo.slashart.event;

import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.entity.SakuraCageEntity;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;
import com.vellevo.slashart.specialeffects.ExplosionSwordHelper;
import com.vellevo.slashart.specialeffects.FireBladeHelper;
import com.vellevo.slashart.specialeffects.FollowUpSlashHelper;
import com.vellevo.slashart.specialeffects.SlashDriveHelper;
import com.vellevo.slashart.specialeffects.SomanySwordHelper;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * The slash, hurt and player-tick handlers act only for a Player on the server, and the death
 * handler for any entity on the server, so all work below runs on one side only.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class CSASpecialEffectEvents {

    /**
     * Persistent-data keys holding the tracked combo chain's serialized name and the longest tick
     * count seen in its terminal combo.
     */
    private static final String EXPLOSION_SWORD_CHAIN_PATH = "star_fantasy.explosion_sword.chain";
    private static final String EXPLOSION_SWORD_TERMINAL_TICKS_PATH = "star_fantasy.explosion_sword.terminal_ticks";

    /**
     * Combo ids that resolve() groups into the three tracked chains; the last id of each group is
     * that chain's terminal combo.
     */
    private static final ResourceLocation COMBO_A3 = new ResourceLocation("slashblade", "combo_a3");
    private static final ResourceLocation COMBO_A3_END = new ResourceLocation("slashblade", "combo_a3_end");
    private static final ResourceLocation COMBO_A3_END2 = new ResourceLocation("slashblade", "combo_a3_end2");
    private static final ResourceLocation COMBO_A3_END3 = new ResourceLocation("slashblade", "combo_a3_end3");
    private static final ResourceLocation COMBO_A4_EX = new ResourceLocation("slashblade", "combo_a4_ex");
    private static final ResourceLocation COMBO_A4_EX_END = new ResourceLocation("slashblade", "combo_a4_ex_end");
    private static final ResourceLocation COMBO_A4_EX_END2 = new ResourceLocation("slashblade", "combo_a4_ex_end2");
    private static final ResourceLocation COMBO_A5EX = new ResourceLocation("slashblade", "combo_a5ex");
    private static final ResourceLocation COMBO_A5EX_END = new ResourceLocation("slashblade", "combo_a5ex_end");
    /**
     * Delayed actions kept in insertion order; handlers add to it and onServerTick is the only
     * place that runs and removes entries.
     */
    private static final List<ScheduledTask> PENDING_TASKS = new ArrayList<>();
    /**
     * Outer key is the effect id, inner key the player UUID, value the game time at which the
     * effect may fire again; expired entries are pruned lazily by isCoolingDown and on logout.
     */
    private static final Map<ResourceLocation, Map<UUID, Long>> COOLDOWNS = new HashMap<>();

    /**
     * Drops queued tasks without running them and forgets every cooldown for every player.
     */
    public static void clearRuntimeState() {
        PENDING_TASKS.clear();
        COOLDOWNS.clear();
    }

    /**
     * Holds only static handlers and state, so no instance is made.
     */
    private CSASpecialEffectEvents() {
    }

    @SubscribeEvent
    public static void onDoSlash(SlashBladeEvent.DoSlashEvent event) {
        LivingEntity livingEntity = event.getUser();
        if (!(livingEntity instanceof Player player) || player.m_9236_().m_5776_()) {
            return;
        }

        ISlashBladeState state = event.getSlashBladeState();
        if (state == null) {
            return;
        }

        enqueueFollowUpSlashes(player, event, state, CSASpecialEffectRegistry.DOUBLE_SLASH, SpecialEffectConfig.doubleSlash(), false);
        enqueueFollowUpSlashes(player, event, state, CSASpecialEffectRegistry.DOUBLE_SLASH_EX, SpecialEffectConfig.doubleSlashEx(), false);
        enqueueFollowUpSlashes(player, event, state, CSASpecialEffectRegistry.DOUBLE_SLASH_MAGIC_EX, SpecialEffectConfig.doubleSlashMagicEx(), true);
        enqueueSlashDrive(player, event, state, CSASpecialEffectRegistry.SLASH_DRIVE, SpecialEffectConfig.slashDrive());
        enqueueSlashDrive(player, event, state, CSASpecialEffectRegistry.SLASH_DRIVE_EX, SpecialEffectConfig.slashDriveEx());
        enqueueWitherDrive(player, event, state, CSASpecialEffectRegistry.WITHER_DRIVE, SpecialEffectConfig.witherDrive());
        enqueueWitherDrive(player, event, state, CSASpecialEffectRegistry.WITHER_DRIVE_EX, SpecialEffectConfig.witherDriveEx());
        enqueueBladeDrive(player, event, state, CSASpecialEffectRegistry.BLADE_DRIVE, SpecialEffectConfig.bladeDrive());
        enqueueBladeDrive(player, event, state, CSASpecialEffectRegistry.BLADE_DRIVE_EX, SpecialEffectConfig.bladeDriveEx());
        enqueueSomanySwords(player, state, CSASpecialEffectRegistry.SOMANY_SWORD, SpecialEffectConfig.somanySword());
        enqueueSomanySwords(player, state, CSASpecialEffectRegistry.SOMANY_SWORD_EX, SpecialEffectConfig.somanySwordEx());
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof Player player) || player.m_9236_().m_5776_()) {
            return;
        }

        ItemStack blade = player.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null) {
            return;
        }

        enqueuePercentHpDamage(player, target, event, state, CSASpecialEffectRegistry.PERCENT_HP_DAMAGE, SpecialEffectConfig.percentHpDamage());
        enqueuePercentHpDamage(player, target, event, state, CSASpecialEffectRegistry.PERCENT_HP_DAMAGE_EX, SpecialEffectConfig.percentHpDamageEx());
        enqueueExplosionSword(player, target, event, state, CSASpecialEffectRegistry.EXPLOSION_SWORD, SpecialEffectConfig.explosionSword());
        enqueueExplosionSword(player, target, event, state, CSASpecialEffectRegistry.EXPLOSION_SWORD_EX, SpecialEffectConfig.explosionSwordEx());
        enqueueFireBlade(player, target, event, state, CSASpecialEffectRegistry.FIRE_BLADE, SpecialEffectConfig.fireBlade());
        enqueueFireBlade(player, target, event, state, CSASpecialEffectRegistry.FIRE_BLADE_EX, SpecialEffectConfig.fireBladeEx());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity target = event.getEntity();
        // Fire-blade marks on the dying target are detonated only on the server side.
        if (!target.m_9236_().m_5776_()) {
            FireBladeHelper.detonateMarksForTarget(target);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || PENDING_TASKS.isEmpty()) {
            return;
        }

        long gameTime = event.getServer().m_129783_().m_46467_();
        Iterator<ScheduledTask> iterator = PENDING_TASKS.iterator();
        while (iterator.hasNext()) {
            ScheduledTask scheduled = iterator.next();
            // Tasks queued for a different server object are left in the list untouched, not
            // dropped.
            if (scheduled.server() != event.getServer() || scheduled.runAt() > gameTime) {
                continue;
            }
            scheduled.action().run();
            iterator.remove();
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Combo tracking advances once per player tick, after the player has updated, and only
        // away from the client side.
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().m_5776_()) {
            tickExplosionSwordCombo(event.player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayerCooldowns(event.getEntity().m_20148_());
        clearExplosionSwordComboState(event.getEntity());
        FireBladeHelper.discardMarksForOwner(event.getEntity());
    }

    /**
     * Queues extra slashes that copy the triggering slash. There is no cooldown here, so every
     * slash that passes the chance roll queues a full set.
     */
    private static void enqueueFollowUpSlashes(Player player,
            SlashBladeEvent.DoSlashEvent event,
            ISlashBladeState state,
            RegistryObject<SpecialEffect> effect,
            SpecialEffectConfig.FollowUpSlashTuning tuning,
            boolean magic) {
        ResourceLocation effectId = effect.getId();
        // A zero or negative count, damage scale or chance disables the effect before any roll is
        // made.
        if (!state.hasSpecialEffect(effectId) || tuning.extraSlashCount() <= 0 || tuning.damageScale() <= 0.0
                || tuning.triggerChance() <= 0.0) {
            return;
        }

        // Skips when the effect's request level is above player.f_36078_.
        if (effect.get().getRequestLevel() > player.f_36078_) {
            return;
        }

        // A chance of 1.0 or more always fires without drawing a value; a lower chance draws a
        // value and skips when it is at or above the chance.
        if (tuning.triggerChance() < 1.0 && player.m_217043_().m_188500_() >= tuning.triggerChance()) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        // Roll, critical flag, knockback and scaled damage are captured now, so each delayed slash
        // reuses the triggering slash's values even if the player attacks again. For example,
        // damage 10 with damageScale 0.5 gives 5 per extra slash.
        float roll = event.getRoll();
        boolean critical = event.isCritical();
        KnockBacks knockBack = event.getKnockback();
        double damage = event.getDamage() * tuning.damageScale();

        for (int i = 1; i <= tuning.extraSlashCount(); i++) {
            // Slash i runs i intervals after now: with intervalTicks 3 and two extra slashes at
            // game time 100 they run at 103 and 106. The long cast keeps the product from
            // overflowing int.
            long runAt = server.m_129783_().m_46467_() + ((long) tuning.intervalTicks() * i);
            schedule(server, runAt, () -> {
                // The player may have been removed or stopped meeting this check by the time the
                // task runs; then that slash is skipped.
                if (player.m_213877_() || !player.m_6084_()) {
                    return;
                }
                FollowUpSlashHelper.spawnFollowUpSlash(player, roll, critical, damage, knockBack, magic);
            });
        }
    }

    /**
     * Summons a sword formation right away instead of queuing it. It is disabled only when both
     * the flat damage and the weapon scale are at or below zero, or when there are no swords or no
     * chance.
     */
    private static void enqueueSomanySwords(Player player,
            ISlashBladeState state,
            RegistryObject<SpecialEffect> effect,
            SpecialEffectConfig.ManySwordTuning tuning) {
        ResourceLocation effectId = effect.getId();
        if (!state.hasSpecialEffect(effectId)
                || (tuning.baseDamage() <= 0.0 && tuning.weaponAttackScale() <= 0.0)
                || tuning.swordCount() <= 0
                || tuning.triggerChance() <= 0.0) {
            return;
        }

        if (effect.get().getRequestLevel() > player.f_36078_) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        long gameTime = server.m_129783_().m_46467_();
        // The cooldown is checked before the chance roll and set only after a roll succeeds, so
        // failed rolls never start a cooldown.
        if (isCoolingDown(player, effectId, gameTime)) {
            return;
        }

        if (tuning.triggerChance() < 1.0 && player.m_217043_().m_188500_() >= tuning.triggerChance()) {
            return;
        }

        // A cooldown of zero or less records nothing, so the effect can fire on every slash.
        if (tuning.cooldownTicks() > 0) {
            setCooldown(player, effectId, gameTime + tuning.cooldownTicks());
        }

        SomanySwordHelper.spawnStandbyFormation(player, tuning);
    }

    /**
     * Fires one drive projectile built from the slash. Gates and cooldown follow the same order as
     * the many-sword effect.
     */
    private static void enqueueSlashDrive(Player player,
            SlashBladeEvent.DoSlashEvent event,
            ISlashBladeState state,
            RegistryObject<SpecialEffect> effect,
            SpecialEffectConfig.SlashDriveTuning tuning) {
        ResourceLocation effectId = effect.getId();
        if (!state.hasSpecialEffect(effectId) || tuning.triggerChance() <= 0.0) {
            return;
        }

        if (effect.get().getRequestLevel() > player.f_36078_) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        long gameTime = server.m_129783_().m_46467_();
        if (isCoolingDown(player, effectId, gameTime)) {
            return;
        }

        if (tuning.triggerChance() < 1.0 && player.m_217043_().m_188500_() >= tuning.triggerChance()) {
            return;
        }

        if (tuning.cooldownTicks() > 0) {
            setCooldown(player, effectId, gameTime + tuning.cooldownTicks());
        }

        // For example, slash damage 10, damageScale 0.8 and baseDamageOffset 2 give a drive damage
        // of 10.
        double driveDamage = event.getDamage() * tuning.damageScale() + tuning.baseDamageOffset();
        SlashDriveHelper.spawnSlashDrive(player, event.getRoll(), event.isCritical(), driveDamage,
                tuning.lifetime(), (float) tuning.speed());
    }

    /**
     * Adds a bonus based on the target's health to the hurt amount in place.
     */
    private static void enqueuePercentHpDamage(Player player,
            LivingEntity target,
            LivingHurtEvent event,
            ISlashBladeState state,
            RegistryObject<SpecialEffect> effect,
            SpecialEffectConfig.PercentHpDamageTuning tuning) {
        ResourceLocation effectId = effect.getId();
        if (!state.hasSpecialEffect(effectId) || tuning.triggerChance() <= 0.0) {
            return;
        }

        // The damage-source filter runs before the level, cooldown and chance gates, so hits that
        // do not qualify neither roll nor use up the cooldown.
        if (!shouldApplyPercentHpDamage(player, event, state, tuning)) {
            return;
        }

        if (effect.get().getRequestLevel() > player.f_36078_) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        long gameTime = server.m_129783_().m_46467_();
        if (isCoolingDown(player, effectId, gameTime)) {
            return;
        }

        if (tuning.triggerChance() < 1.0 && player.m_217043_().m_188500_() >= tuning.triggerChance()) {
            return;
        }

        // The cooldown is set before the bonus is worked out, so a bonus of zero still uses it up.
        if (tuning.cooldownTicks() > 0) {
            setCooldown(player, effectId, gameTime + tuning.cooldownTicks());
        }

        // useMaxHealth picks target.m_21233_() over target.m_21223_(). For example, a health base
        // of 200 with healthRatioDamage 0.05 and flatBonusDamage 3 gives 13 before global
        // multipliers.
        double healthBase = tuning.useMaxHealth() ? (double) target.m_21233_() : target.m_21223_();
        double bonusDamage = healthBase * tuning.healthRatioDamage() + tuning.flatBonusDamage();
        // Only an exact zero is skipped; a negative bonus is still applied and lowers the amount.
        if (bonusDamage == 0.0) {
            return;
        }

        bonusDamage = DamageScalingHelper.applyGlobalDamageMultipliers(player, bonusDamage);
        event.setAmount((float) (event.getAmount() + bonusDamage));
    }

    /**
     * Decides which hits the percent-HP effect may boost. In player-attack-only mode it takes
     * player-attack damage except the sakura-end final hit. Otherwise it takes only that final
     * hit, drive projectiles, or damage whose direct source is a sakura cage.
     */
    private static boolean shouldApplyPercentHpDamage(Player player,
            LivingHurtEvent event,
            ISlashBladeState state,
            SpecialEffectConfig.PercentHpDamageTuning tuning) {
        if (tuning.playerAttackOnly()) {
            return isPlayerAttack(event) && !isSakuraEndFinalDamage(player, event, state);
        }
        return isSakuraEndFinalDamage(player, event, state)
                || isSlashDriveDamage(event)
                || event.getSource().m_7640_() instanceof SakuraCageEntity;
    }

    private static boolean isSakuraEndFinalDamage(Player player, LivingHurtEvent event, ISlashBladeState state) {
        // Needs both a player-attack damage type and the blade's current combo state being
        // SAKURA_END_FINAL, resolved for this player.
        return isPlayerAttack(event)
                && CSAComboRegistry.SAKURA_END_FINAL.getId().equals(state.resolvCurrentComboState(player));
    }

    private static boolean isPlayerAttack(LivingHurtEvent event) {
        // Compares the source's damage type with DamageTypes.f_268464_.
        return event.getSource().m_276093_(DamageTypes.f_268464_);
    }

    private static boolean isSlashDriveDamage(LivingHurtEvent event) {
        // Matches when the direct source entity is a slash-blade drive, whatever drive effect
        // spawned it.
        return event.getSource().m_7640_() instanceof EntityDrive;
    }

    /**
     * Spawns an explosion sword on player-attack hits. Unlike the other effects, the cooldown is
     * set by a task queued for the next game tick, so hits handled before that task runs are not
     * blocked by this cooldown.
     */
    private static void enqueueExplosionSword(Player player,
            LivingEntity target,
            LivingHurtEvent event,
            ISlashBladeState state,
            RegistryObject<SpecialEffect> effect,
            SpecialEffectConfig.ExplosionSwordTuning tuning) {
        ResourceLocation effectId = effect.getId();
        if (!state.hasSpecialEffect(effectId) || tuning.triggerChance() <= 0.0) {
            return;
        }

        if (!event.getSource().m_276093_(DamageTypes.f_268464_)) {
            return;
        }

        if (effect.get().getRequestLevel() > player.f_36078_) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        long gameTime = server.m_129783_().m_46467_();
        if (isCoolingDown(player, effectId, gameTime)) {
            return;
        }

        if (tuning.triggerChance() < 1.0 && player.m_217043_().m_188500_() >= tuning.triggerChance()) {
            return;
        }

        ExplosionSwordHelper.spawnExplosionSword(player, target, tuning);

        if (tuning.cooldownTicks() > 0) {
            // The cooldown counts from the game time when the task runs: with a hurt at 100 and
            // cooldownTicks 40, a task run at game time 101 sets readiness to 141.
            schedule(server, gameTime + 1L, () -> {
                if (player.m_213877_() || !player.m_6084_()) {
                    return;
                }
                setCooldown(player, effectId, server.m_129783_().m_46467_() + tuning.cooldownTicks());
            });
        }
    }

    /**
     * Checks only that the effect is present, the chance is positive and the hit is a player
     * attack. The effect and tuning are passed whole to FireBladeHelper.tryApplyConfiguredStack,
     * and this method does no level, cooldown or chance checks.
     */
    private static void enqueueFireBlade(Player player,
            LivingEntity target,
            LivingHurtEvent event,
            ISlashBladeState state,
            RegistryObject<SpecialEffect> effect,
            SpecialEffectConfig.FireBladeTuning tuning) {
        ResourceLocation effectId = effect.getId();
        if (!state.hasSpecialEffect(effectId) || tuning.triggerChance() <= 0.0) {
            return;
        }

        if (!event.getSource().m_276093_(DamageTypes.f_268464_)) {
            return;
        }

        FireBladeHelper.tryApplyConfiguredStack(player, target, state, effect, tuning);
    }

    /**
     * Works like the slash drive, with visual and hitbox scale factors narrowed to float for the
     * wither drive.
     */
    private static void enqueueWitherDrive(Player player,
            SlashBladeEvent.DoSlashEvent event,
            ISlashBladeState state,
            RegistryObject<SpecialEffect> effect,
            SpecialEffectConfig.WitherDriveTuning tuning) {
        ResourceLocation effectId = effect.getId();
        if (!state.hasSpecialEffect(effectId) || tuning.triggerChance() <= 0.0) {
            return;
        }

        if (effect.get().getRequestLevel() > player.f_36078_) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        long gameTime = server.m_129783_().m_46467_();
        if (isCoolingDown(player, effectId, gameTime)) {
            return;
        }

        if (tuning.triggerChance() < 1.0 && player.m_217043_().m_188500_() >= tuning.triggerChance()) {
            return;
        }

        if (tuning.cooldownTicks() > 0) {
            setCooldown(player, effectId, gameTime + tuning.cooldownTicks());
        }

        double driveDamage = event.getDamage() * tuning.damageScale() + tuning.baseDamageOffset();
        SlashDriveHelper.spawnWitherDrive(player, event.getRoll(), event.isCritical(), driveDamage,
                tuning.lifetime(), (float) tuning.speed(),
                (float) tuning.visualScale(), (float) tuning.hitboxScale());
    }

    /**
     * Uses the same tuning type as the wither drive and the same gates, but spawns the blade drive
     * variant.
     */
    private static void enqueueBladeDrive(Player player,
            SlashBladeEvent.DoSlashEvent event,
            ISlashBladeState state,
            RegistryObject<SpecialEffect> effect,
            SpecialEffectConfig.WitherDriveTuning tuning) {
        ResourceLocation effectId = effect.getId();
        if (!state.hasSpecialEffect(effectId) || tuning.triggerChance() <= 0.0) {
            return;
        }

        if (effect.get().getRequestLevel() > player.f_36078_) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        long gameTime = server.m_129783_().m_46467_();
        if (isCoolingDown(player, effectId, gameTime)) {
            return;
        }

        if (tuning.triggerChance() < 1.0 && player.m_217043_().m_188500_() >= tuning.triggerChance()) {
            return;
        }

        if (tuning.cooldownTicks() > 0) {
            setCooldown(player, effectId, gameTime + tuning.cooldownTicks());
        }

        double driveDamage = event.getDamage() * tuning.damageScale() + tuning.baseDamageOffset();
        SlashDriveHelper.spawnBladeDrive(player, event.getRoll(), event.isCritical(), driveDamage,
                tuning.lifetime(), (float) tuning.speed(),
                (float) tuning.visualScale(), (float) tuning.hitboxScale());
    }

    // Tracks the current combo chain; once the player leaves it after holding its terminal
    // combo long enough, the player's explosion swords are detonated.
    private static void tickExplosionSwordCombo(Player player) {
        ItemStack blade = player.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        // Without either explosion-sword effect on the held blade, any tracking left over is
        // erased so that a later blade starts fresh.
        if (state == null || (!state.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD.getId())
                && !state.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD_EX.getId()))) {
            clearExplosionSwordComboState(player);
            return;
        }

        Map.Entry<Integer, ResourceLocation> comboStateTicks = state.resolvCurrentComboStateTicks(player);
        ResourceLocation comboId = comboStateTicks.getValue();
        int comboTicks = comboStateTicks.getKey();
        // A stored name that matches no chain reads back as NONE, which means nothing is tracked.
        ExplosionSwordComboChain trackedChain = ExplosionSwordComboChain.fromSerialized(
                player.getPersistentData().m_128461_(EXPLOSION_SWORD_CHAIN_PATH));
        ExplosionSwordComboChain currentChain = ExplosionSwordComboChain.resolve(comboId);

        // Tracking starts the first tick the player is in any chain's combo. This tick only
        // records the chain.
        if (trackedChain == ExplosionSwordComboChain.NONE) {
            if (currentChain != ExplosionSwordComboChain.NONE) {
                beginExplosionSwordComboTracking(player, currentChain);
            }
            return;
        }

        // While the player stays in the tracked chain, only time spent in its terminal combo is
        // kept, as the highest tick count seen.
        if (currentChain == trackedChain) {
            if (trackedChain.isTerminal(comboId)) {
                int maxSeenTicks = Math.max(player.getPersistentData().m_128451_(EXPLOSION_SWORD_TERMINAL_TICKS_PATH),
                        comboTicks);
                player.getPersistentData().m_128405_(EXPLOSION_SWORD_TERMINAL_TICKS_PATH, maxSeenTicks);
            }
            return;
        }

        // Moving straight into another chain restarts tracking with a zero count and detonates
        // nothing.
        if (currentChain != ExplosionSwordComboChain.NONE) {
            beginExplosionSwordComboTracking(player, currentChain);
            return;
        }

        // Detonation happens only when the player leaves every chain. For example, A5_EX needs 11
        // terminal ticks, so leaving after 12 ticks in combo_a5ex_end detonates and leaving after
        // 8 does not. A3 and A4_EX need 0, and the stored count starts at 0 and only grows, so
        // leaving those chains always detonates.
        int terminalTicks = player.getPersistentData().m_128451_(EXPLOSION_SWORD_TERMINAL_TICKS_PATH);
        if (terminalTicks >= trackedChain.requiredTerminalTicks()) {
            ExplosionSwordHelper.triggerOwnedExplosions(player);
        }

        // Tracking is cleared whether or not a detonation happened, so the next chain starts from
        // NONE.
        clearExplosionSwordComboState(player);
    }

    private static void schedule(MinecraftServer server, long runAt, Runnable action) {
        // No deduplication is done; each call adds a separate task.
        PENDING_TASKS.add(new ScheduledTask(server, runAt, action));
    }

    /**
     * An effect with no map, or a player with no entry, reads as ready. For example, with readyAt
     * 140 the effect is still cooling at 139; at 140 the entry is removed and the effect is ready.
     */
    private static boolean isCoolingDown(Player player, ResourceLocation effectId, long gameTime) {
        Map<UUID, Long> cooldownByPlayer = COOLDOWNS.get(effectId);
        if (cooldownByPlayer == null) {
            return false;
        }

        UUID playerId = player.m_20148_();
        long readyAt = cooldownByPlayer.getOrDefault(playerId, 0L);
        if (readyAt <= gameTime) {
            // Expired entries and empty inner maps are removed here, which keeps COOLDOWNS from
            // growing with old players.
            cooldownByPlayer.remove(playerId);
            if (cooldownByPlayer.isEmpty()) {
                COOLDOWNS.remove(effectId);
            }
            return false;
        }
        return true;
    }

    private static void setCooldown(Player player, ResourceLocation effectId, long readyAt) {
        // Replaces any earlier ready time for this player and effect, even a later one.
        COOLDOWNS.computeIfAbsent(effectId, key -> new HashMap<>())
                .put(player.m_20148_(), readyAt);
    }

    /**
     * Removes the player from every effect's map and drops maps that become empty; the iterator is
     * used so entries can be removed while looping.
     */
    private static void clearPlayerCooldowns(UUID playerId) {
        Iterator<Map.Entry<ResourceLocation, Map<UUID, Long>>> iterator = COOLDOWNS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map<UUID, Long> cooldownByPlayer = iterator.next().getValue();
            cooldownByPlayer.remove(playerId);
            if (cooldownByPlayer.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Overwrites the chain name and resets the terminal tick count, which also serves to switch
     * chains.
     */
    private static void beginExplosionSwordComboTracking(Player player, ExplosionSwordComboChain chain) {
        player.getPersistentData().m_128359_(EXPLOSION_SWORD_CHAIN_PATH, chain.serializedName());
        player.getPersistentData().m_128405_(EXPLOSION_SWORD_TERMINAL_TICKS_PATH, 0);
    }

    /**
     * Removes both keys, so the next read resolves to NONE.
     */
    private static void clearExplosionSwordComboState(Player player) {
        player.getPersistentData().m_128473_(EXPLOSION_SWORD_CHAIN_PATH);
        player.getPersistentData().m_128473_(EXPLOSION_SWORD_TERMINAL_TICKS_PATH);
    }

    /**
     * Each chain has a name kept in persistent data, its terminal combo, and the terminal ticks
     * needed before leaving it detonates the swords.
     */
    private enum ExplosionSwordComboChain {
        NONE("", null, 0),
        A3("a3", COMBO_A3_END3, 0),
        A4_EX("a4_ex", COMBO_A4_EX_END2, 0),
        A5_EX("a5_ex", COMBO_A5EX_END, 11);

        private final String serializedName;
        private final ResourceLocation terminalCombo;
        private final int requiredTerminalTicks;

        ExplosionSwordComboChain(String serializedName,
                ResourceLocation terminalCombo,
                int requiredTerminalTicks) {
            this.serializedName = serializedName;
            this.terminalCombo = terminalCombo;
            this.requiredTerminalTicks = requiredTerminalTicks;
        }

        private String serializedName() {
            return serializedName;
        }

        private int requiredTerminalTicks() {
            return requiredTerminalTicks;
        }

        private boolean isTerminal(ResourceLocation comboId) {
            // NONE has no terminal combo, so the null test makes it match nothing.
            return terminalCombo != null && terminalCombo.equals(comboId);
        }

        /**
         * Linear scan over the constants; any unknown name maps to NONE.
         */
        private static ExplosionSwordComboChain fromSerialized(String serializedName) {
            for (ExplosionSwordComboChain chain : values()) {
                if (chain.serializedName.equals(serializedName)) {
                    return chain;
                }
            }
            return NONE;
        }

        /**
         * Maps each combo id in a group to its chain, and any other combo, including null, to
         * NONE.
         */
        private static ExplosionSwordComboChain resolve(ResourceLocation comboId) {
            if (COMBO_A3.equals(comboId)
                    || COMBO_A3_END.equals(comboId)
                    || COMBO_A3_END2.equals(comboId)
                    || COMBO_A3_END3.equals(comboId)) {
                return A3;
            }
            if (COMBO_A4_EX.equals(comboId)
                    || COMBO_A4_EX_END.equals(comboId)
                    || COMBO_A4_EX_END2.equals(comboId)) {
                return A4_EX;
            }
            if (COMBO_A5EX.equals(comboId) || COMBO_A5EX_END.equals(comboId)) {
                return A5_EX;
            }
            return NONE;
        }
    }

    /**
     * The server reference lets onServerTick run each task only for the server that queued it.
     */
    private record ScheduledTask(MinecraftServer server, long runAt, Runnable action) {
    }
}
