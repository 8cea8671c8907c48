/*
 * A short-lived, gravity-free, non-colliding entity placed at a player that, after a delay set by
 * its mode, strikes once into a sector in front of the player's facing and is then removed. Spawn
 * time, strike time, mode, facing and caster id are synced so clients can drive the GeckoLib clip
 * from the entity's age. On the server each tick checks the owner and the lifetime, then calls
 * strike once. Strike records the impact time, plays the claw sound and hits each valid target in
 * the sector. Targets it damages can also receive configured effects and be pulled toward a point.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.config.SwordBuffSetting;
import com.vellevo.slashart.mechanic.BanquetPattern;
import com.vellevo.slashart.mechanic.PullTargetRules;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class BanquetHandEntity extends Entity implements GeoEntity {
    /**
     * Game time at spawn; stays at the -1 default until the spawning constructor sets it.
     */
    private static final EntityDataAccessor<Long> BIRTH = SynchedEntityData.m_135353_(BanquetHandEntity.class,
            EntityDataSerializers.f_244073_);
    /**
     * Game time of the strike, or -1 before it; hasStruck and clawAge read its sign.
     */
    private static final EntityDataAccessor<Long> IMPACT = SynchedEntityData.m_135353_(BanquetHandEntity.class,
            EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(BanquetHandEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> FACING = SynchedEntityData.m_135353_(BanquetHandEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Optional<UUID>> CASTER = SynchedEntityData.m_135353_(
            BanquetHandEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Indexed by mode minus one; mode is clamped to 1..3, so the index stays within 0..2.
     */
    private static final RawAnimation[] CLIPS = {
            RawAnimation.begin().thenPlayAndHold("attack_1"),
            RawAnimation.begin().thenPlayAndHold("attack_2"),
            RawAnimation.begin().thenPlayAndHold("attack_3")
    };

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Held only on the server side and neither synced nor saved, so it is null on clients and
     * after a reload; tick discards the entity whenever it is null.
     */
    private Player owner;
    private float damage;
    /**
     * Empty by default, so an entity built only from its type applies no effects.
     */
    private List<SwordBuffSetting.Effect> hitEffects = List.of();
    private int effectDurationTicks;

    public BanquetHandEntity(EntityType<? extends BanquetHandEntity> type, Level level) {
        super(type, level);
        // No physics and no gravity keep the hand where it was placed.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Reads the banquet tuning once at spawn, so later tuning changes do not affect this hand. The
     * entity takes the owner's position and yaw with zero pitch, and the previous yaw is set so
     * the first frame does not interpolate from zero. Mode is clamped, e.g. 0 becomes 1 and 5
     * becomes 3.
     */
    public BanquetHandEntity(ServerLevel level, Player owner, int mode, float damage) {
        this(CSAEntityRegistry.BANQUET_HAND.get(), level);
        this.owner = owner;
        this.damage = damage;
        SpecialEffectConfig.BanquetTuning tuning = SpecialEffectConfig.banquet();
        this.hitEffects = tuning.hitEffects();
        this.effectDurationTicks = tuning.effectDurationTicks();
        this.m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), 0.0F);
        this.f_19859_ = m_146908_();
        f_19804_.m_135381_(BIRTH, level.m_46467_());
        f_19804_.m_135381_(MODE, Math.max(1, Math.min(3, mode)));
        f_19804_.m_135381_(FACING, owner.m_146908_());
        f_19804_.m_135381_(CASTER, Optional.of(owner.m_20148_()));
    }

    public int mode() {
        return f_19804_.m_135370_(MODE);
    }

    public float facing() {
        return f_19804_.m_135370_(FACING);
    }

    public long birth() {
        return f_19804_.m_135370_(BIRTH);
    }

    /**
     * Ticks since birth plus the partial tick, never below zero; e.g. birth 1000, game time 1004,
     * partial 0.5 gives 4.5.
     */
    public float age(float partialTick) {
        return Math.max(0.0F, m_9236_().m_46467_() - birth() + partialTick);
    }

    /**
     * Returns -1 before the strike, otherwise ticks since impact plus the partial tick.
     */
    public float clawAge(float partialTick) {
        long impact = f_19804_.m_135370_(IMPACT);
        return impact < 0L ? -1.0F : m_9236_().m_46467_() - impact + partialTick;
    }

    public boolean hasStruck() {
        return f_19804_.m_135370_(IMPACT) >= 0L;
    }

    public Optional<UUID> casterId() {
        return f_19804_.m_135370_(CASTER);
    }

    @Override
    protected void m_8097_() {
        // The -1 time defaults act as "not yet set" markers.
        f_19804_.m_135372_(BIRTH, -1L);
        f_19804_.m_135372_(IMPACT, -1L);
        f_19804_.m_135372_(MODE, 1);
        f_19804_.m_135372_(FACING, 0.0F);
        f_19804_.m_135372_(CASTER, Optional.empty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All removal and damage logic runs on the server only; clients only animate.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Removes the hand once its owner is gone, dead, in another level, or the lifetime has
        // passed.
        if (owner == null || !owner.m_6084_() || owner.m_213877_() || owner.m_9236_() != serverLevel ||
                age(0.0F) >= BanquetPattern.LIFETIME) {
            m_146870_();
            return;
        }
        // hasStruck becomes true as soon as strike stores IMPACT, so this fires on only one tick.
        if (!hasStruck() && age(0.0F) >= BanquetPattern.hitDelay(mode())) {
            strike(serverLevel);
        }
    }

    private void strike(ServerLevel serverLevel) {
        // IMPACT is stored before anything else, so even a zero-damage hand counts as struck and
        // clients start the claw timing.
        f_19804_.m_135381_(IMPACT, serverLevel.m_46467_());
        // Mode 3 plays the claw sound twice; pitch varies between 0.92 and 1.08.
        for (int layer = 0; layer < (mode() == 3 ? 2 : 1); layer++) {
            serverLevel.m_6263_(null, m_20185_(), m_20186_() + 1.5, m_20189_(), CSASoundRegistry.BANQUET_CLAW.get(),
                    SoundSource.PLAYERS, 1.5F, 0.92F + f_19796_.m_188501_() * 0.16F);
        }
        if (damage <= 0.0F) {
            return;
        }
        double radius = BanquetPattern.RADIUS;
        // The box spans RADIUS horizontally and runs from 0.5 below the hand to the owner's height
        // plus 0.5 above it; the sector test below narrows it further.
        AABB area = new AABB(m_20185_() - radius, m_20186_() - 0.5, m_20189_() - radius,
                m_20185_() + radius, m_20186_() + owner.m_20206_() + 0.5, m_20189_() + radius);
        DamageSource source = new DamageSource(m_269291_().m_269075_(owner).m_269150_(), this, owner);
        // Skips dead or removed entities, the owner, the owner's allies, and players in creative
        // or spectator mode.
        var targets = serverLevel.m_6443_(LivingEntity.class, area, candidate ->
                candidate.m_6084_() && !candidate.m_213877_() && candidate != owner && !owner.m_7307_(candidate) &&
                        !(candidate instanceof Player player && (player.m_7500_() || player.m_5833_())));
        for (LivingEntity target : targets) {
            if (!BanquetPattern.intersectsSector(target.m_20191_(), m_20182_(), facing())) {
                continue;
            }
            // A one-element array lets the lambda report whether the hurt call succeeded.
            boolean[] accepted = {false};
            // The saved motion is restored after the hit, which cancels knockback; hurtMarked
            // sends the restored velocity to clients.
            Vec3 motion = target.m_20184_();
            AttackManager.doManagedAttack(entity -> accepted[0] = entity.m_6469_(source,
                    damage * BanquetPattern.damageScale(mode())), target, true, true);
            target.m_20256_(motion);
            target.f_19864_ = true;
            // Effects apply only when the damage landed, the target survived and the duration is
            // positive; they are created non-ambient, with particles hidden and the icon shown.
            if (accepted[0] && target.m_6084_() && !target.m_213877_() && effectDurationTicks > 0) {
                for (SwordBuffSetting.Effect effect : hitEffects) {
                    target.m_7292_(new MobEffectInstance(effect.type(), effectDurationTicks, effect.amplifier(),
                            false, false, true));
                }
            }
            // Pulled targets are teleported to the mode's pull point with zero velocity, and fall
            // distance is reset so falling accumulated before the pull does not carry over.
            if (accepted[0] && PullTargetRules.canPull(target)) {
                Vec3 destination = BanquetPattern.pullPoint(m_20182_(), facing(), mode(), target.m_20182_());
                target.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
                target.m_20256_(Vec3.f_82478_);
                target.f_19864_ = true;
                target.f_19812_ = true;
                target.f_19789_ = 0.0F;
            }
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length 0; the clip is chosen from the synced mode on every evaluation.
        controllers.add(new AnimationController<BanquetHandEntity>(this, "hand", 0,
                state -> state.setAndContinue(CLIPS[mode() - 1])) {
            @Override
            protected double adjustTick(double tick) {
                // Playback follows the entity's age; keep the controller from
                // offsetting or resetting the tick.
                shouldResetTick = false;
                tickOffset = 0.0;
                return Math.max(0.0, tick);
            }
        });
    }

    /**
     * Animation time is taken from the world-clock age, so every client shows the same frame for
     * the same tick.
     */
    @Override
    public double getTick(Object object) {
        return age(0.0F);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * The render-visibility box is 24 blocks larger on each side than the hitbox, so the model
     * stays drawn while it extends past the small hitbox.
     */
    @Override
    public AABB m_6921_() {
        return m_20191_().m_82400_(24.0);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The distance is squared, so this renders within 128 blocks.
        return distance < 128.0 * 128.0;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    /**
     * Nothing is saved, so a reloaded hand has no owner and is discarded on its first server tick.
     */
    @Override
    protected void m_7378_(CompoundTag nbt) {}

    @Override
    protected void m_7380_(CompoundTag nbt) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet makes clients create the entity with its synced data.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
