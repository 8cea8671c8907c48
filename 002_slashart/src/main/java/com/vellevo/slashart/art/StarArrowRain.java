/*
 * Casts a rain of star arrows in front of a user and then resolves it over later server ticks as
 * explosions and area damage. spawn places every arrow at once and records a Rain in the static
 * ACTIVE map. At the end of each server tick, tick advances each Rain by comparing the level's
 * game time with the tick the Rain started. It fires one impact per tick from tick 30 to 39, then
 * calls finish at tick 40 and drops the entry. Any Rain whose user dies, is removed, changes
 * level, or whose center chunk is unloaded is discarded early.
 */
package com.vellevo.slashart.art;

import com.vellevo.library.vfx.VelleVoVfx;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.SomanySwordEntity;
import com.vellevo.slashart.entity.StarArrowEntity;
import com.vellevo.slashart.entity.StarBurstRibbonEntity;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.ScreenShakeMessage;
import com.vellevo.slashart.network.SwordAttackSoundMessage;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class StarArrowRain {
    public static final int ARROW_COUNT = 36;
    public static final int FIRST_IMPACT_TICK = 30;
    public static final int IMPACT_INTERVAL = 1;
    public static final int IMPACT_COUNT = 10;
    public static final int FINAL_DELAY = 10;

    /**
     * Rains that are still running, keyed by a random UUID per cast. Insertion order keeps their
     * processing order stable, and the map is shared by every cast on the server.
     */
    private static final Map<UUID, Rain> ACTIVE = new LinkedHashMap<>();
    /**
     * Gradient stops for paletteColor, ordered from cyan through blue and violet to pink.
     */
    private static final int[] PALETTE = {0x66DFFF, 0x829DFF, 0xB096FF, 0xED99EB};

    private StarArrowRain() {
    }

    /**
     * Removes every pending arrow entity before forgetting the rains, so no arrows are left behind
     * without an owner to explode them.
     */
    public static void clearRuntimeState() {
        ACTIVE.values().forEach(Rain::discard);
        ACTIVE.clear();
    }

    public static void spawn(LivingEntity user, AddonConfig.SwordAttackSuperTuning tuning) {
        if (!(user.m_9236_() instanceof ServerLevel level) || !user.m_6084_()) {
            return;
        }
        // Builds a frame from yaw alone, so the rain is level regardless of pitch. down tilts 25
        // forward and 10 downward, screenUp lies across it, and center is 15 blocks ahead of the
        // user.
        Vec3 forward = Vec3.m_82498_(0f, user.m_146908_());
        Vec3 right = new Vec3(-forward.f_82481_, 0d, forward.f_82479_);
        Vec3 down = forward.m_82490_(25d).m_82520_(0d, -10d, 0d).m_82541_();
        Vec3 screenUp = down.m_82537_(right).m_82541_();
        Vec3 center = user.m_20182_().m_82549_(forward.m_82490_(15d));
        Rain rain = new Rain(level, user, center, tuning);
        // Shuffle the order in which the impacting arrows land across the line
        int[] hitOrder = new int[IMPACT_COUNT];
        for (int i = 0; i < hitOrder.length; i++) {
            hitOrder[i] = i;
        }
        // Fisher-Yates shuffle, so each of the 10 line slots is hit exactly once but in random
        // order.
        for (int i = hitOrder.length - 1; i > 0; i--) {
            int j = user.m_217043_().m_188503_(i + 1);
            int value = hitOrder[i];
            hitOrder[i] = hitOrder[j];
            hitOrder[j] = value;
        }
        for (int i = 0; i < ARROW_COUNT; i++) {
            double horizontal;
            double vertical;
            int timeToImpact;
            double altitude;
            if (i < IMPACT_COUNT) {
                // Impacting arrows land one per tick along a horizontal line
                int value = hitOrder[i];
                // The slot values 0 to 9 map to offsets of -9 to +9 in steps of 2 along right. For
                // example, slot 7 gives (7 - 4.5) * 2 = 5.
                horizontal = (value - 4.5d) * 2d;
                vertical = 0d;
                // Arrow i lands at tick 30 + i, which is the same tick tick() calls impact(i). The
                // altitude grows from 30 to 33 over the ten arrows.
                timeToImpact = FIRST_IMPACT_TICK + i;
                altitude = 30d + (i * 3d / (IMPACT_COUNT - 1));
            } else {
                // Remaining arrows fill a jittered grid and land later
                int filler = i - IMPACT_COUNT;
                // The 26 filler arrows fill a six-column grid with rows 0 to 4; the last row holds
                // only 2 arrows. Columns span -8.75 to +8.75 and rows span -3.3 to +3.3, each with
                // a small jitter. These arrows land between ticks 42 and 49.
                int column = filler % 6;
                int row = filler / 6;
                horizontal = (column - 2.5d) * 3.5d + (user.m_217043_().m_188500_() - 0.5d) * 0.8d;
                vertical = (row - 2d) * 1.65d + (user.m_217043_().m_188500_() - 0.5d) * 0.65d;
                timeToImpact = 42 + user.m_217043_().m_188503_(8);
                altitude = 35d + user.m_217043_().m_188500_() * 3d;
            }
            Vec3 target = center.m_82549_(right.m_82490_(horizontal)).m_82549_(screenUp.m_82490_(vertical));
            // Each arrow starts back along the down direction from its target, so every arrow
            // travels parallel to the others.
            Vec3 start = target.m_82546_(down.m_82490_(altitude));
            int color = paletteColor(user.m_217043_().m_188501_());
            StarArrowEntity arrow = CSAEntityRegistry.STAR_ARROW.get().m_20615_(level);
            arrow.configure(start, target, timeToImpact, color);
            level.m_7967_(arrow);
            // The impacting arrows are added first, so arrows.get(i) for i < 10 is the arrow whose
            // target is stored in impacts[i].
            rain.arrows.add(arrow);
            if (i < IMPACT_COUNT) {
                rain.impacts[i] = target;
                rain.colors[i] = color;
            }
        }
        ACTIVE.put(UUID.randomUUID(), rain);
    }

    /**
     * Clamps t just below 1 so that index + 1 never passes the last stop, then blends each channel
     * linearly and truncates. For example, t = 0.5 gives position 1.5, which blends stops 1 and 2
     * half and half into 0x9999FF.
     */
    public static int paletteColor(float t) {
        float position = Math.max(0f, Math.min(0.999999f, t)) * (PALETTE.length - 1);
        int index = (int) position;
        float amount = position - index;
        int a = PALETTE[index];
        int b = PALETTE[index + 1];
        int result = 0;
        for (int shift : new int[]{16, 8, 0}) {
            int ca = (a >> shift) & 0xff;
            int cb = (b >> shift) & 0xff;
            result |= (int) (ca * (1f - amount) + cb * amount) << shift;
        }
        return result;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Iterates over a copy because entries are removed during the loop.
        for (Map.Entry<UUID, Rain> entry : new ArrayList<>(ACTIVE.entrySet())) {
            Rain rain = entry.getValue();
            if (!rain.user.m_6084_() || rain.user.m_213877_() || rain.user.m_9236_() != rain.level) {
                rain.discard();
                ACTIVE.remove(entry.getKey());
                continue;
            }
            long elapsed = rain.level.m_46467_() - rain.started;
            if (!rain.level.m_46805_(BlockPos.m_274446_(rain.center))) {
                rain.discard();
                ACTIVE.remove(entry.getKey());
                continue;
            }
            // Uses a loop rather than a single check, so impacts skipped during a late or missed
            // tick still fire in order on the next tick.
            while (rain.hits < IMPACT_COUNT
                    && elapsed >= FIRST_IMPACT_TICK + rain.hits * IMPACT_INTERVAL) {
                rain.impact(rain.hits++);
            }
            if (elapsed >= FIRST_IMPACT_TICK + IMPACT_COUNT * IMPACT_INTERVAL) {
                // The entry is removed before finish runs, so a throwing finish is not retried
                // every tick. The catch still discards the arrows before rethrowing.
                ACTIVE.remove(entry.getKey());
                try {
                    rain.finish();
                } catch (RuntimeException exception) {
                    rain.discard();
                    throw exception;
                }
            }
        }
    }

    /**
     * Per-cast state. The impacts and colors arrays are filled by spawn, and hits counts the
     * impacts already fired.
     */
    private static final class Rain {
        final ServerLevel level;
        final LivingEntity user;
        final Vec3 center;
        final AddonConfig.SwordAttackSuperTuning tuning;
        final long started;
        final List<StarArrowEntity> arrows = new ArrayList<>();
        final Vec3[] impacts = new Vec3[IMPACT_COUNT];
        final int[] colors = new int[IMPACT_COUNT];
        int hits;

        Rain(
                ServerLevel level,
                LivingEntity user,
                Vec3 center,
                AddonConfig.SwordAttackSuperTuning tuning
        ) {
            this.level = level;
            this.user = user;
            this.center = center;
            this.tuning = tuning;
            this.started = level.m_46467_();
        }

        void discard() {
            arrows.forEach(Entity::m_146870_);
        }

        /**
         * Explodes the matching line arrow and spawns an owned sword at its target with zero
         * direct damage. The sword bursts immediately, using the configured final explosion
         * radius.
         */
        void impact(int index) {
            if (index < arrows.size()) {
                arrows.get(index).explode();
            }
            SomanySwordEntity sword = CSAEntityRegistry.SOMANY_SWORD.get().m_20615_(level);
            sword.m_5602_(user);
            sword.m_146884_(impacts[index]);
            sword.setDamage(0d);
            sword.setColor(colors[index]);
            sword.configureStandby(0, false,
                    24d, tuning.weaponAttackScale(), 0d, true,
                    0f, 0f);
            float radius = (float) AddonConfig.swordAttackFinalSuperExplosionRadius();
            sword.configureBurstExplosion(radius, radius);
            sword.burst();
        }

        void finish() {
            // Explodes arrows still in flight, which include the fillers scheduled for ticks 42 to
            // 49, and gives each a sword-explosion effect.
            for (StarArrowEntity arrow : arrows) {
                if (!arrow.m_213877_() && !arrow.isExploded()) {
                    arrow.explode();
                    VelleVoVfx.swordExplosion(user, arrow.m_20182_(),
                            AddonConfig.swordAttackFinalSuperExplosionRadius());
                }
            }
            VelleVoVfx.finalExplosion(user, center, 0xACA2FF, 0.75d, true);
            StarBurstRibbonEntity.spawn(level, center, 0x91CFFF, true);

            // The radius is at least 1. The total damage is the user's attack damage times the
            // burst multiplier, passed through the global multipliers. For example, 10 attack
            // damage with a multiplier of 3 gives 30 before global scaling, which is split into 6
            // per hit when the hit count is 5.
            double radius = Math.max(1d, tuning.superBurstRadius());
            java.util.Set<Integer> hit = new HashSet<>();
            float damage = (float) DamageScalingHelper.applyGlobalDamageMultipliers(
                    user,
                    user.m_21133_(Attributes.f_22281_)
                            * tuning.superBurstDamageMultiplier());
            // The box query is cubic, so the distance check below trims it to a sphere.
            level.m_6249_(user,
                            new AABB(center, center).m_82400_(radius),
                            Entity::m_6084_)
                    .forEach(candidate -> {
                        // Multipart entities resolve to their parent. The hit set, keyed by entity
                        // id, then stops a parent with several parts in range from being damaged
                        // more than once.
                        Entity target = candidate instanceof PartEntity<?> part
                                ? part.getParent() : candidate;
                        if (!(target instanceof LivingEntity living)
                                || living == user
                                || !living.m_6084_()
                                || living.m_20182_().m_82557_(center) > radius * radius
                                || !hit.add(living.m_19879_())
                                || !TargetSelector.getAreaAttackPredicate(0d).m_26885_(user, living)
                                || !(damage > 0f)) {
                            return;
                        }
                        // Damage is divided evenly across the configured hit count. A hit count of
                        // zero runs no attacks.
                        for (int i = 0; i < tuning.superBurstHitCount(); i++) {
                            AttackManager.doAttackWith(
                                    user.m_269291_().m_269104_(user, user),
                                    damage / tuning.superBurstHitCount(), living, true, true);
                        }
                    });

            SlashArtRankHelper.setDisplayedRankLevel(user, tuning.postBurstRank());
            for (ServerPlayer player : level.m_6907_()) {
                // 1,600 is 40 squared, so the sound reaches players within 40 blocks. The screen
                // shake below uses 4,096, which is 64 squared. The user always receives both.
                if (player == user || player.m_20238_(center) <= 1_600d) {
                    CSANetwork.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SwordAttackSoundMessage(center.f_82479_, center.f_82480_, center.f_82481_));
                }
                if (player == user || player.m_20238_(center) <= 4_096d) {
                    CSANetwork.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new ScreenShakeMessage(40));
                }
            }
        }
    }
}
