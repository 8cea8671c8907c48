/*
 * Runs a blade sword-attack art in four variants, with an optional super mode. Each activate entry
 * point clears the blade's current combo and records the start tick, the expiry tick, the variant
 * and the super flag in the user's persistent data. It then pushes the user backward and upward
 * and returns the rising-star combo id. On the server it also grants untouchable ticks and spawns
 * phantom swords or star arrows. Each tick, tickActiveSwordAttack reads that stored state to keep
 * the combo on rising star and keep the backstep going, and it erases the state once the combo has
 * moved on or the window has expired. The pose and slash hooks read the same state to pick the
 * tuning for the active variant.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.SomanySwordEntity;
import com.vellevo.slashart.mechanic.SlashArtActionLock;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.specialeffects.SomanySwordHelper;

import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static helpers. Activation state lives in the entity's persistent data under the keys
 * below, so it is kept per entity and is not held on this class.
 */
public final class SwordAttackArt {
   private static final String ACTIVE_START_TICK_PATH = "star_fantasy.sword_attack.start_tick";
   private static final String ACTIVE_UNTIL_TICK_PATH = "star_fantasy.sword_attack.until_tick";
   private static final String ACTIVE_VARIANT_PATH = "star_fantasy.sword_attack.variant";
   private static final String ACTIVE_SUPER_PATH = "star_fantasy.sword_attack.super";
   /**
    * Length of the activation window: markActivated stores start + 32 as the until tick, and
    * isMarkedActive counts the window as open while now <= until.
    */
   private static final int ACTIVE_TOTAL_TICKS = 32;
   private static final long BACKSTEP_ASSIST_TICKS = 5L;
   private static final long COMBO_FORCE_DELAY_TICKS = 1L;
   /**
    * Forcing rising star is retried only for elapsed ticks 1 through 3.
    */
   private static final long COMBO_FORCE_RETRY_TICKS = 3L;
   /**
    * If the combo has left rising star within this many ticks, the backstep keeps going instead of
    * the activation being cleared.
    */
   private static final long COMBO_TRANSITION_GRACE_TICKS = 4L;
   private static final int SWORD_DELAY_MIN_TICKS = 10;
   private static final int SWORD_DELAY_MAX_TICKS = 19;
   private static final double SWORD_TARGET_RANGE = 20.0D;
   private static final int BASE_SUPER_SWORD_COUNT = 2;
   private static final int EX_SUPER_SWORD_COUNT = 5;
   private static final byte SUPER_SWORD_PIERCE = 2;
   private static final byte FINAL_SUPER_SWORD_PIERCE = 1;
   private static final float DEFAULT_SWORD_VISUAL_SCALE = 1.0F;
   private static final float SUPER_SWORD_VISUAL_SCALE = 2.0F;
   private static final double EXPLOSION_VISUAL_SIZE_PER_RADIUS = 1.0D;
   private static final Vec3 ZERO_OFFSET = Vec3.f_82478_;
   private static final float OPENING_ROLL = -57.0F;
   private static final float FINISHER_ROLL = -30.0F;
   private static final float ACTIVE_POSE_ROT = 90.0F;
   private static final float END_POSE_ROT = 72.0F;

   private SwordAttackArt() {
   }

   /**
    * Feeds the combo id returned by activate straight into the blade state. The activation steps
    * have already run by the time the combo sequence is updated.
    */
   public static void beginSwordAttackEntry(LivingEntity user) {
      user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent((cap) -> {
         cap.updateComboSeq(user, activate(user));
      });
   }

   /**
    * Spends rank units only when the configured base-variant rank is available. If the spend
    * fails, the art still runs, just without super mode.
    */
   public static ResourceLocation activate(LivingEntity user) {
      boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, AddonConfig.swordAttackSuperRequiredRank(), AddonConfig.swordAttackSuperRankCost());
      return activate(user, SwordAttackVariant.BASE, superMode);
   }

   public static ResourceLocation activateEx(LivingEntity user) {
      boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, AddonConfig.swordAttackExSuperRequiredRank(), AddonConfig.swordAttackExSuperRankCost());
      return activate(user, SwordAttackVariant.EX, superMode);
   }

   public static ResourceLocation activateFinal(LivingEntity user) {
      boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, AddonConfig.swordAttackFinalSuperRequiredRank(), AddonConfig.swordAttackFinalSuperRankCost());
      return activate(user, SwordAttackVariant.FINAL, superMode);
   }

   public static ResourceLocation activateSuper(LivingEntity user) {
      // Only checks the rank level and spends nothing. The 1.0E-6 margin lets a rank that falls
      // just short of the threshold through floating-point rounding still count as meeting it.
      boolean superMode = SlashArtRankHelper.getDisplayedRankLevel(user) + 1.0E-6D >= AddonConfig.swordAttackSuper().superRequiredRank();
      if (superMode && !user.m_9236_().m_5776_()) {
         user.m_9236_().m_6263_(null, user.m_20185_(), user.m_20186_() + (double)user.m_20206_() * 0.5D, user.m_20189_(), CSASoundRegistry.SWORD_ATTACK_1.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
      }

      return activate(user, SwordAttackVariant.SUPER, superMode);
   }

   /**
    * Order matters here. The combo is cleared and the state marked before any swords spawn,
    * because spawnPhantomSwords and spawnPhantomSword read the variant and super flag back from
    * persistent data.
    */
   private static ResourceLocation activate(LivingEntity user, SwordAttackVariant variant, boolean superMode) {
      AddonConfig.SwordAttackTuning tuning = resolveTuning(variant);
      interruptCurrentCombo(user);
      markActivated(user, variant, superMode);
      applyBackstepMotion(user, tuning);
      if (!user.m_9236_().m_5776_()) {
         beginVanillaRisingStarOverride(user, tuning);
         if (user instanceof ServerPlayer sender) {
            SlashArtActionLock.startActionLock(sender);
         }
      }

      // Always returns RISING_STAR, whichever variant ran and whether or not super mode was
      // granted.
      return ComboStateRegistry.RISING_STAR.getId();
   }

   /**
    * Does nothing unless the window is open, and isMarkedActive erases state that has expired.
    * Elapsed is measured from the stored start tick, not from the combo's own timer.
    */
   public static void tickActiveSwordAttack(LivingEntity user) {
      if (isMarkedActive(user)) {
         long elapsed = user.m_9236_().m_46467_() - user.getPersistentData().m_128454_(ACTIVE_START_TICK_PATH);
         AddonConfig.SwordAttackTuning tuning = resolveActiveTuning(user);
         ResourceLocation comboId = getCurrentCombo(user);
         // Another system can replace the combo in the first few ticks. Between elapsed 1 and 3,
         // any combo other than rising star or rising-star end is forced back to rising star and
         // then re-read.
         if (shouldForceRisingStar(elapsed, comboId)) {
            forceRisingStar(user);
            comboId = getCurrentCombo(user);
         }

         if (ComboStateRegistry.RISING_STAR.getId().equals(comboId)) {
            if (elapsed <= BACKSTEP_ASSIST_TICKS) {
               applyBackstepMotion(user, tuning);
            }

            user.f_19789_ = 0.0F;
         } else if (ComboStateRegistry.RISING_STAR_END.getId().equals(comboId)) {
            user.f_19789_ = 0.0F;
         } else if (elapsed <= COMBO_TRANSITION_GRACE_TICKS) {
            applyBackstepMotion(user, tuning);
            user.f_19789_ = 0.0F;
         } else {
            clearActivation(user);
         }
      }
   }

   /**
    * Returns the active variant's slash damage only while the window is open and the combo is
    * rising star. In every other case it returns null, which leaves the caller's normal damage in
    * place.
    */
   public static Double getOverrideSlashDamage(Entity entity) {
      if (entity instanceof LivingEntity user) {
         if (isMarkedActive(user)) {
            if (!ComboStateRegistry.RISING_STAR.getId().equals(getCurrentCombo(user))) {
               return null;
            }

            return resolveActiveTuning(user).slashDamage();
         }
      }

      return null;
   }

   /**
    * Entry for a combo-driven start. It uses the tuning already stored for the active variant,
    * which defaults to BASE when none is stored, and unlike activate it does not touch persistent
    * data.
    */
   public static void beginSwordAttack(LivingEntity user) {
      AddonConfig.SwordAttackTuning tuning = resolveActiveTuning(user);
      applyBackstepMotion(user, tuning);
      if (user instanceof ServerPlayer sender) {
         SlashArtActionLock.startActionLock(sender);
      }

      if (!user.m_9236_().m_5776_()) {
         startSwordAttack(user, tuning);
      }
   }

   /**
    * Uses the combo's own elapsed counter. The backstep is re-applied during ticks 0 to 5, and
    * f_19789_ is zeroed on every tick.
    */
   public static void tickSwordAttackPose(LivingEntity user) {
      long elapsed = ComboState.getElapsed(user);
      if (elapsed <= BACKSTEP_ASSIST_TICKS) {
         applyBackstepMotion(user, resolveActiveTuning(user));
      }

      user.f_19789_ = 0.0F;
      updateActivePose(user, elapsed);
   }

   public static void spawnSwordAttackSlash(LivingEntity user) {
      spawnSwordAttackSlash(user, false);
   }

   public static void spawnSwordAttackFinisher(LivingEntity user) {
      spawnSwordAttackSlash(user, true);
   }

   /**
    * Holds the end pose at rotation 72 for the first 2 elapsed ticks, then hands control of the
    * pose back.
    */
   public static void tickSwordAttackEnd(LivingEntity user) {
      if (ComboState.getElapsed(user) <= 2L) {
         UserPoseOverrider.setRot(user, END_POSE_ROT, true);
      } else {
         UserPoseOverrider.resetRot(user);
      }

   }

   /**
    * Same server-side setup as startSwordAttack, but without the opening slash.
    */
   private static void beginVanillaRisingStarOverride(LivingEntity user, AddonConfig.SwordAttackTuning tuning) {
      playActivationSound(user);
      if (tuning.untouchableTicks() > 0) {
         Untouchable.setUntouchable(user, tuning.untouchableTicks());
      }

      spawnPhantomSwords(user, tuning);
   }

   private static void startSwordAttack(LivingEntity user, AddonConfig.SwordAttackTuning tuning) {
      playActivationSound(user);
      if (tuning.untouchableTicks() > 0) {
         Untouchable.setUntouchable(user, tuning.untouchableTicks());
      }

      // The opening slash uses a fixed roll, no offset and cancelled knockback.
      AttackManager.doSlash(user, OPENING_ROLL, ZERO_OFFSET, false, false, tuning.slashDamage(), KnockBacks.cancel);
      spawnPhantomSwords(user, tuning);
   }

   private static void updateActivePose(LivingEntity user, long elapsed) {
      // The forward pose is held only for elapsed ticks 7 through 10. Outside that range the
      // rotation is reset.
      if (elapsed >= 7L && elapsed <= 10L) {
         UserPoseOverrider.setRot(user, ACTIVE_POSE_ROT, true);
      } else {
         UserPoseOverrider.resetRot(user);
      }

   }

   /**
    * Projects the current horizontal velocity onto the backward unit vector and adds only the
    * shortfall. For example, with backwardSpeed 0.8 and a current backward component of 0.3, 0.5
    * is added, and if the component is already 1.0 nothing is added. Vertical speed is raised to
    * upwardSpeed but never lowered.
    */
   private static void applyBackstepMotion(LivingEntity user, AddonConfig.SwordAttackTuning tuning) {
      Vec3 backward = resolveBackwardDirection(user);
      Vec3 motion = user.m_20184_();
      double currentBackwardSpeed = motion.f_82479_ * backward.f_82479_ + motion.f_82481_ * backward.f_82481_;
      double neededBackwardSpeed = Math.max(0.0D, tuning.backwardSpeed() - currentBackwardSpeed);
      Vec3 adjustedMotion = neededBackwardSpeed > 0.0D ? motion.m_82549_(backward.m_82490_(neededBackwardSpeed)) : motion;
      double verticalSpeed = Math.max(adjustedMotion.f_82480_, tuning.upwardSpeed());
      user.m_20334_(adjustedMotion.f_82479_, verticalSpeed, adjustedMotion.f_82481_);
      user.m_6853_(false);
      user.f_19812_ = true;
      user.f_19864_ = true;
      user.f_19789_ = 0.0F;
   }

   /**
    * A look vector pointing almost straight up or down has a near-zero horizontal part that cannot
    * be normalized. In that case the yaw alone is used to build a flat direction, which is then
    * normalized and reversed.
    */
   private static Vec3 resolveBackwardDirection(LivingEntity user) {
      Vec3 look = user.m_20154_();
      Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
      if (horizontalLook.m_82556_() < 1.0E-6D) {
         horizontalLook = resolveHorizontalLook(user);
      }

      return horizontalLook.m_82541_().m_82490_(-1.0D);
   }

   private static void spawnSwordAttackSlash(LivingEntity user, boolean finisher) {
      if (!user.m_9236_().m_5776_()) {
         AddonConfig.SwordAttackTuning tuning = resolveActiveTuning(user);
         // A finisher always rolls -30. Any other slash picks a random sign and a magnitude in
         // [42, 66): for example, a float of 0.5 gives 42 + 12 = 54, which is then either 54 or
         // -54.
         float roll = finisher ? FINISHER_ROLL : (user.m_217043_().m_188499_() ? -1.0F : 1.0F) * (42.0F + user.m_217043_().m_188501_() * 24.0F);
         AttackManager.doSlash(user, roll, AttackManager.genRushOffset(user), false, false, tuning.slashDamage(), KnockBacks.cancel);
      }
   }

   private static void spawnPhantomSwords(LivingEntity user, AddonConfig.SwordAttackTuning tuning) {
      // With the SUPER variant in super mode, the formation swords are replaced by star arrows.
      // Other variants spawn their formation, and FINAL in super mode adds a second ring.
      boolean superStarArrowMode = getActiveVariant(user) == SwordAttackVariant.SUPER && isActiveSuper(user);
      int swordCount = resolveActiveSwordCount(user, tuning);
      // Doubled scale applies when the super flag is set or the variant is SUPER, even if SUPER
      // was activated without meeting its rank.
      float visualScale = !isActiveSuper(user) && getActiveVariant(user) != SwordAttackVariant.SUPER ? DEFAULT_SWORD_VISUAL_SCALE : SUPER_SWORD_VISUAL_SCALE;
      if (!superStarArrowMode) {
         for(SomanySwordHelper.FormationSlot slot : SomanySwordHelper.resolveSlots(swordCount)) {
            spawnPhantomSword(user, tuning, slot.horizontalOffset(), slot.verticalOffset(), visualScale);
         }
      }

      if (getActiveVariant(user) == SwordAttackVariant.FINAL && isActiveSuper(user)) {
         // The second ring uses the tuned count and doubles both offsets, so it sits twice as far
         // from the user as the first ring.
         for(SomanySwordHelper.FormationSlot slot : SomanySwordHelper.resolveSlots(tuning.swordCount())) {
            spawnPhantomSword(user, tuning, slot.horizontalOffset() * 2.0D, slot.verticalOffset() * 2.0D, visualScale);
         }
      }

      if (getActiveVariant(user) == SwordAttackVariant.SUPER && isActiveSuper(user)) {
         spawnStarArrows(user);
      }

   }

   private static void spawnStarArrows(LivingEntity user) {
      StarArrowRain.spawn(user, AddonConfig.swordAttackSuper());
   }

   private static Vec3 resolveHorizontalLook(LivingEntity user) {
      return Vec3.m_82498_(0.0F, user.m_146908_());
   }

   /**
    * Without super mode, the tuned sword count is used. In super mode, BASE gets 2, EX gets 5,
    * FINAL keeps the tuned count and SUPER gets 5.
    */
   private static int resolveActiveSwordCount(LivingEntity user, AddonConfig.SwordAttackTuning tuning) {
      if (!isActiveSuper(user)) {
         return tuning.swordCount();
      } else {
         return switch (getActiveVariant(user)) {
            case BASE -> BASE_SUPER_SWORD_COUNT;
            case EX -> EX_SUPER_SWORD_COUNT;
            case FINAL -> tuning.swordCount();
            case SUPER -> 5;
         };
      }
   }

   /**
    * The sword's own damage is set to zero, and its hit strength comes from the weapon attack
    * scale given to configureStandby. Every sword gets its own random warmup and attacks targets
    * within range 20.
    */
   private static void spawnPhantomSword(LivingEntity user, AddonConfig.SwordAttackTuning tuning, double horizontalOffset, double verticalOffset, float visualScale) {
      Vec3 spawnPos = SomanySwordHelper.resolveStandbyPosition(user, horizontalOffset, verticalOffset);
      SomanySwordEntity sword = new SomanySwordEntity(CSAEntityRegistry.SOMANY_SWORD.get(), user.m_9236_());
      boolean superMode = isActiveSuper(user);
      SwordAttackVariant variant = getActiveVariant(user);
      boolean superStyle = superMode || variant == SwordAttackVariant.SUPER;
      sword.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
      sword.m_5602_(user);
      sword.setDamage(0.0D);
      sword.setColor(superStyle ? resolveRandomSwordColor(user) : resolveSwordColor(user.m_21205_(), tuning));
      sword.setRoll(-90.0F);
      sword.setVisualScale(visualScale);
      sword.velleVo$setLibraryVisual(true);
      if (superStyle) {
         // Every super-style sword uses the final-super explosion radius for both its burst and
         // its visual size, because the visual multiplier is 1.0.
         double radius = AddonConfig.swordAttackFinalSuperExplosionRadius();
         // FINAL swords get pierce 1 and all other super-style swords get pierce 2.
         sword.setPierce(variant == SwordAttackVariant.FINAL ? FINAL_SUPER_SWORD_PIERCE : SUPER_SWORD_PIERCE);
         sword.configureBurstExplosion((float)radius, (float)(radius * EXPLOSION_VISUAL_SIZE_PER_RADIUS));
      }

      sword.configureStandby(resolveWarmup(user), true, SWORD_TARGET_RANGE, resolvePhantomSwordWeaponAttackScale(tuning, superStyle), 0.0D, false, (float)horizontalOffset, (float)verticalOffset);
      user.m_9236_().m_7967_(sword);
   }

   private static double resolvePhantomSwordWeaponAttackScale(AddonConfig.SwordAttackTuning tuning, boolean superMode) {
      return superMode ? tuning.superWeaponAttackScale() : tuning.weaponAttackScale();
   }

   private static int resolveWarmup(LivingEntity user) {
      // Gives a warmup from 10 to 19 ticks inclusive, since nextInt(10) returns 0 to 9.
      return SWORD_DELAY_MIN_TICKS + user.m_217043_().m_188503_(SWORD_DELAY_MAX_TICKS - SWORD_DELAY_MIN_TICKS + 1);
   }

   /**
    * Returns 16777215 both when blade colour inheritance is off and when the blade has no blade
    * state.
    */
   private static int resolveSwordColor(ItemStack blade, AddonConfig.SwordAttackTuning tuning) {
      if (!tuning.inheritBladeColor()) {
         return 16777215;
      } else {
         return blade.getCapability(ItemSlashBlade.BLADESTATE).map((cap) -> {
            return cap.getColorCode();
         }).orElse(16777215);
      }
   }

   /**
    * Picks a random hue with saturation in [0.75, 1) and value in [0.9, 1), so the colours stay
    * strongly saturated and bright.
    */
   private static int resolveRandomSwordColor(LivingEntity user) {
      float hue = user.m_217043_().m_188501_();
      float saturation = 0.75F + user.m_217043_().m_188501_() * 0.25F;
      float value = 0.9F + user.m_217043_().m_188501_() * 0.1F;
      return Mth.m_14169_(hue, saturation, value);
   }

   /**
    * Returns null when the held item has no blade state, and callers compare against that null
    * without failing.
    */
   private static ResourceLocation getCurrentCombo(LivingEntity user) {
      return user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map((cap) -> {
         return cap.getComboSeq();
      }).orElse(null);
   }

   private static AddonConfig.SwordAttackTuning resolveActiveTuning(LivingEntity user) {
      return resolveTuning(getActiveVariant(user));
   }

   /**
    * SUPER has no tuning block of its own in the config. One is built from fixed numbers plus the
    * super config's slash damage, weapon attack scale and cooldown, with the same scale used for
    * both the normal and the super slots.
    */
   private static AddonConfig.SwordAttackTuning resolveTuning(SwordAttackVariant variant) {
      if (variant == SwordAttackVariant.SUPER) {
         AddonConfig.SwordAttackSuperTuning superTuning = AddonConfig.swordAttackSuper();
         return new AddonConfig.SwordAttackTuning(0.8D, 0.0D, superTuning.slashDamage(), 10, 5, superTuning.weaponAttackScale(), superTuning.weaponAttackScale(), false, superTuning.cooldownTicks());
      } else {
         return switch (variant) {
            case EX -> AddonConfig.swordAttackEx();
            case FINAL -> AddonConfig.swordAttackFinal();
            case BASE -> AddonConfig.swordAttack();
            // This branch is never reached, because SUPER returns above.
            case SUPER -> AddonConfig.swordAttack();
         };
      }
   }

   /**
    * A missing key falls back to BASE, and so does an unrecognised stored name, through
    * fromSerialized.
    */
   private static SwordAttackVariant getActiveVariant(LivingEntity user) {
      if (!user.getPersistentData().m_128441_(ACTIVE_VARIANT_PATH)) {
         return SwordAttackVariant.BASE;
      } else {
         return SwordAttackVariant.fromSerialized(user.getPersistentData().m_128461_(ACTIVE_VARIANT_PATH));
      }
   }

   /**
    * True only in the forcing window and only when the combo is neither rising star nor its end.
    */
   private static boolean shouldForceRisingStar(long elapsed, ResourceLocation comboId) {
      return elapsed >= COMBO_FORCE_DELAY_TICKS && elapsed <= COMBO_FORCE_RETRY_TICKS && !ComboStateRegistry.RISING_STAR.getId().equals(comboId) && !ComboStateRegistry.RISING_STAR_END.getId().equals(comboId);
   }

   /**
    * Resets the blade to the NONE combo and stamps the last action time, so that the next combo
    * starts fresh from activation.
    */
   private static void interruptCurrentCombo(LivingEntity user) {
      user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent((cap) -> {
         cap.setOnClick(false);
         cap.setComboSeq(ComboStateRegistry.NONE.getId());
         cap.setLastActionTime(user.m_9236_().m_46467_());
      });
   }

   private static void forceRisingStar(LivingEntity user) {
      user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent((cap) -> {
         cap.setOnClick(false);
         cap.updateComboSeq(user, ComboStateRegistry.RISING_STAR.getId());
      });
   }

   /**
    * Writes all four keys together. clearActivation removes the same four, so the state is always
    * present or absent as a whole.
    */
   private static void markActivated(LivingEntity user, SwordAttackVariant variant, boolean superMode) {
      long now = user.m_9236_().m_46467_();
      user.getPersistentData().m_128356_(ACTIVE_START_TICK_PATH, now);
      user.getPersistentData().m_128356_(ACTIVE_UNTIL_TICK_PATH, now + ACTIVE_TOTAL_TICKS);
      user.getPersistentData().m_128359_(ACTIVE_VARIANT_PATH, variant.serializedName);
      user.getPersistentData().m_128379_(ACTIVE_SUPER_PATH, superMode);
   }

   /**
    * Expiry is checked lazily: the first check after the until tick erases the state and reports
    * inactive.
    */
   private static boolean isMarkedActive(LivingEntity user) {
      if (!user.getPersistentData().m_128441_(ACTIVE_UNTIL_TICK_PATH)) {
         return false;
      } else {
         long now = user.m_9236_().m_46467_();
         long until = user.getPersistentData().m_128454_(ACTIVE_UNTIL_TICK_PATH);
         if (now <= until) {
            return true;
         } else {
            clearActivation(user);
            return false;
         }
      }
   }

   private static void clearActivation(LivingEntity user) {
      user.getPersistentData().m_128473_(ACTIVE_START_TICK_PATH);
      user.getPersistentData().m_128473_(ACTIVE_UNTIL_TICK_PATH);
      user.getPersistentData().m_128473_(ACTIVE_VARIANT_PATH);
      user.getPersistentData().m_128473_(ACTIVE_SUPER_PATH);
   }

   /**
    * A missing key reads as false.
    */
   private static boolean isActiveSuper(LivingEntity user) {
      return user.getPersistentData().m_128471_(ACTIVE_SUPER_PATH);
   }

   private static void playActivationSound(LivingEntity user) {
      float pitch = 1.15F + user.m_217043_().m_188501_() * 0.2F;
      // The sound is played with a null player argument, which makes it audible to everyone
      // nearby, and its pitch is randomised between 1.15 and 1.35.
      user.m_9236_().m_6263_(null, user.m_20185_(), user.m_20186_(), user.m_20189_(), SoundEvents.f_11677_, SoundSource.PLAYERS, 0.7F, pitch);
   }

   /**
    * Each constant's serialized name is the string stored under the variant key in persistent
    * data.
    */
   private static enum SwordAttackVariant {
      BASE("sword_attack"),
      EX("sword_attack_ex"),
      FINAL("sword_attack_final"),
      SUPER("sword_attack_super");

      private final String serializedName;

      private SwordAttackVariant(String serializedName) {
         this.serializedName = serializedName;
      }

      private static SwordAttackVariant fromSerialized(String serializedName) {
         for(SwordAttackVariant variant : values()) {
            if (variant.serializedName.equals(serializedName)) {
               return variant;
            }
         }

         return BASE;
      }
   }
}
