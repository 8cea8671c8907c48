/*
 * Runs a timed area slash art around a cage placed in front of the caster. tryStart checks the
 * caster, spawns the cage visual and records a Cast in the shared ACTIVE map, keyed by the
 * caster's UUID. The server tick advances every cast. For its first 48 ticks a cast immobilizes
 * nearby targets and keeps the caster untouchable. It fires up to five timed single-hit bursts,
 * then finishes by dealing the remaining hits all at once. The event handlers and the two release
 * methods share a per-cast flag that lets one item release skip its swing.
 */
package com.vellevo.slashart.art;

import com.vellevo.library.vfx.VelleVoCageGeometry;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.config.SakuraEndSuperSettings;
import com.vellevo.slashart.entity.SakuraCageEntity;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.ScreenShakeMessage;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class SakuraEndSuperArt {
    /**
     * Holds at most one cast per caster UUID; entries leave only through the tick at 48 ticks or
     * through clearRuntimeState.
     */
    private static final Map<UUID, Cast> ACTIVE = new HashMap<>();
    private static final int SHAKE_TICKS = 30;
    /**
     * The first burst's shake holds for these ticks and then fades over SHAKE_FADE_TICKS; the
     * final shake only fades.
     */
    private static final int SHAKE_HOLD_TICKS = 8;
    private static final int SHAKE_FADE_TICKS = 22;

    private SakuraEndSuperArt() {
    }

    public static boolean isActive(LivingEntity user) {
        return ACTIVE.containsKey(user.m_20148_());
    }

    public static boolean tryStart(LivingEntity user) {
        if (!(user.m_9236_() instanceof ServerLevel level) || !user.m_6084_()) {
            return false;
        }
        // Returns true without starting anything, so repeated starts while a cast runs do not
        // stack.
        if (isActive(user)) {
            return true;
        }
        if (!SakuraEndArt.hasGround(user)) {
            return false;
        }
        SakuraEndSuperSettings.SuperTuning tuning = AddonConfig.sakuraEndSuper();
        if (SlashArtRankHelper.getDisplayedRankLevel(user) < tuning.superRequiredRank()) {
            return false;
        }
        ItemStack blade = user.m_21205_();
        // The blade must carry SlashBlade state; its colour code tints the cage visual.
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null) {
            return false;
        }

        // The cage centre is a fixed 10-unit offset from the caster, derived from yaw alone, so
        // pitch never tilts it into the ground or sky.
        Vec3 center = user.m_20182_().m_82549_(Vec3.m_82498_(0.0F, user.m_146908_()).m_82490_(10.0));
        SakuraCageEntity visual = CSAEntityRegistry.SAKURA_CAGE.get().m_20615_(level);
        visual.configure(center, user.m_146908_(), state.getColorCode());
        // If the level refuses the entity, nothing is registered, so no cast exists without its
        // visual.
        if (!level.m_7967_(visual)) {
            return false;
        }

        Cast cast = new Cast(level, user, visual, tuning);
        ACTIVE.put(user.m_20148_(), cast);
        // Control and protection apply at once instead of waiting for the first tick.
        cast.controlTargets();
        cast.protectCaster();
        level.m_6263_(null, user.m_20185_(), user.m_20186_(), user.m_20189_(), CSASoundRegistry.SAKURA_END_1.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, CSASoundRegistry.SAKURA_END_2.get(), SoundSource.PLAYERS, 2.0F, 1.0F);
        return true;
    }

    /**
     * Drops every cast without finish, so no final damage, shake or rank change happens; only the
     * immobilize effects are lifted and the visuals are discarded.
     */
    public static void clearRuntimeState() {
        ACTIVE.values().forEach(cast -> {
            cast.clearControl();
            cast.visual.m_146870_();
        });
        ACTIVE.clear();
    }

    /**
     * Highest priority cancels the blade motion for this combo before other listeners react to it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMotion(BladeMotionEvent event) {
        if (CSAComboRegistry.SAKURA_END_SUPER.getId().equals(event.getCombo())) {
            event.setCanceled(true);
        }
    }

    /**
     * Lowest priority sees the final cancel state; the flag is set only when the art really
     * performed this combo.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPerform(SlashBladeEvent.PerformSlashArtEvent event) {
        Cast cast = ACTIVE.get(event.getEntityLiving().m_20148_());
        if (cast != null) {
            cast.skipReleaseSwing = !event.isCanceled() && CSAComboRegistry.SAKURA_END_SUPER.getId().equals(event.getComboState());
        }
    }

    /**
     * Resets the flag at the start of an item release so a stale value is not consumed.
     */
    public static void beginItemRelease(LivingEntity user) {
        Cast cast = ACTIVE.get(user.m_20148_());
        if (cast != null) {
            cast.skipReleaseSwing = false;
        }
    }

    /**
     * One-shot: returns true at most once per flag set, clearing the flag as it does.
     */
    public static boolean consumeMotionlessRelease(LivingEntity user) {
        Cast cast = ACTIVE.get(user.m_20148_());
        if (cast != null && cast.skipReleaseSwing) {
            cast.skipReleaseSwing = false;
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each cast advances once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Iterates a copy because finished casts are removed from ACTIVE inside the loop.
        for (Map.Entry<UUID, Cast> entry : new ArrayList<>(ACTIVE.entrySet())) {
            Cast cast = entry.getValue();
            long elapsed = cast.level.m_46467_() - cast.started;
            if (elapsed < 48L) {
                cast.controlTargets();
                cast.protectCaster();
            }
            // A while loop catches up when several burst offsets have passed in the same tick;
            // they fire in index order, and impacts stops at 5.
            while (cast.impacts < 5 && elapsed >= VelleVoCageGeometry.burstTick(cast.impacts)) {
                cast.impact(cast.impacts++);
            }
            // The cast is removed before finish, and clearControl sits in finally, so a failing
            // finish still frees targets and cannot leave the cast to run again.
            if (elapsed >= 48L) {
                ACTIVE.remove(entry.getKey());
                try {
                    cast.finish();
                } finally {
                    cast.clearControl();
                }
            }
        }
    }

    private static final class Cast {
        final ServerLevel level;
        final LivingEntity user;
        final SakuraCageEntity visual;
        final SakuraEndSuperSettings.SuperTuning tuning;
        final Vec3 center;
        /**
         * Fixed at construction: an attribute value of the caster times
         * superBurstDamageMultiplier, passed through the global damage multipliers.
         */
        final float totalDamage;
        final long started;
        final Set<LivingEntity> controlled = new HashSet<>();
        boolean skipReleaseSwing;
        /**
         * Counts bursts already fired, from 0 to 5.
         */
        int impacts;

        Cast(ServerLevel level,
             LivingEntity user,
             SakuraCageEntity visual,
             SakuraEndSuperSettings.SuperTuning tuning) {
            this.level = level;
            this.user = user;
            this.visual = visual;
            this.tuning = tuning;
            this.center = visual.m_20182_();
            this.started = level.m_46467_();
            this.totalDamage = (float) DamageScalingHelper.applyGlobalDamageMultipliers(user,
                    user.m_21133_(Attributes.f_22281_)
                            * tuning.superBurstDamageMultiplier());
        }

        /**
         * Collects live targets within 8 units of the cage centre. Each candidate is first checked
         * against the bounding box and then against the sphere. For example, a body at distance
         * 8.5 in a box corner is dropped because 72.25 > 64. Part entities resolve to their
         * parent, and the id set keeps a multi-part mob from being counted twice.
         */
        List<LivingEntity> targets() {
            List<LivingEntity> targets = new ArrayList<>();
            Set<Integer> ids = new HashSet<>();
            double radius = 8.0;
            TargetingConditions predicate = TargetSelector.getAreaAttackPredicate(0.0D);
            for (Entity candidate : level.m_6249_(user,
                    new AABB(center, center).m_82400_(radius), Entity::m_6084_)) {
                Entity resolved = candidate instanceof PartEntity<?> part ? part.getParent() : candidate;
                if (resolved instanceof LivingEntity target
                        && target != user
                        && target.m_6084_()
                        && target.m_20182_().m_82557_(center) <= radius * radius
                        && ids.add(target.m_19879_())
                        && predicate.m_26885_(user, target)) {
                    targets.add(target);
                }
            }
            return targets;
        }

        void controlTargets() {
            for (LivingEntity target : targets()) {
                controlled.add(target);
                // The 60-tick effect is added only when missing, so it is not re-applied each
                // tick; it outlasts the 48-tick cast, and clearControl removes it at the end.
                if (!target.m_21023_(CSAMobEffectRegistry.IMMOBILIZE.get())) {
                    target.m_7292_(new MobEffectInstance(CSAMobEffectRegistry.IMMOBILIZE.get(), 60, 0, false, false, false));
                }
            }
        }

        void protectCaster() {
            // Untouchable lasts 2 ticks and is renewed every tick before 48, but only while the
            // caster stays alive in this level.
            if (user.m_6084_() && !user.m_213877_() && user.m_9236_() == level) {
                Untouchable.setUntouchable(user, 2);
            }
        }

        void clearControl() {
            for (LivingEntity target : controlled) {
                target.m_21195_(CSAMobEffectRegistry.IMMOBILIZE.get());
            }
            controlled.clear();
        }

        /**
         * Each target takes segments hits of totalDamage / superBurstHitCount; the hits stop early
         * when the target dies. With total 100 and a hit count of 20, each hit deals 5. The five
         * bursts then deal 25 in all, and finish deals 15 hits worth 75.
         */
        void damage(int segments) {
            if (totalDamage <= 0.0F) {
                return;
            }
            // The cage is the direct source of the damage and the caster is its cause.
            DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                    .m_246971_(DamageTypes.f_268493_), visual, user);
            float perHit = totalDamage / tuning.superBurstHitCount();
            for (LivingEntity target : targets()) {
                for (int i = 0; i < segments && target.m_6084_(); i++) {
                    AttackManager.doAttackWith(source, perHit, target, true, true);
                }
            }
        }

        /**
         * Every burst deals one hit, but only the first burst plays the explosion sound and the
         * held shake.
         */
        void impact(int index) {
            if (index == 0) {
                playExplosionSound(visual.worldPoint(VelleVoCageGeometry.finalBurstCenter()));
            }
            damage(1);
            if (index == 0) {
                playShake(new ScreenShakeMessage(0, SHAKE_HOLD_TICKS, SHAKE_FADE_TICKS, 0.4F));
            }
        }

        void playExplosionSound(Vec3 point) {
            level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, CSASoundRegistry.SAKURA_END_BURST.get(),
                    SoundSource.PLAYERS, 3.0F, 1.0F);
        }

        void finish() {
            playShake(new ScreenShakeMessage(0, 0, SHAKE_FADE_TICKS, 0.6F));
            // Current targets join the controlled set so that anyone who entered late is also
            // released before the final hits land.
            controlled.addAll(targets());
            clearControl();
            // The hits not dealt by the five timed bursts land all at once here.
            damage(tuning.superBurstHitCount() - 5);
            // The displayed rank drops to postBurstRank only for a caster still alive and not
            // removed.
            if (user.m_6084_() && !user.m_213877_()) {
                SlashArtRankHelper.setDisplayedRankLevel(user, tuning.postBurstRank());
            }
        }

        void playShake(ScreenShakeMessage message) {
            for (ServerPlayer player : level.m_6907_()) {
                // The caster always gets the shake; other players get it only within 64 units of
                // the centre.
                if (player == user || player.m_20238_(center) <= 64.0D * 64.0D) {
                    CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
                }
            }
        }
    }
}
