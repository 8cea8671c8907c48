/*
 * Spawns this addon's Judgement Cut variants on the server and tracks per-player recast chains
 * that postpone the blade cooldown. A cast first goes through recordSuccessfulCast, which either
 * extends the caller's chain or ends it. The cast number it returns then scales damage and rank
 * rewards. The blade's tuning, aim point and rank then choose between a lightning slash and a
 * configurable cut entity. Chains live in a shared map keyed by player id and end either from
 * tickRecastWindow once the grace tick passes or when a cast is rejected. Both paths apply the
 * configured cooldown before dropping the state.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.ConfigurableJudgementCutEntity;
import com.vellevo.slashart.entity.LightningSlashEntity;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.LightningSlashSoundMessage;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.RayTraceHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class JudgementCutArt {
   private static final ResourceLocation ART_ID = VelleVoSlashArtMod.id("judgement_cut");
   private static final ResourceLocation EX_ART_ID = VelleVoSlashArtMod.id("judgement_cut_ex");
   private static final ResourceLocation FINAL_ART_ID = VelleVoSlashArtMod.id("judgement_cut_final");
   private static final double VANILLA_AIR_REACH = 5.0;
   private static final double VANILLA_ENTITY_REACH = 7.0;
   /**
    * One chain per player UUID, shared by every caller. It is a concurrent map, and an entry stays
    * only while that player's grace window is open.
    */
   private static final Map<UUID, RecastState> RECAST_STATES = new ConcurrentHashMap();

   /**
    * Drops every chain at once without applying any cooldown, so pending cooldowns are lost.
    */
   public static void clearRuntimeState() {
      RECAST_STATES.clear();
   }

   private JudgementCutArt() {
   }

   public static ResourceLocation activate(LivingEntity user) {
      // Grounded users get the standard Judgement Cut combo state, airborne users the air slash
      // state.
      return user.m_20096_() ? ComboStateRegistry.JUDGEMENT_CUT.getId() : ComboStateRegistry.JUDGEMENT_CUT_SLASH_AIR.getId();
   }

   public static ResourceLocation activateJust(LivingEntity user) {
      return ComboStateRegistry.JUDGEMENT_CUT_SLASH_JUST.getId();
   }

   public static boolean isJudgementCutArt(ResourceLocation slashArtId) {
      return ART_ID.equals(slashArtId) || EX_ART_ID.equals(slashArtId) || FINAL_ART_ID.equals(slashArtId);
   }

   public static boolean isConfiguredJudgementCut(LivingEntity user) {
      return user != null && isJudgementCutBlade(user.m_21205_());
   }

   /**
    * Returns null for a blade without one of the three art keys, on the client, for a rejected
    * recast, and on the lightning path; only the configurable cut path returns its entity.
    */
   public static ConfigurableJudgementCutEntity spawnConfiguredJudgementCut(LivingEntity user, boolean critical) {
      if (!isConfiguredJudgementCut(user)) {
         return null;
      } else if (user.m_9236_().m_5776_()) {
         return null;
      } else {
         ItemStack blade = user.m_21205_();
         // Must run first: a 0 here means this press closed an exhausted or expired chain, so
         // nothing spawns.
         int castCount = recordSuccessfulCast(user, blade);
         if (castCount <= 0) {
            return null;
         } else {
            AddonConfig.JudgementCutTuning tuning = resolveTuning(blade);
            // The recast reward is added before the super check below, so it can lift the
            // displayed rank over the super threshold in the same cast.
            addRecastRankReward(user, tuning, castCount);
            Vec3 targetPosition = resolveTargetPosition(user, blade);
            int color = readColor(blade);
            // Read before the super check consumes rank, so the spawned cut shows the rank the
            // player had when casting.
            double rankBeforeConsume = SlashArtRankHelper.getDisplayedRankLevel(user);
            boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, tuning.superRequiredRank(), tuning.superRankCost());
            double range = superMode ? tuning.superRange() : tuning.range();
            double baseDamageMultiplier = superMode ? tuning.superTotalDamage() : tuning.totalDamage();
            double totalDamageMultiplier = baseDamageMultiplier * (1.0 + resolveRecastDamageBonus(tuning, castCount));
            // Example: attack damage 10, totalDamage 2.0 and a 0.2 recast bonus give 10 × 2.0 ×
            // 1.2 = 24 before the global multipliers.
            double totalDamage = DamageScalingHelper.applyGlobalDamageMultipliers(user, user.m_21133_(Attributes.f_22281_) * totalDamageMultiplier);
            int hitCount = superMode ? tuning.superHitCount() : tuning.hitCount();
            // The final art always gets the super visuals, even when there was not enough rank to
            // enter super mode.
            boolean visualSuperMode = superMode || FINAL_ART_ID.equals(resolveSlashArtId(blade));
            ResourceLocation slashArtId = resolveSlashArtId(blade);
            // Only a non-super cast with the base or EX art takes this lightning path; super mode
            // or the final art falls through to the configurable cut.
            if (!superMode && (ART_ID.equals(slashArtId) || EX_ART_ID.equals(slashArtId))) {
               LightningSlashEntity slash = new LightningSlashEntity(CSAEntityRegistry.LIGHTNING_SLASH.get(), user.m_9236_());
               // Raised one block above the aim point, unlike the cut entity, which sits exactly
               // on it.
               slash.m_6034_(targetPosition.f_82479_, targetPosition.f_82480_ + 1.0, targetPosition.f_82481_);
               slash.m_5602_(user);
               // The visual size is the diameter: a range of 3 gives 6, floored at 0.1 for zero or
               // negative ranges.
               slash.setVisualSize((float)Math.max(0.1, range * 2.0));
               slash.setJudgementSequence(true);
               slash.setLifetime(5);
               slash.setSeed(user.m_217043_().m_188503_(360));
               // The lightning slash deals its damage on every hit, so the total is split here as
               // ConfigurableJudgementCutEntity.configure splits it.
               slash.configureDamage((float)(totalDamage / Math.max(1, hitCount)), range, hitCount);
               slash.setCritical(critical);
               user.m_9236_().m_7967_(slash);
               playVanillaSpawnSound(user, targetPosition);
               return null;
            } else {
               ConfigurableJudgementCutEntity cut = new ConfigurableJudgementCutEntity(CSAEntityRegistry.CONFIGURABLE_JUDGEMENT_CUT.get(), user.m_9236_());
               cut.m_6034_(targetPosition.f_82479_, targetPosition.f_82480_, targetPosition.f_82481_);
               cut.setShooter(user);
               cut.setColor(color);
               cut.setRank((float)rankBeforeConsume);
               cut.setIsCritical(critical);
               cut.setNoClip(true);
               cut.configure(range, hitCount, totalDamage, visualSuperMode);
               // Chromatic rendering follows actual super mode only, while the super visuals above
               // also cover the final art.
               cut.setChromaticEnabled(superMode);
               user.m_9236_().m_7967_(cut);
               playVanillaSpawnSound(user, cut.m_20182_());
               if (superMode) {
                  playSuperSound(user.m_9236_(), targetPosition);
               }

               return cut;
            }
         }
      }
   }

   /**
    * True when this blade's tuning allows recasts, meaning the cooldown is applied later, when the
    * chain ends in tickRecastWindow or recordSuccessfulCast.
    */
   public static boolean shouldDeferCooldown(Player player, ItemStack blade) {
      if (player != null && !blade.m_41619_() && isJudgementCutBlade(blade)) {
         AddonConfig.JudgementCutTuning tuning = resolveTuning(blade);
         return tuning.maxRecastCount() > 0;
      } else {
         return false;
      }
   }

   /**
    * Meant to run regularly per player on the server. Once the game time passes the grace tick,
    * the chain ends and the cooldown is applied.
    */
   public static void tickRecastWindow(Player player) {
      if (player == null) {
         return;
      }

      if (player.m_9236_().m_5776_()) {
         return;
      }

          RecastState state = RECAST_STATES.get(player.m_20148_());
          if (state == null) {
             return;
          }

          long now = player.m_9236_().m_46467_();
          if (now > state.graceUntilTick()) {
             // The cooldown is applied before removal because resolveCooldownBlade still needs the
             // stored state as its fallback blade.
             applyConfiguredCooldown(player, resolveCooldownBlade(player, state));
             RECAST_STATES.remove(player.m_20148_());
          }
      }

   /**
    * Ends a chain silently; unlike the expiry paths, no cooldown is applied.
    */
   public static void clearRecastState(LivingEntity entity) {
      if (entity != null) {
         RECAST_STATES.remove(entity.m_20148_());
      }
   }

   /**
    * Sets the cooldown to end at the current game time plus the tuned ticks. A zero or negative
    * tuning leaves the blade without a cooldown.
    */
   public static void applyConfiguredCooldown(Player player, ItemStack blade) {
      if (player == null) {
         return;
      }

      if (player.m_9236_().m_5776_()) {
         return;
      }

          if (blade.m_41619_()) {
             return;
          }

          int cooldownTicks = resolveCooldownTicks(blade);
          if (cooldownTicks <= 0) {
             return;
          }

          SlashArtCooldownHelper.setCooldown(blade, player.m_9236_().m_46467_() + (long)cooldownTicks, cooldownTicks);
      }

   // Returns the cast number within the current recast chain, or 0 when the chain has ended and the cast is rejected.
   private static int recordSuccessfulCast(LivingEntity user, ItemStack blade) {
      if (user instanceof Player player) {
         AddonConfig.JudgementCutTuning tuning = resolveTuning(blade);
         int maxRecastCount = Math.max(0, tuning.maxRecastCount());
         if (maxRecastCount <= 0) {
            return 1;
         } else {
            UUID playerId = player.m_20148_();
            long now = player.m_9236_().m_46467_();
            RecastState previous = RECAST_STATES.get(playerId);
            if (previous != null) {
               // Example: maxRecastCount 2 allows casts 1, 2 and 3. A fourth press within grace,
               // or any press after the grace tick, goes to the else branch.
               if (now <= previous.graceUntilTick() && previous.castCount() < 1 + maxRecastCount) {
                  int nextCastCount = previous.castCount() + 1;
                  // Each accepted recast restarts the window, which gets shorter as the count
                  // rises (see resolveGraceTicks).
                  RECAST_STATES.put(playerId, new RecastState(blade, nextCastCount, now + (long)resolveGraceTicks(tuning, nextCastCount)));
                  return nextCastCount;
               } else {
                  applyConfiguredCooldown(player, resolveCooldownBlade(player, previous));
                  RECAST_STATES.remove(playerId);
                  // The closing press is consumed only to end the chain. The next press starts a
                  // fresh chain at cast 1.
                  return 0;
               }
            } else {
               RECAST_STATES.put(playerId, new RecastState(blade, 1, now + (long)resolveGraceTicks(tuning, 1)));
               return 1;
            }
         }
      } else {
         return 1;
      }
   }

   /**
    * Only completed recasts count. Example: per-cast 0.1, cap 0.25, cast 4 gives min(0.25, 0.3) =
    * 0.25, so damage is multiplied by 1.25.
    */
   private static double resolveRecastDamageBonus(AddonConfig.JudgementCutTuning tuning, int castCount) {
      int completedRecasts = Math.max(0, castCount - 1);
      if (completedRecasts <= 0) {
         return 0.0;
      } else {
         double perCast = Math.max(0.0, tuning.recastDamageBonusPerCast());
         double cap = Math.max(0.0, tuning.recastDamageBonusCap());
         return Math.min(cap, perCast * (double)completedRecasts);
      }
   }

   private static void addRecastRankReward(LivingEntity user, AddonConfig.JudgementCutTuning tuning, int castCount) {
      double reward = resolveRecastRankReward(tuning, castCount);
      if (reward > 0.0) {
         SlashArtRankHelper.addDisplayedRankUnits(user, reward);
      }

   }

   /**
    * Cast 2 earns the base amount and each later cast one more step. Example: base 1, step 0.5,
    * cap 2, cast 3 gives min(2, 1 + 0.5) = 1.5.
    */
   private static double resolveRecastRankReward(AddonConfig.JudgementCutTuning tuning, int castCount) {
      int completedRecasts = Math.max(0, castCount - 1);
      if (completedRecasts <= 0) {
         return 0.0;
      } else {
         double base = Math.max(0.0, tuning.recastRankRewardBase());
         double step = Math.max(0.0, tuning.recastRankRewardStep());
         double cap = Math.max(0.0, tuning.recastRankRewardCap());
         return Math.min(cap, base + step * (double)(completedRecasts - 1));
      }
   }

   /**
    * Example: base 40, decay 10, minimum 15, cast 4 gives max(15, 40 − 30) = 15. The floor of 1
    * keeps every window at least one tick.
    */
   private static int resolveGraceTicks(AddonConfig.JudgementCutTuning tuning, int castCount) {
      int completedRecasts = Math.max(0, castCount - 1);
      int baseGrace = Math.max(1, tuning.recastGraceTicks());
      int decay = Math.max(0, tuning.recastGraceDecayTicks());
      int minimum = Math.max(1, tuning.minimumRecastGraceTicks());
      return Math.max(minimum, baseGrace - completedRecasts * decay);
   }

   private static int resolveCooldownTicks(ItemStack blade) {
      int cooldownTicks = resolveTuning(blade).cooldownTicks();
      return cooldownTicks;
   }

   /**
    * The cooldown goes on whichever Judgement Cut blade the player holds now, with the stack
    * stored at chain start as the fallback.
    */
   private static ItemStack resolveCooldownBlade(Player player, RecastState state) {
      ItemStack current = resolveCurrentJudgementCutBlade(player);
      if (!current.m_41619_()) {
         return current;
      } else {
         return state.blade();
      }
   }

   /**
    * Checks the item in use first, then the main hand, then the off hand, and returns the empty
    * stack when none carries one of the three art keys.
    */
   private static ItemStack resolveCurrentJudgementCutBlade(Player player) {
      ItemStack usingItem = player.m_21211_();
      if (isJudgementCutBlade(usingItem)) {
         return usingItem;
      } else {
         ItemStack mainHand = player.m_21205_();
         if (isJudgementCutBlade(mainHand)) {
            return mainHand;
         } else {
            ItemStack offHand = player.m_21206_();
            return isJudgementCutBlade(offHand) ? offHand : ItemStack.f_41583_;
         }
      }
   }

   /**
    * A blade without the blade-state capability is treated as not carrying Judgement Cut.
    */
   private static boolean isJudgementCutBlade(ItemStack stack) {
      if (!stack.m_41619_() && stack.m_41720_() instanceof ItemSlashBlade) {
         return stack.getCapability(ItemSlashBlade.BLADESTATE).map((bladeState) -> {
            return isJudgementCutArt(bladeState.getSlashArtsKey());
         }).orElse(false);
      } else {
         return false;
      }
   }

   /**
    * Any key other than EX or final, including the ART_ID default for a missing capability, gets
    * the base tuning.
    */
   private static AddonConfig.JudgementCutTuning resolveTuning(ItemStack blade) {
      ResourceLocation slashArtId = resolveSlashArtId(blade);
      if (EX_ART_ID.equals(slashArtId)) {
         return AddonConfig.judgementCutEx();
      } else if (FINAL_ART_ID.equals(slashArtId)) {
         return AddonConfig.judgementCutFinal();
      } else {
         return AddonConfig.judgementCut();
      }
   }

   private static ResourceLocation resolveSlashArtId(ItemStack blade) {
      return blade.getCapability(ItemSlashBlade.BLADESTATE).map((bladeState) -> {
         return bladeState.getSlashArtsKey();
      }).orElse(ART_ID);
   }

   /**
    * A target locked in the blade state wins and is aimed at its eye height. Otherwise a ray trace
    * runs 5 blocks against blocks and 7 against entities, and a miss falls back to the point 5
    * blocks ahead of the eyes.
    */
   private static Vec3 resolveTargetPosition(LivingEntity user, ItemStack blade) {
      Level level = user.m_9236_();
      Vec3 eye = user.m_20299_(1.0F);
      Vec3 bladeTarget = blade.getCapability(ItemSlashBlade.BLADESTATE).filter((bladeState) -> {
         return bladeState.getTargetEntity(level) != null;
      }).map((state) -> {
         return state.getTargetEntity(level).m_20299_(1.0F);
      }).orElse(null);
      if (bladeTarget != null) {
         return bladeTarget;
      } else {
         Optional<HitResult> traced = RayTraceHelper.rayTrace(level, user, eye, user.m_20154_(), VANILLA_AIR_REACH, VANILLA_ENTITY_REACH, (entity) -> {
            return canTarget(user, entity);
         });
         // positionFromHit returns null for a miss, and Optional.map turns that into empty, so
         // orElseGet handles misses as well as no result.
         return traced.map(JudgementCutArt::positionFromHit).orElseGet(() -> {
            return eye.m_82549_(user.m_20154_().m_82490_(VANILLA_AIR_REACH));
         });
      }
   }

   private static Vec3 positionFromHit(HitResult hitResult) {
      if (hitResult.m_6662_() == HitResult.Type.ENTITY && hitResult instanceof EntityHitResult entityHitResult) {
         Entity entity = entityHitResult.m_82443_();
         // Aims at the entity's vertical middle: its feet position raised by half its height.
         return entity.m_20182_().m_82520_(0.0, (double)entity.m_20206_() / 2.0, 0.0);
      } else if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
         return hitResult.m_82450_();
      } else {
         return null;
      }
   }

   /**
    * Skips spectators, dead or non-pickable entities, and the caster itself.
    */
   private static boolean canTarget(LivingEntity user, Entity entity) {
      return !entity.m_5833_() && entity.m_6084_() && entity.m_6087_() && entity != user;
   }

   /**
    * Falls back to a fixed color when the stack has no blade state.
    */
   private static int readColor(ItemStack blade) {
      return blade.getCapability(ItemSlashBlade.BLADESTATE).map((bladeState) -> {
         return bladeState.getColorCode();
      }).orElse(65520);
   }

   private static void playVanillaSpawnSound(LivingEntity user, Vec3 position) {
      // A random value in [0, 1) makes the divisor 0.8 to 1.2, so the pitch ranges from 1.0 down
      // to about 0.67.
      user.m_9236_().m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.5F, 0.8F / (user.m_217043_().m_188501_() * 0.4F + 0.8F));
   }

   /**
    * Does nothing off the server. The sound goes out as a packet to players within 64 blocks in
    * the same dimension, with the pitch chosen between 0.9 and 1.1.
    */
   private static void playLightningSlashSound(Level level, Vec3 position) {
      if (level instanceof ServerLevel serverLevel) {
         float pitch = 0.9F + serverLevel.f_46441_.m_188501_() * 0.2F;
         CSANetwork.INSTANCE.send(PacketDistributor.NEAR.with(() -> {
            return new PacketDistributor.TargetPoint(position.f_82479_, position.f_82480_, position.f_82481_, 64.0, serverLevel.m_46472_());
         }), new LightningSlashSoundMessage(position.f_82479_, position.f_82480_, position.f_82481_, pitch));
      }
   }

   private static void playSuperSound(Level level, Vec3 position) {
      level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, CSASoundRegistry.DIMENSIONALSLASH_2.get(), SoundSource.PLAYERS, 1.3F, 1.0F);
   }

   /**
    * Holds the blade used when the chain started, how many casts the chain has had, and the last
    * game tick at which the next cast still continues it.
    */
   private static record RecastState(ItemStack blade, int castCount, long graceUntilTick) {
      private RecastState(ItemStack blade, int castCount, long graceUntilTick) {
         this.blade = blade;
         this.castCount = castCount;
         this.graceUntilTick = graceUntilTick;
      }

      public ItemStack blade() {
         return this.blade;
      }

      public int castCount() {
         return this.castCount;
      }

      public long graceUntilTick() {
         return this.graceUntilTick;
      }
   }
}
