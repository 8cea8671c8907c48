/*
 * Drives the Heavenfall slash art as an entity: it drags nearby mobs to its anchor, fires one
 * horizontal slash, and then deals a timed series of cut hits around a point above the anchor once
 * the blade's combo reaches the sheath step. Timing comes from synced game-time stamps (BIRTH,
 * BURST), so renderers can derive age, ring radius and burst age with partial ticks.
 * captureTargets fills the pull list once; without that call the pull step moves nothing. The tick
 * then moves pulled targets, spawns the slash, starts the burst and dispatches cuts. With
 * CENTER_STAR set, the same class acts as a short-lived visual with no owner that only ages out.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.config.HeavenfallConfig;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.ArrayList;
import java.util.List;

import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.capability.concentrationrank.IConcentrationRank;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class HeavenfallEffectEntity extends Entity {
    /**
     * Ticks over which pulled targets travel from their start to the anchor, and over which the
     * ring shrinks to zero; the horizontal slash fires when this age is reached.
     */
    public static final int PULL_TICKS = 10;
    /**
     * Duration of the immobilize effect and the stun applied at capture, so targets stay held
     * through the pull and for a while after it.
     */
    public static final int PULL_ROOT_TICKS = 30;
    public static final int ROOT_TICKS = 20;
    public static final int CENTER_STAR_TICKS = 10;
    public static final float CENTER_STAR_ROTATION = 9.0F;
    public static final float CENTER_STAR_BASE_SIZE = 3.51F * 0.5F;
    public static final double DAMAGE_RADIUS = 4.0;
    public static final double BURST_SCALE = 0.75;
    public static final double BURST_SPEED = 2.0;
    /**
     * Twelve cuts; each birth is a burst-relative offset that is divided by BURST_SPEED and
     * rounded up to get the tick the cut lands, giving 0,0,1,1,2,2,3,3,4,4,5,5, so two hits land
     * on each tick across six ticks.
     */
    public static final List<Cut> CUTS = List.of(
            new Cut(0.0F, 0.0F, 0.0F, 0.0F),
            new Cut(180.0F, 0.0F, 65.0F, 0.0F),
            new Cut(90.0F, 20.0F, -65.0F, 1.0F),
            new Cut(270.0F, -20.0F, 90.0F, 1.0F),
            new Cut(60.0F, 30.0F, 35.0F, 4.0F),
            new Cut(240.0F, -30.0F, -35.0F, 4.0F),
            new Cut(150.0F, 10.0F, 80.0F, 5.0F),
            new Cut(330.0F, -10.0F, -80.0F, 5.0F),
            new Cut(30.0F, 35.0F, -25.0F, 8.0F),
            new Cut(210.0F, -35.0F, 25.0F, 8.0F),
            new Cut(120.0F, 15.0F, 75.0F, 9.0F),
            new Cut(300.0F, -15.0F, -75.0F, 9.0F));

    /**
     * Game time at creation; every age calculation subtracts this, so client and server agree
     * without counting ticks.
     */
    private static final EntityDataAccessor<Long> BIRTH = SynchedEntityData.m_135353_(HeavenfallEffectEntity.class,
            EntityDataSerializers.f_244073_);
    /**
     * Game time the burst started, or -1 before it starts; burstAge and the once-only burst
     * trigger rely on the negative sentinel.
     */
    private static final EntityDataAccessor<Long> BURST = SynchedEntityData.m_135353_(HeavenfallEffectEntity.class,
            EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(HeavenfallEffectEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(HeavenfallEffectEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> CENTER_STAR = SynchedEntityData.m_135353_(HeavenfallEffectEntity.class,
            EntityDataSerializers.f_135035_);

    /**
     * Targets captured once, each with the position it had at capture, which is used as the fixed
     * start of its pull.
     */
    private final List<Pulled> pulled = new ArrayList<>();
    private LivingEntity owner;
    private ItemStack blade;
    /**
     * Damage for one cut, already divided by the cut count, so all twelve landing on a target add
     * up to the full multiplier.
     */
    private float hitDamage;
    private double slashDamage;
    /**
     * Index of the next cut to deal; it only increases, so no cut is dealt twice.
     */
    private int nextHit;
    private boolean captured;
    private boolean slashed;

    public HeavenfallEffectEntity(EntityType<? extends HeavenfallEffectEntity> type, Level level) {
        super(type, level);
        // Turns off physics and gravity so the effect stays at its anchor and ignores collisions.
        f_19794_ = true;
        m_20242_(true);
    }

    public HeavenfallEffectEntity(ServerLevel level, LivingEntity owner, ItemStack blade, Vec3 anchor, int color,
            HeavenfallConfig.Tuning tuning) {
        this(CSAEntityRegistry.HEAVENFALL_EFFECT.get(), level);
        this.owner = owner;
        this.blade = blade;
        this.m_146884_(anchor);
        this.f_19804_.m_135381_(BIRTH, level.m_46467_());
        // The top byte is masked off, so only the RGB part of the colour is kept.
        this.f_19804_.m_135381_(COLOR, color & 0x00FFFFFF);
        this.f_19804_.m_135381_(RADIUS, (float) tuning.pullRadius());
        this.hitDamage = (float) DamageScalingHelper.applyGlobalDamageMultipliers(
                owner, owner.m_21133_(Attributes.f_22281_) * tuning.damageMultiplier() / CUTS.size());
        this.slashDamage = DamageScalingHelper.applyGlobalDamageMultipliers(
                owner, owner.m_21133_(Attributes.f_22281_) * tuning.slashDamageMultiplier());
    }

    public boolean centerStar() { return this.f_19804_.m_135370_(CENTER_STAR); }

    /**
     * Triangular fade over CENTER_STAR_TICKS: at age 2.5 the fade is min(2.5, 7.5)/5 = 0.5, giving
     * scale 1.5; at age 5 it peaks at 3.0, and it falls back to 0 at age 10.
     */
    public float centerStarScale(float pt) {
        float age = (float) age(pt);
        float fade = Mth.m_14036_(Math.min(age, CENTER_STAR_TICKS - age)
                / (CENTER_STAR_TICKS / 2.0F), 0.0F, 1.0F);
        return 1.5F * 2.0F * fade;
    }

    public int color() { return this.f_19804_.m_135370_(COLOR); }

    public float pullRadius() { return this.f_19804_.m_135370_(RADIUS); }

    public double age(float pt) { return this.m_9236_().m_46467_() - this.f_19804_.m_135370_(BIRTH) + pt; }

    /**
     * Returns -1 until the burst has been stamped, so callers test for a negative value rather
     * than a separate flag.
     */
    public double burstAge(float pt) {
        return this.f_19804_.m_135370_(BURST) < 0L ? -1.0
                : this.m_9236_().m_46467_() - this.f_19804_.m_135370_(BURST) + pt;
    }

    /**
     * Shrinks linearly from the pull radius to zero over PULL_TICKS; with radius 10 at age 5 the
     * ring is 5.
     */
    public float ringRadius(float pt) {
        return pullRadius() * (1.0F - Mth.m_14036_((float) age(pt) / PULL_TICKS, 0.0F, 1.0F));
    }

    public Vec3 burstCenter() { return this.m_20182_().m_82520_(0.0, 2.0, 0.0); }
    public int hitsDispatched() { return nextHit; }
    public int pulledCount() { return pulled.size(); }

    /**
     * The owner must be alive, in this level and holding this exact stack instance (an identity
     * check, not an equality check), and the blade must be neither broken nor sealed and must
     * still have Heavenfall as its slash art.
     */
    public boolean validOwner() {
        if (owner == null || !owner.m_6084_() || owner.m_213877_() || owner.m_9236_() != this.m_9236_()
                || owner.m_21205_() != blade) return false;
        return blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> !state.isBroken() && !state.isSealed()
                        && HeavenfallArt.ART_ID.equals(state.getSlashArtsKey()))
                .orElse(false);
    }

    public void captureTargets() {
        // The flag is set before the loop, so a capture that finds no targets is still final and
        // is never retried.
        if (captured || !(this.m_9236_() instanceof ServerLevel server) || !validOwner()) return;
        captured = true;
        for (LivingEntity target : targets(server, this.m_20182_(), pullRadius())) {
            if (!canPull(target)) continue;
            pulled.add(new Pulled(target, target.m_20182_()));
            // The effect and the stun both last PULL_ROOT_TICKS, which outlasts the PULL_TICKS
            // pull.
            target.m_7292_(new MobEffectInstance(CSAMobEffectRegistry.IMMOBILIZE.get(),
                    PULL_ROOT_TICKS, 0, false, false, true));
            StunManager.setStun(target, PULL_ROOT_TICKS);
        }
    }

    private static boolean canPull(LivingEntity target) {
        // Entities that are not pushable, have full knockback resistance or have a movement speed
        // of effectively zero are left where they are; a missing speed attribute still counts as
        // pullable.
        if (!target.m_6094_() || target.m_21133_(Attributes.f_22278_) >= 1.0) return false;
        AttributeInstance speed = target.m_21051_(Attributes.f_22279_);
        return speed == null || speed.m_22115_() > 1.0E-6;
    }

    private List<LivingEntity> targets(ServerLevel server, Vec3 center, double radius) {
        TargetingConditions predicate = TargetSelector.getAreaAttackPredicate(0.0);
        // The box query is a coarse prefilter; the sphere test then trims the box corners, and the
        // owner and targets that fail the area-attack predicate are excluded.
        return server.m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(radius),
                target -> target != owner && target.m_6084_() && !target.m_213877_()
                        && predicate.m_26885_(owner, target)
                        && intersectsSphere(target.m_20191_(), center, radius));
    }

    /**
     * Clamps the centre into the box to find the box's nearest point and compares squared
     * distance; a box spanning x 3..4 with the centre at x 0 and radius 4 gives 9 <= 16, a hit.
     */
    public static boolean intersectsSphere(AABB box, Vec3 center, double radius) {
        return new Vec3(
                Mth.m_14008_(center.f_82479_, box.f_82288_, box.f_82291_),
                Mth.m_14008_(center.f_82480_, box.f_82289_, box.f_82292_),
                Mth.m_14008_(center.f_82481_, box.f_82290_, box.f_82293_))
                .m_82557_(center) <= radius * radius;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        // A centre star only waits for CENTER_STAR_TICKS and then removes itself; it has no owner,
        // so the checks below would remove it at once.
        if (centerStar()) { if (age(0.0F) >= CENTER_STAR_TICKS) this.m_146870_(); return; }
        if (!validOwner()) { this.m_146870_(); return; }
        ResourceLocation combo = blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getComboSeq).orElse(null);
        // Any combo step outside the art, such as the player switching attacks, ends the effect at
        // once.
        if (!HeavenfallArt.isCombo(combo)) { this.m_146870_(); return; }
        double age = age(0.0F);
        // Age 0 is skipped, so the first move happens one tick after birth; at age 5 each target
        // is placed halfway from its start to the anchor.
        if (age > 0.0 && age <= PULL_TICKS) {
            double progress = age / (double) PULL_TICKS;
            for (Pulled entry : pulled) {
                LivingEntity target = entry.target();
                // Targets that died, left the level or became unpullable since capture are skipped
                // each tick, but they stay in the list.
                if (!target.m_6084_() || target.m_213877_() || target.m_9236_() != this.m_9236_()
                        || !canPull(target)) continue;
                Vec3 next = entry.start().m_165921_(this.m_20182_(), progress);
                // Moving by the delta with MoverType.SELF keeps block collision, so a target can
                // stop short of the anchor.
                target.m_6478_(MoverType.SELF, next.m_82546_(target.m_20182_()));
                // Velocity is zeroed and the motion-changed flags are set so clients snap to the
                // server position, and fall distance is cleared so the pull causes no fall damage.
                target.m_20256_(Vec3.f_82478_);
                target.f_19864_ = true;
                target.f_19812_ = true;
                target.f_19789_ = 0.0F;
            }
        }
        if (!slashed && age >= PULL_TICKS) {
            slashed = true;
            spawnHorizontalSlash(server);
        }
        // The burst starts on the first tick the blade's combo is the sheath step, and the BURST
        // sentinel makes it fire only once.
        if (CSAComboRegistry.HEAVENFALL_SHEATH.getId().equals(combo)
                && this.f_19804_.m_135370_(BURST) < 0L) {
            this.f_19804_.m_135381_(BURST, server.m_46467_());
            AttackManager.playQuickSheathSoundAction(owner);
            Vec3 center = burstCenter();
            server.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    CSASoundRegistry.DIMENSIONALSLASH_2.get(), SoundSource.PLAYERS, 1.5F, 1.0F);
            spawnCenterStar(server, center);
        }
        double burstAge = burstAge(0.0F);
        if (burstAge >= 0.0) {
            // A while loop rather than an if, so every cut already due is dealt in the same tick,
            // including the two cuts that share each tick.
            while (nextHit < CUTS.size()
                    && burstAge >= Math.ceil(CUTS.get(nextHit).birth() / BURST_SPEED)) {
                nextHit++;
                damageCut(server);
            }
        }
        // Hard lifetime of 70 ticks from birth; cuts not yet due at that point are never dealt.
        if (age >= PULL_ROOT_TICKS + 40.0) this.m_146870_();
    }

    private void spawnHorizontalSlash(ServerLevel server) {
        // Returns early if no slash entity is made; otherwise the slash gets this effect's colour,
        // rank at least C, size 1, and the owner's facing, 0.8 above the owner's feet.
        EntitySlashEffect slash = AttackManager.doSlash(owner, 0.0F, Vec3.f_82478_, true,
                false, 0.0, KnockBacks.cancel);
        if (slash == null) return;
        SharedBladeVisual.enable(slash);
        // The slash damage is stored under this key in the slash's persistent data.
        slash.getPersistentData().m_128347_("VelleVoHeavenfallSlashDamage", slashDamage);
        slash.setColor(color());
        slash.setRank(Math.max(slash.getRank(),
                IConcentrationRank.ConcentrationRanks.C.level));
        slash.setBaseSize(0.5F * 2.0F);
        slash.setRotationOffset(0.0F);
        slash.m_146884_(owner.m_20182_().m_82520_(0.0, 0.8, 0.0));
        slash.m_146922_(owner.m_146908_());
        slash.m_146926_(owner.m_146909_());
        server.m_5594_(null, owner.m_20183_(), SoundEvents.f_12317_,
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private void damageCut(ServerLevel server) {
        // Skips the target search entirely when the scaled damage is zero or negative.
        if (hitDamage <= 0.0F) return;
        for (LivingEntity target : targets(server, burstCenter(), DAMAGE_RADIUS)) {
            // Restore the target's motion so the cuts do not knock it around.
            Vec3 motion = target.m_20184_();
            // The damage source is built from this entity and the owner.
            AttackManager.doAttackWith(this.m_269291_().m_269104_(this, owner),
                    hitDamage, target, true, true);
            target.m_20256_(motion);
            target.f_19864_ = true;
        }
    }

    private void spawnCenterStar(ServerLevel server, Vec3 center) {
        // The star is built with the plain type constructor, so it has no owner or blade and
        // relies only on the synced flag, birth time and colour.
        HeavenfallEffectEntity star = new HeavenfallEffectEntity(CSAEntityRegistry.HEAVENFALL_EFFECT.get(), server);
        star.f_19804_.m_135381_(CENTER_STAR, true);
        star.f_19804_.m_135381_(BIRTH, server.m_46467_());
        star.f_19804_.m_135381_(COLOR, color());
        star.m_146884_(center);
        server.m_7967_(star);
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Runs on the server for the main effect only; star instances have no owner to hand to
        // finish.
        if (!this.m_9236_().f_46443_ && !centerStar()) HeavenfallArt.finish(owner, this);
        super.m_142687_(reason);
    }

    @Override
    public AABB m_6921_() {
        // Widens the culling box so the large pull ring or star is not culled while the entity's
        // own small box is off screen.
        return this.m_20191_().m_82400_(centerStar() ? 5.0 : Math.max(pullRadius(), 6.0F));
    }

    /**
     * The argument is a squared distance, so this renders out to 256 blocks.
     */
    @Override public boolean m_6783_(double distance) { return distance < 65536.0; }
    @Override public boolean m_6087_() { return false; }
    @Override protected void m_8097_() {
        this.f_19804_.m_135372_(BIRTH, 0L);
        // A BURST of -1 marks that no burst has started yet.
        this.f_19804_.m_135372_(BURST, -1L);
        this.f_19804_.m_135372_(COLOR, 0x00FFFFFF);
        // This 10 is only the default before the spawning constructor sets the tuned pull radius.
        this.f_19804_.m_135372_(RADIUS, 10.0F);
        this.f_19804_.m_135372_(CENTER_STAR, false);
    }
    /**
     * Nothing is saved, so a reloaded instance has no owner and is removed on its first server
     * tick by the owner check.
     */
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    public record Cut(float yaw, float pitch, float roll, float birth) {}
    private record Pulled(LivingEntity target, Vec3 start) {}
}
