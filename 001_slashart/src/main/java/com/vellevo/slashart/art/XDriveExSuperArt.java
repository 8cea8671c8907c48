/*
 * Runs a timed, server-side slash art for each user that holds a matching blade. activate chooses
 * the combo state, begin registers a Cast under the user's UUID in the shared ACTIVE map, and each
 * server tick advances every Cast through four stages: spawning the visual one tick later,
 * switching to the rapid motion at WINDUP, landing 24 scheduled cuts, and a single burst at BURST.
 * A Cast leaves the map through finish when it becomes invalid, is cancelled or reaches END, and
 * the whole map is emptied when the server stops.
 */
package com.vellevo.slashart.art;

import com.vellevo.library.vfx.TimeStopOptions;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.config.XDriveExSuperSettings;
import com.vellevo.slashart.entity.HeavenfallEffectEntity;
import com.vellevo.slashart.entity.XDriveExSuperEntity;
import com.vellevo.slashart.integration.SlashArtScreenEffects;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;
import com.vellevo.slashart.util.VelleVoScreenShake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class XDriveExSuperArt {
  public static final ResourceLocation ID = new ResourceLocation("star_fantasy", "x_drive_ex");
  public static final int WINDUP = 20;
  public static final int DASH = 10;
  public static final int SHEATH = 36;
  public static final int BURST = 56;
  public static final int END = 69;
  public static final double DISTANCE = 10.0D;
  public static final double CUT_RADIUS = 10.0D;
  public static final double CUT_SCALE = 1.6875D;
  public static final int CUT_COUNT = 24;
  public static final int CUT_DURATION = 20;
  public static final int CUT_HEIGHT = 6;

  // Tick offset after the windup at which the given cut lands; cuts repeat in groups of 12.
  public static double cutBirth(int i) {
    return HeavenfallEffectEntity.CUTS.get(i % 12).birth() / 2.0D + i / 12 * 10;
  }

  /**
   * Holds at most one Cast per user UUID; begin refuses a second one while an entry exists.
   */
  private static final Map<UUID, Cast> ACTIVE = new HashMap<>();

  private XDriveExSuperArt() {
  }

  public static ResourceLocation activate(LivingEntity user) {
    if (!user.m_20096_()) {
      return ComboStateRegistry.NONE.getId();
    }
    XDriveExSuperSettings.Tuning tuning = AddonConfig.xDriveExSuper();
    // The 1.0E-6 tolerance lets a rank that falls a hair short of the required value through float
    // error count as reached, so 2.9999999 against 3 takes the super path; a clearly lower rank
    // gets combo B instead.
    return SlashArtRankHelper.getDisplayedRankLevel(user) + 1.0E-6D < tuning.superRequiredRank()
        ? CSAComboRegistry.X_DRIVE_EX_COMBO_B.getId()
        : CinematicArtMotion.X_DRIVE_WINDUP.id();
  }

  public static void begin(LivingEntity user) {
    if (!user.m_20096_()) {
      return;
    }
    XDriveExSuperSettings.Tuning tuning = AddonConfig.xDriveExSuper();
    // Repeats the rank and m_20096_ checks from activate, so a Cast is only created on the same
    // terms that selected the windup.
    if (SlashArtRankHelper.getDisplayedRankLevel(user) + 1.0E-6D < tuning.superRequiredRank()) {
      return;
    }
    if (!(user.m_9236_() instanceof ServerLevel level)
        || ACTIVE.containsKey(user.m_20148_())) {
      return;
    }
    ItemStack blade = user.m_21205_();
    ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
    if (blade.m_41619_() || state == null || state.isBroken() || state.isSealed()
        || !ID.equals(state.getSlashArtsKey())) {
      return;
    }
    // The Cast records its origin, yaw and endpoint here, so later movement of the user does not
    // move the strike.
    ACTIVE.put(user.m_20148_(), new Cast(level, user, blade, tuning));
    CinematicArtMotion.lockMovement(user, 2);
    user.m_20256_(Vec3.f_82478_);
  }

  /**
   * True only in the gap between begin and the first tick that spawns the visual, while the Cast
   * is still valid.
   */
  public static boolean entryProtection(LivingEntity user) {
    Cast cast = ACTIVE.get(user.m_20148_());
    return cast != null && cast.visual == null && cast.valid();
  }

  public static void cancelMotion(LivingEntity user) {
    Cast cast = ACTIVE.get(user.m_20148_());
    if (cast == null || !CinematicArtMotion.canCancel(user)) {
      return;
    }
    // Past BURST the burst fires before cancelling, so its damage is not lost; burst() ignores
    // repeat calls.
    if (cast.age() >= BURST) {
      cast.burst();
    }
    // The flag only takes effect in the next tick, where finish runs and skips stopping the
    // motion.
    cast.cancelled = true;
    if (cast.visual != null) {
      cast.visual.releasePose();
    }
  }

  @SubscribeEvent
  public static void tick(TickEvent.ServerTickEvent event) {
    if (event.phase != TickEvent.Phase.END) {
      return;
    }
    // Iterates over a copy because finish removes entries from ACTIVE inside this loop.
    for (Cast cast : List.copyOf(ACTIVE.values())) {
      if (!cast.valid()) {
        finish(cast);
        continue;
      }
      if (cast.visual == null) {
        // started is one tick after begin, so the visual, sound, radial effect and cooldown are
        // set up on the following tick.
        if (cast.level.m_46467_() < cast.started) {
          continue;
        }
        CinematicArtMotion.play(cast.user, CinematicArtMotion.X_DRIVE_WINDUP);
        cast.visual = new XDriveExSuperEntity(cast.level, cast.user, cast.origin, cast.yaw, cast.color,
            cast.tuning.burstRadius(), cast.started);
        cast.level.m_7967_(cast.visual);
        cast.startRadial();
        cast.level.m_6263_(null, cast.origin.f_82479_, cast.origin.f_82480_, cast.origin.f_82481_,
            CSASoundRegistry.SWORD_ATTACK_1.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        // The cooldown end is measured from the tick of begin (started - 1) plus the configured
        // length.
        SlashArtCooldownHelper.setCooldown(cast.blade,
            cast.started - 1L + cast.tuning.cooldownTicks(), cast.tuning.cooldownTicks());
      }
      long age = cast.age();
      if (age >= WINDUP && !cast.rapid) {
        cast.rapid = true;
        cast.clearRadial();
        CinematicArtMotion.play(cast.user, CinematicArtMotion.X_DRIVE_RAPID);
        cast.level.m_6263_(null, cast.endpoint.f_82479_, cast.endpoint.f_82480_, cast.endpoint.f_82481_,
            CSASoundRegistry.FIREFLY_SLASH_COMBO.get(), SoundSource.PLAYERS, 3.0F, 1.0F);
      }
      // A while loop lets several cuts land in one tick when their scheduled times fall together;
      // ceil rounds a fractional birth up to the next whole tick.
      while (cast.cuts < CUT_COUNT && age >= WINDUP + Math.ceil(cutBirth(cast.cuts))) {
        cast.cuts++;
        // Each cut deals a 1/24 share of 10% of the total: with totalDamage 240, each cut does 1.0
        // and all 24 together do 24.
        cast.damage(CUT_RADIUS, cast.totalDamage * 0.1F / CUT_COUNT, true);
      }
      if (age >= BURST) {
        cast.burst();
      }
      if (cast.cancelled || age >= END) {
        finish(cast);
      }
    }
  }

  private static void finish(Cast cast) {
    // Two-argument remove only succeeds if this exact Cast is still mapped, so a second finish for
    // the same Cast does nothing.
    if (!ACTIVE.remove(cast.user.m_20148_(), cast)) {
      return;
    }
    cast.clearRadial();
    if (cast.visual != null) {
      cast.visual.releasePose();
      // m_146870_ is called on the visual only when no burst happened; after a burst the entity is
      // left in place.
      if (!cast.burst) {
        cast.visual.m_146870_();
      }
    }
    // A cancelled cast leaves the motion alone, since the cancellation came from the motion side.
    if (!cast.cancelled) {
      CinematicArtMotion.stopIfOwnedBy(cast.user, CinematicArtMotion.X_DRIVE_WINDUP,
          CinematicArtMotion.X_DRIVE_RAPID);
    }
  }

  @SubscribeEvent
  public static void stopped(ServerStoppedEvent event) {
    ACTIVE.clear();
  }

  private static final class Cast {
    final ServerLevel level;
    final LivingEntity user;
    final ItemStack blade;
    final XDriveExSuperSettings.Tuning tuning;
    final List<ServerPlayer> recipients;
    final long started;
    final Vec3 origin, endpoint;
    final float yaw, totalDamage;
    final int color;
    final UUID radialId = UUID.randomUUID();
    XDriveExSuperEntity visual;
    int cuts;
    boolean rapid, burst, cancelled;

    Cast(ServerLevel level, LivingEntity user, ItemStack blade, XDriveExSuperSettings.Tuning tuning) {
      this.level = level;
      this.user = user;
      this.blade = blade;
      this.tuning = tuning;
      // Set one tick ahead so that the tick handler waits a tick before spawning the visual.
      started = level.m_46467_() + 1L;
      origin = user.m_20182_();
      yaw = user.m_146908_();
      // The endpoint lies DISTANCE (10) blocks out along the direction m_82498_ builds from pitch
      // 0 and the stored yaw, so the strike stays level whatever the user's pitch.
      endpoint = origin.m_82549_(Vec3.m_82498_(0.0F, yaw).m_82490_(DISTANCE));
      color = blade.getCapability(ItemSlashBlade.BLADESTATE)
          .map(ISlashBladeState::getColorCode).orElse(0x34EDC5);
      // Computed once at cast start from the user's attribute, the configured multiplier and the
      // global multipliers; later changes to the attribute do not alter this cast.
      totalDamage = (float) DamageScalingHelper.applyGlobalDamageMultipliers(user,
          user.m_21133_(Attributes.f_22281_) * tuning.burstTotalDamageMultiplier());
      AddonConfig.SectorSlashDriveFinalTuning s = AddonConfig.sectorSlashDriveFinal();
      recipients = new ArrayList<>();
      // Recipients are collected once, using the sector slash drive's sync settings, so players
      // who arrive later get no screen effects.
      VelleVoScreenShake.collectRecipients(user, level, endpoint,
          s.syncScreenEffectsToNearbyPlayers(), s.screenEffectSyncRange()).forEach(recipients::add);
    }

    long age() {
      return level.m_46467_() - started;
    }

    Vec3 center() {
      return endpoint.m_82520_(0.0D, CUT_HEIGHT, 0.0D);
    }

    boolean valid() {
      // The held stack is compared by identity, so swapping to another instance of the same blade
      // ends the cast.
      return user.m_6084_() && !user.m_213877_() && user.m_9236_() == level
          && user.m_21205_() == blade && !blade.m_41619_()
          && blade.getCapability(ItemSlashBlade.BLADESTATE).map(state -> {
            return !state.isBroken() && !state.isSealed() && ID.equals(state.getSlashArtsKey())
                && (cancelled
                    || (rapid ? CinematicArtMotion.X_DRIVE_RAPID : CinematicArtMotion.X_DRIVE_WINDUP)
                        .id().equals(state.getComboSeq())
                    || age() >= END && ComboStateRegistry.NONE.getId().equals(state.getComboSeq()));
          }).orElse(false);
    }

    void startRadial() {
      for (ServerPlayer p : recipients) {
        SlashArtScreenEffects.radial(p, radialId, center(), started,
            new TimeStopOptions(0, CUT_DURATION, 0, 0.3136F, 0.025F, 0.0F, 4));
      }
    }

    void clearRadial() {
      for (ServerPlayer p : recipients) {
        // Players who have left the level are skipped.
        if (p.m_9236_() == level) {
          SlashArtScreenEffects.clear(p, radialId);
        }
      }
    }

    List<LivingEntity> targets(double radius, Vec3 center) {
      TargetingConditions conditions = TargetSelector.getAreaAttackPredicate(0.0D);
      // Searches a cube of the given radius, then keeps only entities whose bounds meet the
      // sphere, excluding the user.
      return level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius),
          e -> e != user && e.m_6084_() && !e.m_213877_()
              && conditions.m_26885_(user, e)
              && HeavenfallEffectEntity.intersectsSphere(e.m_20191_(), center, radius));
    }

    void damage(double radius, float amount, boolean root) {
      // Cuts that immobilize are centred CUT_HEIGHT (6) blocks above the endpoint; other hits use
      // the endpoint itself.
      for (LivingEntity target : targets(radius, root ? center() : endpoint)) {
        hit(target, amount, root);
      }
    }

    void hit(LivingEntity target, float amount, boolean root) {
      if (!target.m_6084_() || target.m_213877_()) {
        return;
      }
      // The target's velocity is saved before the attack and restored after it, so the attack
      // leaves its motion unchanged; f_19864_ is set after the restore.
      Vec3 movement = target.m_20184_();
      if (amount > 0.0F) {
        AttackManager.doAttackWith(
            user instanceof Player player ? level.m_269111_().m_269075_(player)
                : level.m_269111_().m_269333_(user),
            amount, target, true, true);
      }
      target.m_20256_(movement);
      target.f_19864_ = true;
      if (root) {
        // Immobilize lasts 40 ticks and is renewed by each cut that hits.
        target.m_7292_(new MobEffectInstance(CSAMobEffectRegistry.IMMOBILIZE.get(), 40, 0, false, false, true));
      }
    }

    void burst() {
      // Without a visual there is nothing to burst, so a cancel before the first tick produces no
      // burst.
      if (burst || visual == null) {
        return;
      }
      burst = true;
      visual.burst(level.m_46467_());
      for (LivingEntity target : targets(tuning.burstRadius(), endpoint)) {
        for (int i = 0; i < tuning.burstHitCount(); i++) {
          // Each target takes burstHitCount hits that together make up totalDamage: with 30 total
          // and 3 hits, each hit does 10.
          hit(target, totalDamage / tuning.burstHitCount(), false);
        }
      }
      SlashArtRankHelper.setDisplayedRankLevel(user, tuning.postBurstRank());
      AttackManager.playQuickSheathSoundAction(user);
      level.m_6263_(null, endpoint.f_82479_, endpoint.f_82480_, endpoint.f_82481_,
          CSASoundRegistry.FIREFLY_BURST.get(), SoundSource.PLAYERS, 3.0F, 1.0F);
      // A fresh id keeps this radial effect separate from the cut radial, which clearRadial
      // removes at finish.
      UUID burstId = UUID.randomUUID();
      for (ServerPlayer p : recipients) {
        if (p.m_9236_() == level) {
          SlashArtScreenEffects.impactShake(p, 0, 10, 30, 1.0F);
          SlashArtScreenEffects.radial(p, burstId, endpoint, level.m_46467_(),
              new TimeStopOptions(0, CUT_DURATION, 0, 0.3136F, 0.025F, 0.0F, 4));
        }
      }
      CinematicArtMotion.unlockMovement(user);
    }
  }
}
