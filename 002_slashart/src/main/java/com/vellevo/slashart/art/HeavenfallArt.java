/*
 * Runs the Heavenfall art: activate picks a combo id, begin spawns and registers a
 * HeavenfallEffectEntity, and finish or clearRuntimeState removes it. The static ACTIVE map, keyed
 * by user UUID, is the shared state. isActive, hitSlash and both event handlers read it to decide
 * whether the art is running. While it is active, hitSlash deals the slash damage,
 * rootSlashedTarget immobilizes and stuns targets hit by a marked slash, and lockComboInput holds
 * the combo sequence in place.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.HeavenfallConfig;
import com.vellevo.slashart.entity.HeavenfallEffectEntity;
import com.vellevo.slashart.legacy.LegacyBladeEvents;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.specialeffects.DayBreakHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/// Heavenfall Slash and Heavenfall Super. A high enough displayed rank upgrades the activation into the Super variant.
@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class HeavenfallArt {
    public static final ResourceLocation ART_ID = VelleVoSlashArtMod.id("heavenfall");
    private static final ResourceLocation NONE = new ResourceLocation("slashblade", "none");
    /// Persistent-data key on an `EntitySlashEffect` that marks it as this art's slash and carries its damage.
    public static final String SLASH_DAMAGE_TAG = "VelleVoHeavenfallSlashDamage";

    /**
     * One effect per user UUID. An entry stays until finish or clearRuntimeState, even after its
     * entity is gone, so readers must check it.
     */
    private static final Map<UUID, HeavenfallEffectEntity> ACTIVE = new HashMap<>();

    /**
     * Returns NONE if the user fails m_6084_ or m_20096_, already has a live effect, or the held
     * blade is on cooldown at the current game time. Otherwise a displayed rank at or above
     * SUPER_REQUIRED_RANK selects the Super combo.
     */
    public static ResourceLocation activate(LivingEntity user) {
        if (!user.m_6084_() || !user.m_20096_() || isActive(user) || SlashArtCooldownHelper.hasActiveCooldown(
                user.m_21205_(),
                user.m_9236_().m_46467_()
        )) {
            return NONE;
        }
        return SlashArtRankHelper.getDisplayedRankLevel(user) >= HeavenfallConfig.SUPER_REQUIRED_RANK.get()
                ? CSAComboRegistry.HEAVENFALL_SUPER.getId()
                : CSAComboRegistry.HEAVENFALL_SLASH.getId();
    }

    public static void begin(LivingEntity user) {
        // Repeats the ground and active checks from activate, because begin runs later in the
        // combo and conditions may have changed.
        if (!(user.m_9236_() instanceof ServerLevel level) || !user.m_20096_() || isActive(user)) return;
        ItemStack blade = user.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null || state.isBroken() || state.isSealed() || !ART_ID.equals(state.getSlashArtsKey())) return;
        HeavenfallConfig.Tuning tuning = HeavenfallConfig.snapshot();
        HeavenfallEffectEntity effect = new HeavenfallEffectEntity(level, user, blade, anchor(user), state.getColorCode(), tuning);
        // If the level refuses the entity, nothing is registered and no cooldown is set. The art
        // can then be tried again right away.
        if (!level.m_7967_(effect)) return;
        ACTIVE.put(user.m_20148_(), effect);
        // The cooldown ends at the current time plus cooldownTicks, and the full length is stored
        // too. For example, at time 1000 with 200 ticks it ends at 1200.
        SlashArtCooldownHelper.setCooldown(blade, level.m_46467_() + tuning.cooldownTicks(), tuning.cooldownTicks());
        effect.captureTargets();
        Vec3 anchor = effect.m_20182_();
        level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, (SoundEvent) CSASoundRegistry.X_DRIVE_SUPER_2.get(), SoundSource.PLAYERS, 1.5F, 1.0F);
    }

    /**
     * Returns the point 4 blocks in front of the user on the horizontal plane, worked out from yaw
     * alone. Yaw 0 gives an offset of (0, 0, 4) and yaw 90 gives (-4, 0, 0).
     */
    public static Vec3 anchor(LivingEntity user) {
        double yaw = Math.toRadians(user.m_146908_());
        return user.m_20182_().m_82520_(-Math.sin(yaw) * 4.0D, 0.0D, Math.cos(yaw) * 4.0D);
    }

    public static void tickSlashPose(LivingEntity user) {
        user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(cap -> {
            ISlashBladeState state = (ISlashBladeState) cap;
            // Ticks 10 to 13 after the last action rotate the pose by (elapsed - 9) * 72: 72, 144,
            // 216, then 288 degrees. From tick 14 on the rotation is reset, and before tick 10
            // nothing changes.
            long elapsed = user.m_9236_().m_46467_() - state.getLastActionTime();
            if (elapsed >= 10L && elapsed <= 13L) {
                UserPoseOverrider.setRot(user, (float) (elapsed - 9L) * 72.0F, false);
            } else if (elapsed >= 14L) {
                UserPoseOverrider.resetRot(user);
            }
        });
    }

    public static boolean isActive(LivingEntity user) {
        HeavenfallEffectEntity effect = ACTIVE.get(user.m_20148_());
        // A registered effect counts only while m_213877_ is false and its owner is valid. A
        // running Heavenfall Super also makes this true, whatever the map holds.
        return (effect != null && !effect.m_213877_()) && effect.validOwner() || HeavenfallSuperArt.isActive(user);
    }

    /**
     * Returns the raw map entry, which may be null or already stale. Unlike isActive, it does no
     * validity check.
     */
    public static HeavenfallEffectEntity activeEffect(LivingEntity user) {return ACTIVE.get(user.m_20148_());}

    public static boolean isSlash(EntitySlashEffect slash) {return slash != null && slash.getPersistentData().m_128441_(SLASH_DAMAGE_TAG);}

    /// Hits every targettable entity within 4 blocks along the owner's look direction with the slash's stored damage, skipping `exclude`. Calls `beforeHit` on each living target first and returns the targets hit.
    public static List<Entity> hitSlash(EntitySlashEffect slash, LivingEntity owner, Consumer<LivingEntity> beforeHit, List<Entity> exclude) {
        // Returns an empty list when the art is not active or the stored damage is zero or less,
        // so stray marked slashes deal no damage.
        if (!isActive(owner)) return List.of();
        float damage = (float) slash.getPersistentData().m_128459_(SLASH_DAMAGE_TAG);
        if (damage <= 0.0F) return List.of();
        AABB box = TargetSelector.getResolvedAxisAligned(owner.m_20191_(), owner.m_20154_(), 4.0D);
        List<Entity> targets = new ArrayList<>(TargetSelector.getTargettableEntitiesWithinAABB(owner.m_9236_(), owner, box, 4.0D));
        if (exclude != null) targets.removeAll(exclude);
        // A player owner gets a player-attributed damage source, and any other owner gets a
        // mob-attributed one.
        DamageSource source = owner instanceof Player player ? owner.m_269291_().m_269075_(player) : owner.m_269291_().m_269333_(owner);
        for (Entity target : targets) {
            // beforeHit runs only for living targets and always before the damage. Non-living
            // targets are still attacked.
            if (target instanceof LivingEntity living) beforeHit.accept(living);
            AttackManager.doAttackWith(source, damage, target, true, false);
        }
        return targets;
    }

    /**
     * LOWEST priority means the check sees the damage amount after other handlers have changed it.
     * A hit reduced to zero or less does not root the target.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void rootSlashedTarget(LivingDamageEvent event) {
        EntitySlashEffect slash = DayBreakHelper.currentSlash();
        // Only a hit whose m_7639_ is the shooter of the current marked slash counts. The handler
        // also returns when f_46443_ is true on the target's level.
        if (event.getAmount() <= 0.0F || slash == null || !isSlash(slash)
                || event.getSource().m_7639_() != slash.getShooter() || event.getEntity().m_9236_().f_46443_) return;
        LivingEntity target = event.getEntity();
        // The target gets IMMOBILIZE and a stun, each lasting 20 ticks.
        target.m_7292_(new MobEffectInstance(
                (MobEffect) CSAMobEffectRegistry.IMMOBILIZE.get(), 20, 0, false, false, true));
        StunManager.setStun(target, 20L);
    }

    /**
     * Only the Slash, Pause and Sheath combos count here. HEAVENFALL_SUPER is not checked by this
     * method.
     */
    public static boolean isCombo(ResourceLocation combo) {
        return CSAComboRegistry.HEAVENFALL_SLASH.getId().equals(combo)
                || CSAComboRegistry.HEAVENFALL_PAUSE.getId().equals(combo)
                || CSAComboRegistry.HEAVENFALL_SHEATH.getId().equals(combo);
    }

    public static void finish(LivingEntity user, HeavenfallEffectEntity effect) {
        // Removal succeeds only if the map still holds this exact effect, so a finishing older
        // effect cannot unregister a newer one. The pose reset happens only on that removal.
        if (user != null && ACTIVE.remove(user.m_20148_(), effect)) UserPoseOverrider.resetRot(user);
    }

    public static void clearRuntimeState() {
        // Iterates over a copy of the values, so any change to ACTIVE during the m_146870_ calls
        // cannot disturb the loop.
        List.copyOf(ACTIVE.values()).forEach(Entity::m_146870_);
        ACTIVE.clear();
        HeavenfallSuperArt.clearRuntimeState();
    }

    /**
     * HIGHEST priority sets the next combo before lower-priority handlers run. Setting it to the
     * current sequence keeps the combo from advancing while the art is active.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void lockComboInput(LegacyBladeEvents.NextComboEvent event) {
        if (isActive(event.getUser())) event.setNextCombo(event.getSlashBladeState().getComboSeq());
    }

    private HeavenfallArt() {}
}
