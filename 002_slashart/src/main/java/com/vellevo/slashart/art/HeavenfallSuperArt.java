/*
 * Runs a timed super slash art on the server. begin checks the held blade, displayed rank and
 * cooldown, then stores a Cast in ACTIVE under the user's UUID and locks the user's movement. The
 * server tick handler advances every cast by elapsed level time. It fires the sky and root phase,
 * the summoned visual and the damage burst once each, and ends the cast through clear when it
 * turns invalid or reaches END_TICK. Attacks on the caster are cancelled during the motion. After
 * the burst, any other blade motion ends the cast early.
 */
package com.vellevo.slashart.art;

import com.vellevo.library.api.VelleVoSkyApi;
import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.vfx.ImpactAlgorithm;
import com.vellevo.library.vfx.TimeStopOptions;
import com.vellevo.library.vfx.entity.FinalExplosionEntity;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.config.HeavenfallConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.entity.HeavenfallEffectEntity;
import com.vellevo.slashart.entity.HeavenfallExostriderEntity;
import com.vellevo.slashart.integration.SlashArtScreenEffects;
import com.vellevo.slashart.mechanic.SlashArtActionLock;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.CinematicMotionMessage;
import com.vellevo.slashart.network.ExostriderSoundMessage;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;
import com.vellevo.slashart.util.VelleVoScreenShake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;
import mods.flammpfeil.slashblade.util.TimeValueHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class HeavenfallSuperArt {

    /**
     * State of one cast. It is created by begin and advanced only by the tick handler and
     * cancelMotion. Each one-shot phase is guarded by its own boolean, so a phase fires once even
     * though it is checked every tick.
     */
    private static final class Cast {

        final ServerLevel level;
        final LivingEntity user;
        final ItemStack blade;
        final HeavenfallConfig.SuperTuning tuning;
        /**
         * Level time when the cast began. Every phase threshold and every scheduled screen effect
         * is measured from it.
         */
        final long started;
        /**
         * Fixed at cast start: the user's attack damage attribute times the tuning's burst
         * multiplier, passed through the global multipliers. Later attribute changes do not affect
         * the burst.
         */
        final float totalDamage;
        /**
         * Both points are taken once from the user's position and yaw at cast start. Turning or
         * moving during the cast does not shift the visual or the damage area.
         */
        final Vec3 summon;
        final Vec3 center;
        /**
         * Random for each cast, so clear removes only this cast's flash and radial effects on a
         * player.
         */
        final java.util.UUID flashId = java.util.UUID.randomUUID();
        final java.util.UUID radialId = java.util.UUID.randomUUID();
        /**
         * Filled only by startSky. clear uses it to decide who also needs the temporary sky
         * removed.
         */
        final List<ServerPlayer> skyRecipients = new ArrayList<>();
        // Players that received the radial or sky effects; cleanup is sent to them.
        final List<ServerPlayer> effectRecipients = new ArrayList<>();
        /**
         * Stay null until summon and startSky run. clear checks for null before discarding them.
         */
        HeavenfallExostriderEntity visual;
        FinalExplosionEntity nuclear;
        /**
         * Each of these is set by its phase method so that the tick handler runs that phase once.
         */
        boolean skyStarted;
        boolean summoned;
        boolean burst;
        /**
         * Set by cancelMotion. It relaxes valid(), stops the per-tick freezing and attack
         * protection, and tells clear that the action lock and pose were already reset.
         */
        boolean motionCancelled;

        /**
         * The tuning snapshot is kept so every phase of this cast uses the same config values.
         */
        Cast(ServerLevel level, LivingEntity user, ItemStack blade, HeavenfallConfig.SuperTuning tuning) {
            this.level = level;
            this.user = user;
            this.blade = blade;
            this.tuning = tuning;
            this.started = level.m_46467_();
            this.summon = HeavenfallSuperArt.summonPosition(user);
            this.center = HeavenfallSuperArt.damageCenter(user);
            this.totalDamage = (float) DamageScalingHelper.applyGlobalDamageMultipliers(
                    user,
                    user.m_21133_(Attributes.f_22281_) * tuning.superBurstDamageMultiplier());
        }

        /**
         * The cast stays valid while the user is alive, not removed, in the same level and still
         * holding the same blade stack. The blade must be unbroken, unsealed and set to the
         * Heavenfall art. Its combo must be one of the super combos, or NONE once MOTION_END_TICK
         * has passed, unless the motion was cancelled. The && binds tighter than the ||, so the
         * NONE case needs the time check.
         */
        boolean valid() {
            return this.user.m_6084_() && !this.user.m_213877_() && this.user.m_9236_() == this.level
                    && this.user.m_21205_() == this.blade && this.blade.getCapability(ItemSlashBlade.BLADESTATE)
                    .map(s -> !s.isBroken() && !s.isSealed() && HeavenfallArt.ART_ID.equals(s.getSlashArtsKey())
                            && (this.motionCancelled || HeavenfallSuperArt.isCombo(s.getComboSeq())
                            || ComboStateRegistry.NONE.getId().equals(s.getComboSeq())
                            && this.level.m_46467_() - this.started >= MOTION_END_TICK))
                    .orElse(false);
        }

        /**
         * Zeroes velocity, sets the user grounded, clears fall distance and marks the entity so
         * the zeroed velocity reaches the client. The tick handler calls it every tick before the
         * burst, so the caster cannot drift.
         */
        void stopMotion() {
            this.user.m_20256_(Vec3.f_82478_);
            this.user.m_6853_(true);
            this.user.f_19789_ = 0.0F;
            this.user.f_19864_ = true;
        }

        /**
         * Uses the sector-slash-drive config's sync flag and range around the user's current
         * position. The set of players can differ between calls.
         */
        Iterable<ServerPlayer> recipients() {
            var sync = AddonConfig.sectorSlashDriveFinal();
            return VelleVoScreenShake.collectRecipients(this.user, this.level,
                    this.user.m_20182_(), sync.syncScreenEffectsToNearbyPlayers(), sync.screenEffectSyncRange());
        }

        /**
         * The casting flag is false when called from begin and true from summon. Players are
         * always gathered within SOUND_RANGE of the source, whatever the screen-sync setting says.
         */
        void playSound(boolean casting) {
            // The sound source sits 5 blocks below the summon point.
            Vec3 sourcePosition = this.summon.m_82520_(0.0, -5.0, 0.0);
            ExostriderSoundMessage payload = new ExostriderSoundMessage(
                    casting,
                    sourcePosition.f_82479_,
                    sourcePosition.f_82480_,
                    sourcePosition.f_82481_);
            for (ServerPlayer player : VelleVoScreenShake.collectRecipients(
                    this.user,
                    this.level,
                    sourcePosition,
                    true,
                    SOUND_RANGE)) {
                CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), payload);
            }
        }

        /**
         * Schedules the flash at absolute time started + tick, for FLASH_TICKS ticks at full
         * intensity. The fixed flashId lets clear remove it later.
         */
        void flash(ServerPlayer player, int tick) {
            SlashArtScreenEffects.send(player, new ScreenEffectMessage(
                    this.level.m_46472_().m_135782_(),
                    this.flashId,
                    2,
                    this.started + tick,
                    FLASH_TICKS,
                    1.0F,
                    ImpactAlgorithm.LUMINANCE));
        }

        /**
         * Runs once from begin. Every player who receives the radial is recorded so clear can
         * remove it. The radial is centred 4 blocks above the summon point.
         */
        void startRadial() {
            TimeStopOptions options = new TimeStopOptions(0, RADIAL_TICKS, 0, 0.3136F, 0.025F, 0.0F, 4);
            Vec3 radialCenter = this.summon.m_82520_(0.0, 4.0, 0.0);
            for (ServerPlayer player : this.recipients()) {
                this.effectRecipients.add(player);
                SlashArtScreenEffects.radial(player, this.radialId, radialCenter, this.started, options);
            }
        }

        /**
         * Runs at FLASH_TICK (12). The root and stun last FLASH_TICKS * 4 = 40 ticks, so targets
         * are held until tick 52, exactly BURST_TICK.
         */
        void startSky() {
            this.skyStarted = true;
            for (LivingEntity target : this.targets()) {
                // Root and stun every target in the blast area.
                target.m_7292_(
                        new MobEffectInstance(
                                CSAMobEffectRegistry.IMMOBILIZE.get(),
                                FLASH_TICKS * 4,
                                0,
                                false,
                                false,
                                true));
                StunManager.setStun(target, FLASH_TICKS * 4L);
                target.m_20256_(Vec3.f_82478_);
                target.f_19864_ = true;
            }
            // The sky-phase explosion is kept in nuclear so clear can discard it. At NUCLEAR_SPEED
            // 2 its falling time is ceil(50 / 2) = 25 ticks.
            this.nuclear = this.spawnNuclear(this.summon, SUMMON_COLOR, NUCLEAR_SPEED);
            for (ServerPlayer player : this.recipients()) {
                // A player may already be listed from startRadial. This check keeps
                // effectRecipients free of duplicates, so clear sends each player one removal.
                if (!this.effectRecipients.contains(player)) {
                    this.effectRecipients.add(player);
                }
                this.skyRecipients.add(player);
                VelleVoSkyApi.showTemporarySky(player, "hope", SKY_TICKS);
                this.flash(player, FLASH_TICK);
                SlashArtScreenEffects.impactShake(player, 0, 0, INTRO_SHAKE_TICKS, 1.0F);
            }
        }

        /**
         * The exostrider is given absolute start and vanish times: started + 22 and started + 72.
         */
        void summon() {
            this.summoned = true;
            this.visual = new HeavenfallExostriderEntity(
                    this.level,
                    this.summon,
                    this.user.m_20182_(),
                    this.started + SUMMON_TICK,
                    this.started + VANISH_TICK);
            this.level.m_7967_(this.visual);
            this.playSound(true);
        }

        /**
         * The burst explosion uses playback speed 1, so its falling time is 50 ticks. It is not
         * stored, so clear does not discard it.
         */
        void burst() {
            this.burst = true;
            this.spawnNuclear(this.center, BURST_COLOR, 1.0F);
            for (int i = 0; i < BURST_BLADE_COUNT; ++i) {
                // 360 / 18 gives 20 degrees between blades. They fan out horizontally because the
                // pitch passed is 0.
                float yaw = i * (360.0F / BURST_BLADE_COUNT);
                Vec3 axis = Vec3.m_82498_(0.0F, yaw);
                CrossDriveEntity model = CSAEntityRegistry.CROSS_DRIVE.get().m_20615_(this.level);
                model.m_146884_(this.center);
                model.m_5602_(this.user);
                // The blades are visual only and have damage 0. All damage comes from the hit loop
                // below.
                model.setVisualOnly(true);
                model.velleVo$setLibraryVisual(true);
                model.setBladeVariant(CrossDriveEntity.BladeVariant.VANILLA_DRIVE);
                model.setColor(BURST_BLADE_COLOR);
                model.setVisualScale(BURST_BLADE_SCALE);
                model.setRotationRoll(90.0F);
                model.setDamage(0.0);
                model.setLifetime(BURST_BLADE_LIFETIME);
                model.m_6686_(axis.f_82479_, axis.f_82480_, axis.f_82481_, BURST_BLADE_SPEED, 0.0F);
                this.level.m_7967_(model);
            }
            for (ServerPlayer player : this.recipients()) {
                SlashArtScreenEffects.impactShake(player, 0, SHAKE_HOLD_TICKS, SHAKE_HOLD_TICKS, SHAKE_INTENSITY);
            }
            List<LivingEntity> targets = this.targets();
            // The summoned visual is the direct entity and the user is the cause. Targets are
            // taken at burst time, not at startSky time.
            DamageSource source = new DamageSource(
                    this.level.m_9598_().m_175515_(Registries.f_268580_)
                            .m_246971_(DamageTypes.f_268679_),
                    this.visual, this.user);
            // The total is split evenly. For example, a total of 60 with 5 hits gives 12 per hit.
            // A target that dies stops taking hits early.
            float hitDamage = this.totalDamage / this.tuning.superBurstHitCount();
            if (hitDamage > 0.0F) {
                // Split the total damage into repeated hits, keeping each target's velocity unchanged.
                for (LivingEntity target : targets) {
                    for (int hit = 0; hit < this.tuning.superBurstHitCount() && target.m_6084_(); ++hit) {
                        Vec3 velocity = target.m_20184_();
                        AttackManager.doAttackWith(source, hitDamage, target, true, true);
                        target.m_20256_(velocity);
                        target.f_19864_ = true;
                    }
                }
            }
            // The super consumes rank: set the displayed rank to the configured post-burst value.
            SlashArtRankHelper.setDisplayedRankLevel(this.user, this.tuning.postBurstRank());
        }

        /**
         * A cube of half-size DAMAGE_RADIUS around center is narrowed to bounding boxes that touch
         * the sphere. The user, dead or removed entities, and entities failing the area-attack
         * predicate are dropped.
         */
        List<LivingEntity> targets() {
            TargetingConditions conditions = TargetSelector.getAreaAttackPredicate(0.0);
            return this.level.m_6443_(
                    LivingEntity.class,
                    new AABB(this.center, this.center).m_82400_(DAMAGE_RADIUS),
                    e -> e != this.user && e.m_6084_() && !e.m_213877_()
                            && conditions.m_26885_(this.user, e)
                            && HeavenfallEffectEntity.intersectsSphere(e.m_20191_(), this.center, DAMAGE_RADIUS));
        }

        FinalExplosionEntity spawnNuclear(Vec3 origin, int color, float refreshSpeed) {
            float size = 1.0F;
            // Faster playback shortens the fall. Speed 2 gives 25 ticks and speed 1 gives 50.
            int fallingTime = (int) Math.ceil(50.0F / refreshSpeed);
            FinalExplosionEntity entity = new FinalExplosionEntity(
                    this.level,
                    origin,
                    color,
                    0.76F,
                    size,
                    true,
                    fallingTime);
            entity.setPlaybackSpeed(refreshSpeed);
            this.level.m_7967_(entity);
            return entity;
        }
    }

    /**
     * Animation frame markers. Only MOTION_START_FRAME and MOTION_END_FRAME feed the tick timings
     * here, through motionTick.
     */
    public static final int MOTION_START_FRAME = 2200;
    public static final int SLASH_FRAME = 2224;
    public static final int SLASH_END_FRAME = 2277;
    public static final int SHEATH_FRAME = 2278;
    public static final int MOTION_END_FRAME = 2299;
    public static final int VOID_MOTION_TICKS = motionTick(MOTION_END_FRAME);
    // Timings below are in ticks from the start of the cast.
    public static final int RADIAL_TICKS = 22;
    public static final int FLASH_TICKS = 10;
    public static final int FADE_TICKS = 20;
    /**
     * 22 - 20 / 2 = 12. The sky and flash start 12 ticks in, ahead of the summon at tick 22.
     */
    public static final int FLASH_TICK = RADIAL_TICKS - FADE_TICKS / 2;
    public static final int SUMMON_TICK = RADIAL_TICKS;
    public static final int ROOT_TICKS = 40;
    public static final int BURST_TICK = 52;
    public static final int VANISH_TICK = 72;
    public static final int MOTION_END_TICK = VOID_MOTION_TICKS;
    /**
     * The cast lasts until both the motion and the visual's vanish time have passed.
     */
    public static final int END_TICK = Math.max(MOTION_END_TICK, VANISH_TICK);
    public static final int SKY_TICKS = 60;
    public static final int SHAKE_TICKS = 40;
    public static final int SHAKE_HOLD_TICKS = 20;
    public static final float SHAKE_INTENSITY = 3.0F;
    public static final int INTRO_SHAKE_TICKS = 10;
    public static final float NUCLEAR_RADIUS = 30.0F;
    public static final float NUCLEAR_SPEED = 2.0F;
    public static final int SUMMON_COLOR = 0xFFFFFF;
    public static final int BURST_COLOR = 0xFF5A16;
    public static final int BURST_BLADE_COUNT = 18;
    public static final int BURST_BLADE_LIFETIME = 20;
    public static final int BURST_BLADE_COLOR = 0xFFFF00;
    public static final float BURST_BLADE_SCALE = 6.0F;
    public static final float BURST_BLADE_SPEED = 1.0F;
    public static final double SUMMON_DISTANCE = 30.0;
    public static final double FRONT_DISTANCE = 10.0;
    public static final double DAMAGE_RADIUS = SUMMON_DISTANCE;
    public static final double SOUND_RANGE = SUMMON_DISTANCE;

    /**
     * Fixed modifier id. It lets unlockMovement, clear and isMovementLocked find the lock
     * modifier.
     */
    private static final UUID MOVEMENT_LOCK = UUID.fromString("b9750334-ef36-44bb-8634-26e8ae3f074c");
    /**
     * One cast per entity UUID. begin overwrites any earlier entry, and clear removes it.
     */
    private static final Map<UUID, Cast> ACTIVE = new HashMap<>();

    private HeavenfallSuperArt() {
    }

    /**
     * Converts a frame's offset from MOTION_START_FRAME into ticks, rounded up to a whole tick.
     */
    private static int motionTick(int frame) {
        return (int) Math.ceil(TimeValueHelper.getTicksFromFrames(frame - MOTION_START_FRAME));
    }

    public static boolean isActive(LivingEntity user) {
        return ACTIVE.containsKey(user.m_20148_());
    }

    /**
     * Reports whether the lock modifier is present, whatever its amount.
     */
    public static boolean isMovementLocked(LivingEntity user) {
        AttributeInstance movement = user.m_21051_(Attributes.f_22279_);
        return movement != null && movement.m_22111_(MOVEMENT_LOCK) != null;
    }

    public static boolean isCombo(ResourceLocation combo) {
        return isVoidCombo(combo);
    }

    /**
     * True for both the super combo and its sheath combo.
     */
    public static boolean isVoidCombo(ResourceLocation combo) {
        return CSAComboRegistry.HEAVENFALL_SUPER.getId().equals(combo)
                || CSAComboRegistry.HEAVENFALL_SUPER_SHEATH.getId().equals(combo);
    }

    /**
     * Applies every precondition before any state changes, so a rejected call only resets the
     * pose.
     */
    public static void begin(LivingEntity user) {
        // Resets the pose even when the cast is then rejected.
        UserPoseOverrider.resetRot(user);
        if (!(user.m_9236_() instanceof ServerLevel level) || !user.m_6084_() || !user.m_20096_()
                || HeavenfallArt.isActive(user)) {
            return;
        }
        ItemStack blade = user.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        // Read once here and handed to the Cast, so the rank and cooldown checks and the whole
        // cast use the same values.
        HeavenfallConfig.SuperTuning tuning = HeavenfallConfig.superSnapshot();
        if (state == null || state.isBroken() || state.isSealed()
                || !HeavenfallArt.ART_ID.equals(state.getSlashArtsKey())
                || SlashArtRankHelper.getDisplayedRankLevel(user) < tuning.superRequiredRank()
                || SlashArtCooldownHelper.hasActiveCooldown(blade, level.m_46467_())) {
            return;
        }

        Cast cast = new Cast(level, user, blade, tuning);
        ACTIVE.put(user.m_20148_(), cast);
        // Hold the caster in place through a movement speed modifier until the motion ends.
        AttributeInstance movement = user.m_21051_(Attributes.f_22279_);
        if (movement != null) {
            // The modifier adds 0.0, so it does not change speed itself. stopMotion keeps the
            // caster still. Its presence is what isMovementLocked reports.
            movement.m_22118_(new AttributeModifier(MOVEMENT_LOCK,
                    "Heavenfall super motion lock", 0.0, AttributeModifier.Operation.ADDITION));
        }
        if (user instanceof ServerPlayer player) {
            // Only players get an action lock. It runs until the burst tick.
            SlashArtActionLock.startActionLock(player, BURST_TICK);
        }
        cast.stopMotion();
        int cooldownTicks = tuning.superCooldownTicks();
        // The cooldown starts at cast time, not when the cast ends. Its end is stored as an
        // absolute level time.
        SlashArtCooldownHelper.setCooldown(blade, level.m_46467_() + cooldownTicks, cooldownTicks);
        cast.startRadial();
        cast.playSound(false);
    }

    /**
     * Drives the user's pose rotation from the ticks since the blade's last action.
     */
    public static void tickPose(LivingEntity user) {
        ItemStack blade = user.m_21205_();
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            long age = user.m_9236_().m_46467_() - state.getLastActionTime();
            if (CSAComboRegistry.HEAVENFALL_SUPER.getId().equals(state.getComboSeq())) {
                // During the super combo the rotation steps -36 per tick. Age 16 gives -36 and age
                // 21 gives -216.
                if (age >= 16 && age <= 21) {
                    UserPoseOverrider.setRot(user,
                            -36.0F * (age - 15), false);
                }
            } else if (age >= 12) {
                UserPoseOverrider.resetRot(user);
            } else if (age >= 5) {
                // For any other combo the rotation unwinds from -216. Age 5 gives -198 and age 11
                // gives -90, and the pose is reset from age 12 on.
                UserPoseOverrider.setRot(user,
                        -216.0F + 18.0F * (age - 4), false);
            }
        });
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protectCaster(LivingAttackEvent event) {
        Cast cast = ACTIVE.get(event.getEntity().m_20148_());
        if (!event.getEntity().m_9236_().f_46443_ && cast != null && !cast.motionCancelled
                && cast.valid() && cast.level.m_46467_() - cast.started < MOTION_END_TICK) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Iterates over a copy because clear removes entries from ACTIVE.
        for (Cast cast : List.copyOf(ACTIVE.values())) {
            long elapsed = cast.level.m_46467_() - cast.started;
            if (!cast.valid() || elapsed >= END_TICK) {
                clear(cast.user);
                continue;
            }
            // The caster is frozen until the burst. From the burst onward, or after a cancel, the
            // movement modifier is removed on every tick.
            if (elapsed < BURST_TICK && !cast.motionCancelled) {
                cast.stopMotion();
            } else {
                unlockMovement(cast.user);
            }
            if (!cast.skyStarted && elapsed >= FLASH_TICK) {
                cast.startSky();
            }
            if (!cast.summoned && elapsed >= SUMMON_TICK) {
                cast.summon();
            }
            if (!cast.burst && elapsed >= BURST_TICK) {
                cast.burst();
            }
        }
    }

    /**
     * A cast can be cancelled only once, and only from BURST_TICK on, so the burst always happens
     * before cancelling.
     */
    public static boolean canCancel(LivingEntity user) {
        Cast cast = ACTIVE.get(user.m_20148_());
        return cast != null && !cast.motionCancelled
                && cast.level.m_46467_() - cast.started >= BURST_TICK;
    }

    /**
     * Can run between server ticks, so it fires the burst itself if the tick handler has not
     * reached it yet.
     */
    public static void cancelMotion(LivingEntity user) {
        Cast cast = ACTIVE.get(user.m_20148_());
        if (!canCancel(user)) {
            return;
        }
        if (!cast.burst) {
            cast.burst();
        }
        // The flag is set before the cleanup below, so valid() keeps accepting the blade after its
        // combo is reset to NONE.
        cast.motionCancelled = true;
        unlockMovement(user);
        SlashArtActionLock.clear(user);
        UserPoseOverrider.resetRot(user);
        cast.blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            if (isCombo(state.getComboSeq())) {
                state.setComboSeq(ComboStateRegistry.NONE.getId());
            }
        });
        // Tells the user and tracking clients that the motion is now NONE.
        CSANetwork.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> user),
                new CinematicMotionMessage(user.m_19879_(),
                        ComboStateRegistry.NONE.getId(), user.m_9236_().m_46467_()));
    }

    private static void unlockMovement(LivingEntity user) {
        AttributeInstance movement = user.m_21051_(Attributes.f_22279_);
        if (movement != null) {
            movement.m_22120_(MOVEMENT_LOCK);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMotion(BladeMotionEvent event) {
        LivingEntity user = event.getEntity();
        if (user.m_9236_().m_5776_() || !canCancel(user) || isCombo(event.getCombo())) {
            return;
        }
        // Another combo interrupts the finished burst: end the cast and sync the new motion.
        cancelMotion(user);
        CSANetwork.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> user),
                new CinematicMotionMessage(user.m_19879_(),
                        event.getCombo(), user.m_9236_().m_46467_()));
    }

    /**
     * Safe to call more than once, because only the first call finds the entry and later calls
     * return early.
     */
    public static void clear(LivingEntity user) {
        // The entry is removed first, so a canCancel or protectCaster check made during cleanup no
        // longer sees this cast.
        Cast cast = ACTIVE.remove(user.m_20148_());
        if (cast == null) {
            return;
        }
        if (cast.visual != null) {
            cast.visual.m_146870_();
        }
        if (cast.nuclear != null) {
            cast.nuclear.m_146870_();
        }
        AttributeInstance movement = user.m_21051_(Attributes.f_22279_);
        if (movement != null) {
            movement.m_22120_(MOVEMENT_LOCK);
        }
        // A cancelled cast already cleared the action lock and pose in cancelMotion.
        if (!cast.motionCancelled) {
            SlashArtActionLock.clear(user);
            UserPoseOverrider.resetRot(user);
        }
        // Clear the radial blur, the flash and the temporary sky for everyone who received them.
        for (ServerPlayer recipient : cast.effectRecipients) {
            // Players now in another level are skipped.
            if (recipient.m_9236_() != cast.level) {
                continue;
            }
            SlashArtScreenEffects.clear(recipient, cast.radialId);
            SlashArtScreenEffects.clear(recipient, cast.flashId);
            if (cast.skyRecipients.contains(recipient)) {
                VelleVoSkyApi.clearTemporarySky(recipient);
            }
        }
    }

    /**
     * Copies the values first, because each clear removes an entry from ACTIVE.
     */
    public static void clearRuntimeState() {
        new ArrayList<>(ACTIVE.values()).forEach(cast -> clear(cast.user));
    }

    /**
     * A point 30 blocks ahead along the user's yaw, level with the user's position, since the
     * pitch passed is 0.
     */
    public static Vec3 summonPosition(LivingEntity user) {
        return user.m_20182_().m_82549_(Vec3.m_82498_(0.0F, user.m_146908_()).m_82490_(SUMMON_DISTANCE));
    }

    /**
     * A point 20 blocks ahead along the yaw. The burst's damage sphere of radius 30 is centred on
     * it.
     */
    public static Vec3 damageCenter(LivingEntity user) {
        return user.m_20182_().m_82549_(Vec3.m_82498_(0.0F, user.m_146908_())
                .m_82490_(20.0));
    }
}
