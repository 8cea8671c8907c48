/*
 * Runs the Heavenfall slash art. activate picks a combo id, and begin spawns a
 * HeavenfallEffectEntity on the server and records it in ACTIVE under the user's UUID. Each server
 * level tick, in the END phase, calls tickHorizontalSlash on the effects belonging to that level.
 * withSlashHit sets a thread-local owner around an attack, so the lowest-priority damage listener
 * roots and stuns only targets hurt by that owner. While an effect is active, combo input stays at
 * the current sequence; finish and clearRuntimeState remove entries.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.HeavenfallConfig;
import com.vellevo.slashart.entity.HeavenfallEffectEntity;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class HeavenfallArt {
    public static final ResourceLocation ART_ID = VelleVoSlashArtMod.id("heavenfall");
    /**
     * Returned by activate when no combo should start.
     */
    private static final ResourceLocation NONE = new ResourceLocation("slashblade", "none");
    /**
     * At most one effect per user UUID. This static map is shared by every level, the event
     * handlers and the art callbacks.
     */
    private static final Map<UUID, HeavenfallEffectEntity> ACTIVE = new HashMap<>();
    // Attacker whose Heavenfall slash is currently being applied on this thread.
    private static final ThreadLocal<LivingEntity> CURRENT_SLASH_OWNER = new ThreadLocal<>();

    /**
     * Null unless called from inside withSlashHit.
     */
    public static LivingEntity currentSlashOwner() {
        return CURRENT_SLASH_OWNER.get();
    }

    /**
     * Returns NONE if m_6084_ or m_20096_ is false, an effect (including the super art) is already
     * active, or the held blade's cooldown is running at the current game time. Otherwise, a
     * displayed rank at or above SUPER_REQUIRED_RANK selects the super combo.
     */
    public static ResourceLocation activate(final LivingEntity user) {
        if (!user.m_6084_() || !user.m_20096_() || isActive(user)
                || SlashArtCooldownHelper.hasActiveCooldown(user.m_21205_(), user.m_9236_().m_46467_())) return NONE;
        return SlashArtRankHelper.getDisplayedRankLevel(user) >= HeavenfallConfig.SUPER_REQUIRED_RANK.get()
                ? CSAComboRegistry.HEAVENFALL_SUPER.getId()
                : CSAComboRegistry.HEAVENFALL_SLASH.getId();
    }

    public static void begin(final LivingEntity user) {
        // Requires a ServerLevel, and later a blade state that is neither broken nor sealed and
        // whose slash art key equals ART_ID.
        if (!(user.m_9236_() instanceof ServerLevel level) || !user.m_20096_() || isActive(user)) return;
        final ItemStack blade = user.m_21205_();
        final ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null || state.isBroken() || state.isSealed() || !ART_ID.equals(state.getSlashArtsKey())) return;

        // The tuning is snapshotted once, so the effect and the cooldown use the same values.
        final HeavenfallConfig.Tuning tuning = HeavenfallConfig.snapshot();
        final HeavenfallEffectEntity effect = new HeavenfallEffectEntity(level, user, blade, anchor(user), state.getColorCode(), tuning);
        // If the level rejects the entity, nothing is recorded and no cooldown is set.
        if (!level.m_7967_(effect)) return;
        ACTIVE.put(user.m_20148_(), effect);
        // The cooldown end is the current game time plus cooldownTicks; for example, time 1000 and
        // 60 ticks gives 1060.
        SlashArtCooldownHelper.setCooldown(blade, level.m_46467_() + tuning.cooldownTicks(), tuning.cooldownTicks());
        // Targets are captured only after the entity is in the level and recorded in ACTIVE.
        effect.captureTargets();
        final Vec3 anchor = effect.m_20182_();
        // The sound plays at the effect's position, not the user's.
        level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_,
                CSASoundRegistry.X_DRIVE_FINAL_SUPER_2.get(), SoundSource.PLAYERS, 1.5F, 1.0F);
    }

    // Point four blocks ahead of the user along its yaw.
    public static Vec3 anchor(final LivingEntity user) {
        final double yaw = Math.toRadians(user.m_146908_());
        // Uses -sin and cos of yaw: yaw 0 gives +4 on z, and yaw 90 gives -4 on x.
        return user.m_20182_().m_82520_(-Math.sin(yaw) * 4.0, 0.0, Math.cos(yaw) * 4.0);
    }

    public static void tickSlashPose(final LivingEntity user) {
        user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            // The pose depends on ticks since the last action. Elapsed values 4 to 8 rotate by
            // (elapsed - 3) * 72, which is 72 up to 360 degrees, one full turn. From 9 on the
            // rotation resets, and before 4 nothing changes.
            final long elapsed = user.m_9236_().m_46467_() - state.getLastActionTime();
            if (elapsed >= 4 && elapsed <= 8) {
                UserPoseOverrider.setRot(user, (elapsed - 3) * 72.0F, false);
            } else if (elapsed >= 9) {
                UserPoseOverrider.resetRot(user);
            }
        });
    }

    public static boolean isActive(final LivingEntity user) {
        final HeavenfallEffectEntity effect = ACTIVE.get(user.m_20148_());
        // A recorded effect counts as inactive once its m_213877_ is true or validOwner fails. An
        // active HeavenfallSuperArt also counts as active.
        return (effect != null && !effect.m_213877_() && effect.validOwner()) || HeavenfallSuperArt.isActive(user);
    }

    public static HeavenfallEffectEntity activeEffect(final LivingEntity user) {
        return ACTIVE.get(user.m_20148_());
    }

    @SubscribeEvent
    public static void onLevelTick(final TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) return;
        // Loops over a copy so entries removed during ticking don't disturb the loop. Only effects
        // in the ticking level advance, so each effect ticks once per level tick.
        for (final HeavenfallEffectEntity effect : List.copyOf(ACTIVE.values())) {
            if (effect.m_9236_() == event.level) effect.tickHorizontalSlash();
        }
    }

    public static void withSlashHit(final LivingEntity owner, final Runnable attack) {
        // The previous owner is saved and restored so nested calls unwind correctly. When there
        // was none, the ThreadLocal is removed, so the thread keeps no reference.
        final LivingEntity previous = CURRENT_SLASH_OWNER.get();
        CURRENT_SLASH_OWNER.set(owner);
        try {
            attack.run();
        } finally {
            if (previous == null) CURRENT_SLASH_OWNER.remove();
            else CURRENT_SLASH_OWNER.set(previous);
        }
    }

    // Immobilizes and stuns targets damaged by the current slash owner.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void rootSlashedTarget(final LivingDamageEvent event) {
        final LivingEntity owner = currentSlashOwner();
        // Ignored when the amount is not positive, there is no current owner, the source's m_7639_
        // is not that owner, or the target's level has f_46443_ set.
        if (event.getAmount() <= 0.0F || owner == null || event.getSource().m_7639_() != owner
                || event.getEntity().m_9236_().f_46443_) return;
        final LivingEntity target = event.getEntity();
        // The effect and the stun both last ROOT_TICKS.
        target.m_7292_(new MobEffectInstance(CSAMobEffectRegistry.IMMOBILIZE.get(), HeavenfallEffectEntity.ROOT_TICKS, 0, false, false, true));
        StunManager.setStun(target, HeavenfallEffectEntity.ROOT_TICKS);
    }

    public static boolean isCombo(final ResourceLocation combo) {
        // HEAVENFALL_SUPER is not among these ids.
        return CSAComboRegistry.HEAVENFALL_SLASH.getId().equals(combo)
                || CSAComboRegistry.HEAVENFALL_PAUSE.getId().equals(combo)
                || CSAComboRegistry.HEAVENFALL_SHEATH.getId().equals(combo);
    }

    public static void finish(final LivingEntity user, final HeavenfallEffectEntity effect) {
        // The two-argument remove succeeds only when the mapped effect is this one, so an older
        // effect finishing cannot evict a newer one. The pose is reset only on that success.
        if (user != null && ACTIVE.remove(user.m_20148_(), effect)) UserPoseOverrider.resetRot(user);
    }

    public static void clearRuntimeState() {
        CURRENT_SLASH_OWNER.remove();
        // Each recorded entity is passed to m_146870_ from a copy, and the map is cleared
        // afterwards.
        List.copyOf(ACTIVE.values()).forEach(Entity::m_146870_);
        ACTIVE.clear();
        HeavenfallSuperArt.clearRuntimeState();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void lockComboInput(final SlashBladeEvent.NextComboEvent event) {
        // Setting the next combo to the current sequence keeps the user from advancing while the
        // art runs.
        if (isActive(event.getUser())) event.setNextCombo(event.getSlashBladeState().getComboSeq());
    }

    private HeavenfallArt() {}
}
