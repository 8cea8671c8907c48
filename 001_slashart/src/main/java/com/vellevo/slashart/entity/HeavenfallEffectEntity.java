/*
 * Runs a sword-art effect entity in phases. captureTargets roots living targets inside the pull
 * radius and records where each stood, then during the first PULL_TICKS of age the server tick
 * drags them linearly onto the entity and spawns one horizontal slash, whose hits
 * tickHorizontalSlash applies. When the owner's blade enters the sheath combo, the tick stamps a
 * burst time, spawns a short-lived center-star instance of this same class, and deals the CUTS
 * hits in pairs as burst age grows. Every age is world game time minus a synced BIRTH or BURST
 * stamp, so client copies compute the same ages. The effect discards itself when the owner, blade
 * or combo stops qualifying, or at age 70, and its removal calls HeavenfallArt.finish.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.config.HeavenfallConfig;
import com.vellevo.slashart.mechanic.PullTargetRules;
import com.vellevo.slashart.mechanic.SlashHitWindow;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.ArrayList;
import java.util.List;

import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class HeavenfallEffectEntity extends Entity {
    /**
     * Length of the pull in ticks; it is also the age at which the horizontal slash spawns and
     * ringRadius reaches zero.
     */
    public static final int PULL_TICKS = 4;
    /**
     * Duration of both the immobilize effect and the stun put on each captured target, which is
     * longer than the pull so targets stay held after they arrive.
     */
    public static final int PULL_ROOT_TICKS = 30;
    public static final int ROOT_TICKS = 20;
    /**
     * Lifetime of a center-star entity: the tick discards it once age reaches this, and
     * centerStarScale peaks at its midpoint.
     */
    public static final int CENTER_STAR_TICKS = 10;
    public static final float CENTER_STAR_ROTATION = 9F;
    public static final float CENTER_STAR_BASE_SIZE = 1.755F;
    /**
     * Radius of the sphere around burstCenter that each cut damages, and the reach of the
     * horizontal slash's target box.
     */
    public static final double DAMAGE_RADIUS = 4D;
    public static final double BURST_SCALE = (double) 30 / 40;
    public static final double BURST_SPEED = (double) 80 / 40;

    /**
     * Twelve cuts given as yaw, pitch, roll and birth, where birth schedules each hit at burst age
     * ceil(birth / BURST_SPEED); births 0,0,1,1,4,4,5,5,8,8,9,9 give ages 0,0,1,1,2,2,3,3,4,4,5,5,
     * so two hits land on each burst age from 0 to 5.
     */
    public static final List<Cut> CUTS = List.of(
            new Cut(0, 0, 0, 0),
            new Cut(180, 0, 65, 0),
            new Cut(90, 20, -65, 1),
            new Cut(270, -20, 90, 1),
            new Cut(60, 30, 35, 4),
            new Cut(240, -30, -35, 4),
            new Cut(150, 10, 80, 5),
            new Cut(330, -10, -80, 5),
            new Cut(30, 35, -25, 8),
            new Cut(210, -35, 25, 8),
            new Cut(120, 15, 75, 9),
            new Cut(300, -15, -75, 9)
    );

    /**
     * Game time at creation; age() subtracts it from the current game time instead of counting
     * ticks.
     */
    private static final EntityDataAccessor<Long> BIRTH = SynchedEntityData.m_135353_(
            HeavenfallEffectEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Game time of the burst, or -1 until the sheath combo triggers it; both the tick and burstAge
     * treat a negative value as no burst yet.
     */
    private static final EntityDataAccessor<Long> BURST = SynchedEntityData.m_135353_(
            HeavenfallEffectEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(
            HeavenfallEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(
            HeavenfallEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> CENTER_STAR = SynchedEntityData.m_135353_(
            HeavenfallEffectEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Targets taken by captureTargets, each with the position it held at capture, which is the
     * start point of its pull.
     */
    private final List<Pulled> pulled = new ArrayList<>();
    /**
     * Owner and blade are set only by the full constructor and are never saved, so any other
     * instance fails validOwner.
     */
    private LivingEntity owner;
    private ItemStack blade;
    /**
     * Damage per cut, already divided across all cuts; slashDamage is the whole amount for the
     * single horizontal slash.
     */
    private float hitDamage;
    private double slashDamage;
    /**
     * Hit window of the horizontal slash; it is null before the slash spawns, when spawning
     * returned null, and after the window finishes.
     */
    private SlashHitWindow horizontalSlash;
    /**
     * Index of the next cut to deal damage; it only grows, so each cut hits at most once.
     */
    private int nextHit;
    /**
     * captured makes captureTargets run once, and slashed makes the horizontal slash spawn once.
     */
    private boolean captured;
    private boolean slashed;

    public HeavenfallEffectEntity(EntityType<? extends HeavenfallEffectEntity> type, Level level) {
        super(type, level);
        // Turns off collision physics and gravity so the entity stays where it is placed.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public HeavenfallEffectEntity(ServerLevel level, LivingEntity owner, ItemStack blade, Vec3 anchor, int color,
                                  HeavenfallConfig.Tuning tuning) {
        this(CSAEntityRegistry.HEAVENFALL_EFFECT.get(), level);
        this.owner = owner;
        this.blade = blade;
        this.m_146884_(anchor);
        this.f_19804_.m_135381_(BIRTH, level.m_46467_());
        // Keeps only the low 24 RGB bits, dropping any alpha byte.
        this.f_19804_.m_135381_(COLOR, color & 0xFFFFFF);
        this.f_19804_.m_135381_(RADIUS, (float) tuning.pullRadius());
        // Spreads attack damage times damageMultiplier over all cuts before the global
        // multipliers; attack 12 with multiplier 2 passes 12 × 2 / 12 = 2 per cut into the helper.
        this.hitDamage = (float) DamageScalingHelper.applyGlobalDamageMultipliers(
                owner, owner.m_21133_(Attributes.f_22281_) * tuning.damageMultiplier() / CUTS.size());
        this.slashDamage = DamageScalingHelper.applyGlobalDamageMultipliers(
                owner, owner.m_21133_(Attributes.f_22281_) * tuning.slashDamageMultiplier());
    }

    public boolean centerStar() {
        return this.f_19804_.m_135370_(CENTER_STAR);
    }

    public float centerStarScale(float partialTicks) {
        float age = (float) age(partialTicks);
        // Triangle ramp that rises from 0 at age 0 to the cap of 3 at age 5, then falls back to 0
        // at age 10; age 2.5 or 7.5 gives 3 × 0.5 = 1.5, and the clamp holds 0 outside the
        // lifetime.
        return 3.0F * Mth.m_14036_(Math.min(age, CENTER_STAR_TICKS - age) / 5.0F, 0.0F, 1.0F);
    }

    public int color() {
        return this.f_19804_.m_135370_(COLOR);
    }

    public float pullRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    public double age(float partialTicks) {
        return this.m_9236_().m_46467_() - this.f_19804_.m_135370_(BIRTH) + partialTicks;
    }

    public double burstAge(float partialTicks) {
        return this.f_19804_.m_135370_(BURST) < 0L
                ? -1D
                : this.m_9236_().m_46467_() - this.f_19804_.m_135370_(BURST) + partialTicks;
    }

    public float ringRadius(float partialTicks) {
        // Shrinks linearly from the full pull radius to zero over PULL_TICKS; radius 10 at age 2
        // gives 10 × (1 − 0.5) = 5, and the result stays 0 from age 4 on.
        return pullRadius() * (1F - Mth.m_14036_((float) age(partialTicks) / PULL_TICKS, 0F, 1F));
    }

    public Vec3 burstCenter() {
        // Two blocks above the entity; cut damage and the center star are both centred here.
        return this.m_20182_().m_82520_(0D, 2D, 0D);
    }

    public int hitsDispatched() {
        return this.nextHit;
    }

    public int pulledCount() {
        return this.pulled.size();
    }

    public boolean validOwner() {
        // The main hand must hold the same stack object, not just an equal copy, so replacing the
        // held item ends the effect.
        if (this.owner == null || !this.owner.m_6084_() || this.owner.m_213877_()
                || this.owner.m_9236_() != this.m_9236_()
                || this.owner.m_21205_() != this.blade || this.blade.m_41619_()) {
            return false;
        }
        // The blade must also be unbroken, unsealed and still set to this art; a stack without the
        // blade capability counts as invalid.
        return this.blade.getCapability(ItemSlashBlade.BLADESTATE).map(state -> !state.isBroken()
                && !state.isSealed()
                && HeavenfallArt.ART_ID.equals(state.getSlashArtsKey())).orElse(false);
    }

    public void captureTargets() {
        // Runs once, on the server, and only with a valid owner; captured is set before the scan,
        // so a call that finds no targets still can't run again.
        if (this.captured || !(this.m_9236_() instanceof ServerLevel level) || !validOwner()) {
            return;
        }
        this.captured = true;
        for (LivingEntity target : targets(level, this.m_20182_(), pullRadius())) {
            if (!canPull(target)) {
                continue;
            }
            this.pulled.add(new Pulled(target, target.m_20182_()));
            // Each pulled target gets both the immobilize effect and the stun for PULL_ROOT_TICKS
            // so it can't walk out of the pull.
            target.m_7292_(new MobEffectInstance(CSAMobEffectRegistry.IMMOBILIZE.get(), PULL_ROOT_TICKS, 0,
                    false, false, true));
            StunManager.setStun(target, PULL_ROOT_TICKS);
        }
    }

    private static boolean canPull(LivingEntity target) {
        return PullTargetRules.canPull(target);
    }

    private List<LivingEntity> targets(ServerLevel level, Vec3 center, double radius) {
        TargetingConditions predicate = TargetSelector.getAreaAttackPredicate(0.0);
        // A box query first, then a filter for living, present non-owners that pass the
        // area-attack predicate and whose hitbox really touches the sphere, which drops the cube's
        // corners.
        return level.m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(radius),
                target -> target != this.owner && target.m_6084_() && !target.m_213877_()
                        && predicate.m_26885_(this.owner, target)
                        && intersectsSphere(target.m_20191_(), center, radius));
    }

    public static boolean intersectsSphere(AABB box, Vec3 center, double radius) {
        // Clamps the centre into the box to find the box's nearest point, then compares squared
        // distances to avoid a square root; a box spanning x 3..4 against centre x 0 and radius 4
        // gives 9 ≤ 16, a hit.
        Vec3 point = new Vec3(
                Mth.m_14008_(center.f_82479_, box.f_82288_, box.f_82291_),
                Mth.m_14008_(center.f_82480_, box.f_82289_, box.f_82292_),
                Mth.m_14008_(center.f_82481_, box.f_82290_, box.f_82293_));
        return point.m_82557_(center) <= radius * radius;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server; clients just read the synced data.
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // A center star only runs out its timer and never pulls, slashes or bursts.
        if (centerStar()) {
            if (age(0F) >= CENTER_STAR_TICKS) {
                this.m_146870_();
            }
            return;
        }
        if (!validOwner()) {
            this.m_146870_();
            return;
        }
        ResourceLocation combo = this.blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getComboSeq).orElse(null);
        // Leaving the art's combo sequence ends the effect.
        if (!HeavenfallArt.isCombo(combo)) {
            this.m_146870_();
            return;
        }
        double age = age(0F);
        // The pull covers ages 1 to 4: progress = age / 4 moves each target a quarter of the way
        // per tick from its start toward the entity, and it arrives at age 4.
        if (age > 0 && age <= PULL_TICKS) {
            double progress = age / PULL_TICKS;
            for (Pulled entry : this.pulled) {
                LivingEntity target = entry.target();
                // Targets that died, were removed, changed level or stopped qualifying are
                // skipped, but they stay in the list.
                if (!target.m_6084_() || target.m_213877_() || target.m_9236_() != level
                        || !canPull(target)) {
                    continue;
                }
                Vec3 next = entry.start().m_165921_(this.m_20182_(), progress);
                // Moves by the delta through normal movement so blocks still stop the target, then
                // zeroes its velocity, flags it for sync and clears fall distance so the drag adds
                // no fall damage.
                target.m_6478_(MoverType.SELF, next.m_82546_(target.m_20182_()));
                target.m_20256_(Vec3.f_82478_);
                target.f_19864_ = true;
                target.f_19812_ = true;
                target.f_19789_ = 0F;
            }
        }
        if (!slashed && age >= PULL_TICKS) {
            slashed = true;
            spawnHorizontalSlash(level);
        }
        // The burst fires once, on the first tick the blade is in the sheath combo, because it
        // only runs while BURST is still negative.
        if (CSAComboRegistry.HEAVENFALL_SHEATH.getId().equals(combo) && this.f_19804_.m_135370_(BURST) < 0L) {
            this.f_19804_.m_135381_(BURST, level.m_46467_());
            AttackManager.playQuickSheathSoundAction(this.owner);
            Vec3 center = burstCenter();
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    CSASoundRegistry.DIMENSIONALSLASH_2.get(), SoundSource.PLAYERS, 1.5F, 1F);
            spawnCenterStar(level, center);
        }
        double burstAge = burstAge(0F);
        if (burstAge >= 0) {
            // A loop rather than a single check, so every cut due by now fires even when ticks
            // were missed; by burst age 1 the first four cuts have hit.
            while (this.nextHit < CUTS.size() && burstAge >= Math.ceil(CUTS.get(this.nextHit).birth() / BURST_SPEED)) {
                this.nextHit++;
                damageCut(level);
            }
        }
        // Hard lifetime cap that applies whether or not a burst happened.
        if (age >= 70D) this.m_146870_();
    }

    private void spawnHorizontalSlash(ServerLevel level) {
        // Uses the full slashDamage; a null result leaves horizontalSlash unset, so
        // tickHorizontalSlash returns early.
        this.horizontalSlash = SlashHitWindow.spawn(this.owner, 0F, Vec3.f_82478_, true, false,
                this.slashDamage, color());
        if (this.horizontalSlash == null) {
            return;
        }
        CinematicSlashEntity slash = this.horizontalSlash.visual;
        // Puts the slash visual 0.8 above the owner's feet, facing the owner's yaw and pitch.
        slash.m_146884_(this.owner.m_20182_().m_82520_(0D, 0.8D, 0D));
        slash.m_146922_(this.owner.m_146908_());
        slash.m_146926_(this.owner.m_146909_());
        level.m_5594_(null, this.owner.m_20183_(), SoundEvents.f_12317_,
                SoundSource.PLAYERS, 1F, 1F);
    }

    /** Applies the horizontal slash's damage while its hit window is open. */
    public void tickHorizontalSlash() {
        // Damage comes only from the server copy that is the owner's active effect, so an effect
        // that has been replaced can't hit.
        if (this.m_9236_().f_46443_ || this.m_213877_() || !validOwner()
                || HeavenfallArt.activeEffect(this.owner) != this) {
            return;
        }
        ResourceLocation combo = this.blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getComboSeq).orElse(null);
        if (!HeavenfallArt.isCombo(combo) || this.horizontalSlash == null) {
            return;
        }
        // A finished window is cleared, so later calls stop at the null check.
        if (this.horizontalSlash.finished()) {
            this.horizontalSlash = null;
            return;
        }
        // Damage is dealt only on calls where poll returns true and the window has positive
        // damage.
        if (!this.horizontalSlash.poll() || this.horizontalSlash.damage <= 0) {
            return;
        }
        AABB box = TargetSelector.getResolvedAxisAligned(this.owner.m_20191_(), this.owner.m_20154_(),
                DAMAGE_RADIUS);
        // Player owners get a player attack source, and other owners a mob attack source.
        DamageSource source = this.owner instanceof Player player
                ? this.m_269291_().m_269075_(player)
                : this.m_269291_().m_269333_(this.owner);
        HeavenfallArt.withSlashHit(this.owner, () -> {
            for (Entity target : TargetSelector.getTargettableEntitiesWithinAABB(
                    this.m_9236_(), this.owner, box, DAMAGE_RADIUS)) {
                // Checked again for each target so the loop stops as soon as the effect ends or
                // the owner stops qualifying partway through.
                if (this.m_213877_() || !validOwner() || HeavenfallArt.activeEffect(this.owner) != this) break;
                if (!this.horizontalSlash.firstHit(target)) continue;
                if (target instanceof LivingEntity living) this.horizontalSlash.beforeHit.accept(living);
                AttackManager.doAttackWith(source, (float) this.horizontalSlash.damage, target, true, false);
            }
        });
    }

    private void damageCut(ServerLevel level) {
        // Skipped when the scaled per-cut damage is zero or less.
        if (this.hitDamage <= 0F) {
            return;
        }
        for (LivingEntity target : targets(level, burstCenter(), DAMAGE_RADIUS)) {
            // Velocity is saved before the attack and restored after it, so cuts deal damage
            // without knockback; flagging the target sends the restored velocity to clients.
            Vec3 motion = target.m_20184_();
            AttackManager.doAttackWith(this.m_269291_().m_269104_(this, this.owner),
                    this.hitDamage, target, true, true);
            target.m_20256_(motion);
            target.f_19864_ = true;
        }
    }

    private void spawnCenterStar(ServerLevel level, Vec3 center) {
        // The star is a bare instance with no owner or blade; its CENTER_STAR flag makes the tick
        // skip everything but its timer and makes removal skip finish.
        HeavenfallEffectEntity star = new HeavenfallEffectEntity(CSAEntityRegistry.HEAVENFALL_EFFECT.get(), level);
        star.f_19804_.m_135381_(CENTER_STAR, true);
        star.f_19804_.m_135381_(BIRTH, level.m_46467_());
        star.f_19804_.m_135381_(COLOR, color());
        star.m_146884_(center);
        level.m_7967_(star);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Only the server copy of the main effect reports its end, so finish isn't called for
        // stars or client copies.
        if (!this.m_9236_().f_46443_ && !centerStar()) {
            HeavenfallArt.finish(this.owner, this);
        }
        super.m_142687_(reason);
    }

    @Override
    public AABB m_6921_() {
        // Widens the culling box to the cut sphere plus one for a star, or otherwise to the pull
        // radius with a 6-block minimum.
        return this.m_20191_().m_82400_(centerStar() ? DAMAGE_RADIUS + 1.0 : Math.max(pullRadius(), 6.0F));
    }

    @Override
    public boolean m_6783_(double distance) {
        // Renders within 256 blocks, compared as squared distance.
        return distance < 256D * 256D;
    }

    @Override
    public boolean m_6087_() {
        // Not pickable, so it can't be targeted or clicked.
        return false;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(BIRTH, 0L);
        // BURST starts at -1, the no-burst marker, and RADIUS at 10 until the full constructor
        // overwrites it.
        this.f_19804_.m_135372_(BURST, -1L);
        this.f_19804_.m_135372_(COLOR, 0xFFFFFF);
        this.f_19804_.m_135372_(RADIUS, 10F);
        this.f_19804_.m_135372_(CENTER_STAR, false);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Orientation angles of one cut plus the birth value that schedules its hit.
     */
    public record Cut(float yaw, float pitch, float roll, float birth) {}

    /**
     * A captured target and its position at capture time.
     */
    private record Pulled(LivingEntity target, Vec3 start) {}
}
