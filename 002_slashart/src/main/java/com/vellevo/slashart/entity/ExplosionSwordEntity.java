/*
 * A summoned sword that spawns in a ring above a living target, flies to a random anchor point on
 * the target's body, lodges there with one impact hit and then follows the target until its stick
 * countdown runs out. Callers trigger the explosion through dealGroupedExplosionDamage or
 * dealFixedExplosionDamage, and playExplosionEffect supplies the visual and sound. All damage
 * scales from the owner's attack attribute. Target id, stuck flag, offsets, scale and visual flags
 * are kept in synced entity data so clients can render the attachment. A refresh-only sword never
 * joins the ExplosionSwordHelper index; when it lodges, it copies its timers and damage onto an
 * existing sword and removes itself.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.LightningSlashSoundMessage;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.specialeffects.ExplosionSwordHelper;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.UUID;

import javax.annotation.Nullable;

import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.Projectile;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;

public final class ExplosionSwordEntity extends EntityAbstractSummonedSword implements SharedBladeVisual {
    public static final int RING_POINT_COUNT = 16;

    private static final float RING_RADIUS = 1.0f;
    private static final double DEFAULT_RING_HEIGHT = 3.0;
    private static final double FINAL_RING_HEIGHT = 6.0;
    /**
     * Synced target entity id. It is -1 until configure runs, and it is reset to -1 on load
     * whenever a target UUID exists, so resolveTarget looks the target up again.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.m_135353_(ExplosionSwordEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> STUCK = SynchedEntityData.m_135353_(ExplosionSwordEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Offsets of the anchor from the target's position, fixed once in configure and kept in synced
     * data so clients and the server attach the sword at the same point.
     */
    private static final EntityDataAccessor<Float> OFFSET_X = SynchedEntityData.m_135353_(ExplosionSwordEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> OFFSET_Y = SynchedEntityData.m_135353_(ExplosionSwordEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> OFFSET_Z = SynchedEntityData.m_135353_(ExplosionSwordEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> VISUAL_SCALE = SynchedEntityData.m_135353_(ExplosionSwordEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Upper bound on flight ticks. When it runs out, the sword lodges even if it has not yet
     * reached the anchor.
     */
    private static final int APPROACH_TICKS = 4;
    private static final EntityDataAccessor<Boolean> LIBRARY_VISUAL = SynchedEntityData.m_135353_(ExplosionSwordEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> HIDE_MODEL = SynchedEntityData.m_135353_(ExplosionSwordEntity.class, EntityDataSerializers.f_135035_);
    private static final String DEFAULT_SOURCE_TAG = "explosion_sword";

    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;
    private String sourceTag = DEFAULT_SOURCE_TAG;
    private int approachTicksRemaining = APPROACH_TICKS;
    private int stickTicksRemaining = 100;
    private double impactDamage = 2.0;
    private double explosionDamage = 6.0;
    /**
     * Number of equal hits the explosion damage is divided into. Zero makes
     * dealGroupedExplosionDamage use the sword count instead.
     */
    private int explosionSplitHits = 3;
    @Nullable
    private UUID refreshSwordUuid;
    private boolean refreshOnly;
    private boolean impacted;
    private boolean exploded;
    /**
     * Whether the helper index holds this sword. Removal unregisters only when it is set, and
     * loading clears it so the next tick registers the sword again.
     */
    private boolean indexRegistered;

    public ExplosionSwordEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
        this.setPierce((byte) 1);
    }

    /**
     * The spawn packet's contents are not read. The entity is built from the registered type, and
     * its state arrives through synced data.
     */
    public ExplosionSwordEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(CSAEntityRegistry.EXPLOSION_SWORD.get(), level);
    }

    public static ExplosionSwordEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new ExplosionSwordEntity(packet, level);
    }

    @Override
    protected void m_8097_() {
        // Synced defaults before configure: no target (-1), not stuck, zero offsets, scale 1, and
        // both visual flags off.
        super.m_8097_();
        this.f_19804_.m_135372_(LIBRARY_VISUAL, false);
        this.f_19804_.m_135372_(HIDE_MODEL, false);
        this.f_19804_.m_135372_(TARGET_ID, -1);
        this.f_19804_.m_135372_(STUCK, false);
        this.f_19804_.m_135372_(OFFSET_X, 0F);
        this.f_19804_.m_135372_(OFFSET_Y, 0F);
        this.f_19804_.m_135372_(OFFSET_Z, 0F);
        this.f_19804_.m_135372_(VISUAL_SCALE, 1F);
    }

    public void configure(LivingEntity owner, LivingEntity target, int stickTicks, double impactDamage, double explosionDamage, int explosionSplitHits, int color, int swordIndex, int swordCount, String sourceTag, float visualScale) {
        this.m_5602_(owner);
        this.ownerUuid = owner.m_20148_();
        this.targetUuid = target.m_20148_();
        this.setTargetId(target.m_19879_());
        // A null or blank tag falls back to the default. The library visual is on only for the
        // default tag, and the model is hidden only for the "sector_slash_drive_final" tag.
        this.sourceTag = sourceTag == null || sourceTag.isBlank() ? DEFAULT_SOURCE_TAG : sourceTag;
        this.velleVo$setLibraryVisual(DEFAULT_SOURCE_TAG.equals(this.sourceTag));
        this.f_19804_.m_135381_(HIDE_MODEL, "sector_slash_drive_final".equals(this.sourceTag));
        // Clamps: at least 1 stick tick, damage factors no lower than 0, split hits no lower than
        // 0.
        this.stickTicksRemaining = Math.max(1, stickTicks);
        this.impactDamage = Math.max(0D, impactDamage);
        this.explosionDamage = Math.max(0D, explosionDamage);
        this.explosionSplitHits = Math.max(0, explosionSplitHits);
        // Every per-sword flag is reset, so a fresh configure always starts with approach, impact
        // and explosion still pending.
        this.refreshSwordUuid = null;
        this.refreshOnly = false;
        this.approachTicksRemaining = APPROACH_TICKS;
        this.impacted = false;
        this.exploded = false;
        this.indexRegistered = false;
        this.setStuck(false);
        this.setColor(color);
        // Base projectile damage is zeroed. This class applies its own hits through
        // applyImpactDamage and the explosion methods.
        this.setDamage(0D);
        this.setVisualScale(visualScale);

        // The anchor is picked at a random angle, 0.16 to 0.40 out horizontally and 42% to 66% of
        // the target's height up. For a target 1.8 tall, offsetY falls between 0.756 and 1.188.
        double insertAngle = owner.m_217043_().m_188500_() * Math.PI * 2D;
        double radiusOffset = 0.16D + owner.m_217043_().m_188500_() * 0.24D;
        float offsetX = (float) (Math.cos(insertAngle) * radiusOffset);
        float offsetZ = (float) (Math.sin(insertAngle) * radiusOffset);
        float offsetY = (float) (target.m_20206_() * (0.42D + owner.m_217043_().m_188500_() * 0.24D));
        this.setOffsets(offsetX, offsetY, offsetZ);

        Vec3 anchorPos = target.m_20182_().m_82520_(offsetX, offsetY, offsetZ);
        Vec3 targetPos = target.m_146892_();
        // Several swords are spaced evenly around the ring, while a lone sword reuses the insert
        // angle. With swordCount 4 and swordIndex 1 the angle is PI/2, so the sword spawns at +1
        // on z, 3 above targetPos (6 for the final tag).
        double ringAngle = swordCount <= 1 ? insertAngle : (swordIndex * (Math.PI * 2D / swordCount));
        double ringHeight = "sector_slash_drive_final".equals(this.sourceTag) ? FINAL_RING_HEIGHT : DEFAULT_RING_HEIGHT;
        Vec3 spawnPos = new Vec3(
                targetPos.f_82479_ + RING_RADIUS * Math.cos(ringAngle),
                targetPos.f_82480_ + ringHeight,
                targetPos.f_82481_ + RING_RADIUS * Math.sin(ringAngle)
        );
        this.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);

        // Aims the sword from the spawn point toward the anchor at speed 3 with no spread. Motion
        // is then zeroed because the tick moves the sword by interpolation, not by velocity.
        Vec3 direction = anchorPos.m_82546_(spawnPos).m_82541_();
        this.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 3.0F, 0.0F);
        this.m_20256_(Vec3.f_82478_);
        // Random roll in the range -30 to 30 degrees.
        this.setRoll(-30.0F + owner.m_217043_().m_188501_() * 60.0F);
    }

    public void configureRefreshOnly(LivingEntity owner, LivingEntity target, int stickTicks, double impactDamage, double explosionDamage, int explosionSplitHits, int color, int swordIndex, int swordCount, String sourceTag, float visualScale, @Nullable UUID refreshSwordUuid) {
        // The refresh fields are set after configure because configure clears them.
        this.configure(owner, target, stickTicks, impactDamage, explosionDamage, explosionSplitHits, color, swordIndex, swordCount, sourceTag, visualScale);
        this.refreshOnly = true;
        this.refreshSwordUuid = refreshSwordUuid;
    }

    public boolean isOwnedBy(Player player) {
        return player.equals(this.m_19749_());
    }

    public boolean isOwnedBy(LivingEntity owner) {
        return owner != null && owner.equals(this.m_19749_());
    }

    public boolean hasSourceTag(String expectedSourceTag) {
        return this.sourceTag.equals(expectedSourceTag);
    }

    public String getSourceTag() {
        return this.sourceTag;
    }

    @Nullable
    public UUID getIndexedOwnerUuid() {
        Entity owner = this.m_19749_();
        if (owner != null) {
            return owner.m_20148_();
        }
        return this.ownerUuid;
    }

    @Nullable
    public UUID getTrackedTargetUuid() {
        return this.targetUuid;
    }

    public void markIndexRegistered() {
        this.indexRegistered = true;
    }

    public void markIndexUnregistered() {
        this.indexRegistered = false;
    }

    public int getTrackedTargetId() {
        return this.getTargetId();
    }

    public double getExplosionDamageValue() {
        return this.explosionDamage;
    }

    /**
     * Before lodging, the approach ticks still ahead are included. With 4 approach ticks and 100
     * stick ticks this gives 104, and once stuck it gives 100.
     */
    public int getRemainingAttachmentTicks() {
        return this.isStuck() ? this.stickTicksRemaining : this.approachTicksRemaining + this.stickTicksRemaining;
    }

    /**
     * Applies the same clamps as configure. The impacted, exploded and stuck states stay as they
     * are, so only the countdown and the damage factors change.
     */
    public void refreshAttachment(int stickTicks, double impactDamage, double explosionDamage, int explosionSplitHits) {
        this.stickTicksRemaining = Math.max(1, stickTicks);
        this.impactDamage = Math.max(0D, impactDamage);
        this.explosionDamage = Math.max(0D, explosionDamage);
        this.explosionSplitHits = Math.max(0, explosionSplitHits);
    }

    public Vec3 getExplosionPosition() {
        return this.m_20182_();
    }

    @Nullable
    public LivingEntity getTrackedTarget() {
        Entity target = this.resolveTarget();
        return target instanceof LivingEntity livingTarget && livingTarget.m_6084_() ? livingTarget : null;
    }

    public void playExplosionEffect() {
        this.playExplosionEffect(1, 1.0F);
    }

    public void playExplosionEffect(int effectCopies) {
        this.playExplosionEffect(effectCopies, 1.0F);
    }

    /**
     * Does nothing on the client. The slash size grows 10% for each extra copy: 3 copies at
     * visualScale 1 give 3.5 * 1.2 = 4.2. The sound message goes to players within 64 blocks in
     * this dimension.
     */
    public void playExplosionEffect(int effectCopies, float visualScale) {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 pos = this.m_20182_();
        int swordCount = Math.max(1, effectCopies);
        float scale = 3.5F * (1.0F + 0.1F * (swordCount - 1)) * visualScale;
        LightningSlashEntity slash = new LightningSlashEntity(CSAEntityRegistry.LIGHTNING_SLASH.get(), serverLevel);
        slash.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        slash.setVisualSize(scale);
        slash.setLifetime(5);
        slash.setSeed(this.f_19796_.m_188503_(360));
        serverLevel.m_7967_(slash);
        float pitch = 0.9F + this.f_19796_.m_188501_() * 0.2F;
        CSANetwork.INSTANCE.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        pos.f_82479_,
                        pos.f_82480_,
                        pos.f_82481_,
                        64.0,
                        serverLevel.m_46472_()
                )),
                new LightningSlashSoundMessage(pos.f_82479_, pos.f_82480_, pos.f_82481_, pitch));
    }

    /**
     * Total damage is attack attribute * explosionDamage * swordCount, passed through the global
     * multipliers, then split. With attack 10, explosionDamage 6 and 3 swords the total is 180
     * before multipliers, and 3 split hits give 60 each.
     */
    public void dealGroupedExplosionDamage(int swordCount) {
        if (this.m_9236_().m_5776_() || this.exploded) {
            return;
        }

        LivingEntity target = this.getTrackedTarget();
        if (target == null) {
            return;
        }

        // exploded is set only after a live target is found. A call with no target therefore
        // leaves the explosion available for a later call, and a successful call blocks every
        // repeat.
        this.exploded = true;
        if (this.explosionSplitHits <= 0) {
            this.explosionSplitHits = Math.max(1, swordCount);
        }
        float damage = (float) this.resolveScaledAttackDamage(this.explosionDamage * Math.max(1, swordCount));
        this.dealSplitDamage(target, damage);
    }

    /**
     * attackScale multiplies the attack attribute directly, and explosionDamage is ignored. The
     * same single-use guard and split apply.
     */
    public void dealFixedExplosionDamage(double attackScale) {
        if (this.m_9236_().m_5776_() || this.exploded) {
            return;
        }

        LivingEntity target = this.getTrackedTarget();
        if (target == null) {
            return;
        }

        this.exploded = true;
        float damage = (float) this.resolveScaledAttackDamage(attackScale);
        this.dealSplitDamage(target, damage);
    }

    @Override
    public void m_8119_() {
        this.m_6075_();
        this.m_20256_(Vec3.f_82478_);

        // Retried every server tick until markIndexRegistered sets the flag. Refresh-only swords
        // are never indexed.
        if (!this.m_9236_().m_5776_() && !this.indexRegistered && !this.refreshOnly) {
            ExplosionSwordHelper.registerSword(this);
        }

        Entity target = this.resolveTarget();
        if (!(target instanceof LivingEntity livingTarget) || !livingTarget.m_6084_()) {
            if (!this.m_9236_().m_5776_()) {
                this.m_146870_();
            }
            return;
        }

        Vec3 anchorPos = this.resolveAnchorPosition(livingTarget);
        if (!this.isStuck()) {
            // Moves 60% of the remaining distance each tick. A 3-block gap shrinks to 1.2, 0.48,
            // 0.192 and then 0.077, so the sword usually lodges when the 4-tick countdown ends.
            Vec3 nextPos = this.m_20182_().m_165921_(anchorPos, 0.6D);
            this.m_6034_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_);
            if (!this.m_9236_().m_5776_()) {
                this.approachTicksRemaining--;
                // A squared distance of 0.01 means within 0.1 blocks. The sword snaps onto the
                // anchor exactly before the impact hit.
                if (this.approachTicksRemaining <= 0 || nextPos.m_82557_(anchorPos) <= 0.01D) {
                    this.setStuck(true);
                    this.m_6034_(anchorPos.f_82479_, anchorPos.f_82480_, anchorPos.f_82481_);
                    this.applyImpactDamage(livingTarget);
                    // A refresh-only sword deals its impact hit, passes its values on and is
                    // removed on the same tick, so it never reaches the stuck state.
                    if (this.refreshOnly) {
                        this.refreshExistingSword(livingTarget);
                        this.m_146870_();
                    }
                }
            }
            return;
        }

        // While stuck, the sword is re-placed on the moving anchor every tick, on the client too,
        // so it stays with the target.
        this.m_6034_(anchorPos.f_82479_, anchorPos.f_82480_, anchorPos.f_82481_);
        if (!this.m_9236_().m_5776_()) {
            this.stickTicksRemaining--;
            if (this.stickTicksRemaining <= 0) {
                this.m_146870_();
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("VelleVoLibraryVisual", this.velleVo$usesLibraryVisual());
        compound.m_128379_("HideModel", this.isModelHidden());
        if (this.ownerUuid != null) {
            compound.m_128362_("OwnerUuid", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            compound.m_128362_("TargetUuid", this.targetUuid);
        }
        compound.m_128405_("TargetId", this.getTargetId());
        compound.m_128379_("Stuck", this.isStuck());
        compound.m_128350_("OffsetX", this.getOffsetX());
        compound.m_128350_("OffsetY", this.getOffsetY());
        compound.m_128350_("OffsetZ", this.getOffsetZ());
        compound.m_128350_("VisualScale", this.getVisualScale());
        compound.m_128405_("ApproachTicksRemaining", this.approachTicksRemaining);
        compound.m_128405_("StickTicksRemaining", this.stickTicksRemaining);
        compound.m_128347_("ImpactDamage", this.impactDamage);
        compound.m_128347_("ExplosionDamage", this.explosionDamage);
        compound.m_128405_("ExplosionSplitHits", this.explosionSplitHits);
        if (this.refreshSwordUuid != null) {
            compound.m_128362_("RefreshSwordUuid", this.refreshSwordUuid);
        }
        compound.m_128379_("RefreshOnly", this.refreshOnly);
        compound.m_128359_("SourceTag", this.sourceTag);
        compound.m_128379_("Impacted", this.impacted);
        compound.m_128379_("Exploded", this.exploded);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.velleVo$setLibraryVisual(compound.m_128471_("VelleVoLibraryVisual"));
        this.f_19804_.m_135381_(HIDE_MODEL, compound.m_128471_("HideModel"));
        // Entity ids do not survive a reload, so when a target UUID exists the id is set to -1 and
        // resolveTarget finds the entity again by UUID.
        this.ownerUuid = compound.m_128403_("OwnerUuid") ? compound.m_128342_("OwnerUuid") : null;
        this.targetUuid = compound.m_128403_("TargetUuid") ? compound.m_128342_("TargetUuid") : null;
        this.setTargetId(this.targetUuid != null ? -1 : compound.m_128451_("TargetId"));
        this.setStuck(compound.m_128471_("Stuck"));
        this.setOffsets(compound.m_128457_("OffsetX"), compound.m_128457_("OffsetY"), compound.m_128457_("OffsetZ"));
        // Missing damage, scale, split and tag keys fall back to the field defaults. Missing tick
        // counts read as 0, so a stuck sword with no saved count is discarded on its next server
        // tick.
        this.setVisualScale(compound.m_128441_("VisualScale") ? compound.m_128457_("VisualScale") : 1F);
        this.approachTicksRemaining = compound.m_128451_("ApproachTicksRemaining");
        this.stickTicksRemaining = compound.m_128451_("StickTicksRemaining");
        this.impactDamage = compound.m_128441_("ImpactDamage") ? compound.m_128459_("ImpactDamage") : 2.0;
        this.explosionDamage = compound.m_128441_("ExplosionDamage") ? compound.m_128459_("ExplosionDamage") : 6.0;
        this.explosionSplitHits = compound.m_128441_("ExplosionSplitHits") ? compound.m_128451_("ExplosionSplitHits") : 3;
        this.refreshSwordUuid = compound.m_128403_("RefreshSwordUuid") ? compound.m_128342_("RefreshSwordUuid") : null;
        this.refreshOnly = compound.m_128471_("RefreshOnly");
        this.sourceTag = compound.m_128441_("SourceTag") ? compound.m_128461_("SourceTag") : DEFAULT_SOURCE_TAG;
        this.impacted = compound.m_128471_("Impacted");
        this.exploded = compound.m_128471_("Exploded");
        this.indexRegistered = false;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().m_5776_() && this.indexRegistered) {
            ExplosionSwordHelper.unregisterSword(this);
        }
        super.m_142687_(reason);
    }

    /**
     * Runs at most once per sword because of impacted. A damage of zero, for example with no
     * living owner, skips the attack.
     */
    private void applyImpactDamage(LivingEntity target) {
        if (this.impacted) {
            return;
        }

        this.impacted = true;
        float damage = (float) this.resolveScaledAttackDamage(this.impactDamage);
        if (damage > 0.0F) {
            AttackManager.doAttackWith(this.resolveDamageSource(), damage, target, true, true);
        }
    }

    /**
     * Needs a server level and a living owner. The helper picks the sword to refresh by owner,
     * target UUID, tag and refreshSwordUuid, and null or this sword is ignored.
     */
    private void refreshExistingSword(LivingEntity target) {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Entity entity = this.m_19749_();
        if (!(entity instanceof LivingEntity owner)) {
            return;
        }

        ExplosionSwordEntity sword = ExplosionSwordHelper.resolveRefreshTarget(serverLevel, owner, target.m_20148_(), this.sourceTag, this.refreshSwordUuid);
        if (sword == null || sword == this) {
            return;
        }

        // stickTicksRemaining is still the configured value here, because it only counts down once
        // a sword is stuck.
        sword.refreshAttachment(this.stickTicksRemaining, this.impactDamage, this.explosionDamage, this.explosionSplitHits);
    }

    /**
     * Divides the total evenly, so 60 over 3 hits deals 20 per attack. A total of zero or less
     * skips every hit, and at least one hit is made otherwise.
     */
    private void dealSplitDamage(LivingEntity target, float totalDamage) {
        if (totalDamage <= 0.0F) {
            return;
        }

        int splitHits = Math.max(1, this.explosionSplitHits);
        float splitDamage = totalDamage / splitHits;
        for (int i = 0; i < splitHits; i++) {
            AttackManager.doAttackWith(this.resolveDamageSource(), splitDamage, target, true, true);
        }
    }

    /**
     * Attack attribute of a living owner, or 0 without one.
     */
    private double resolveAttackPower() {
        Entity owner = this.m_19749_();
        if (owner instanceof LivingEntity livingOwner) {
            return livingOwner.m_21133_(Attributes.f_22281_);
        }
        return 0.0D;
    }

    /**
     * Owner attack attribute times the scale, then DamageScalingHelper's global multipliers.
     * Without a living owner the result is 0, so ownerless swords deal no damage.
     */
    private double resolveScaledAttackDamage(double attackScale) {
        Entity owner = this.m_19749_();
        if (owner instanceof LivingEntity livingOwner) {
            double baseDamage = livingOwner.m_21133_(Attributes.f_22281_) * attackScale;
            return DamageScalingHelper.applyGlobalDamageMultipliers(livingOwner, baseDamage);
        }
        return 0.0D;
    }

    /**
     * With an owner, the owner fills both entity arguments of the source so the hits count as the
     * owner's. Without one, an ownerless source is used.
     */
    private DamageSource resolveDamageSource() {
        Entity owner = this.m_19749_();
        if (owner != null) {
            return this.m_269291_().m_269104_(owner, owner);
        }
        return this.m_269291_().m_269425_();
    }

    @Nullable
    private Entity resolveTarget() {
        Entity directTarget = this.m_9236_().m_6815_(this.getTargetId());
        if (directTarget != null) {
            return directTarget;
        }

        if (this.targetUuid != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity uuidTarget = serverLevel.m_8791_(this.targetUuid);
            if (uuidTarget != null) {
                this.setTargetId(uuidTarget.m_19879_());
            }
            return uuidTarget;
        }

        return null;
    }

    private Vec3 resolveAnchorPosition(LivingEntity target) {
        return target.m_20182_().m_82520_(this.getOffsetX(), this.getOffsetY(), this.getOffsetZ());
    }

    private int getTargetId() {
        return this.f_19804_.m_135370_(TARGET_ID);
    }

    private void setTargetId(int targetId) {
        this.f_19804_.m_135381_(TARGET_ID, targetId);
    }

    public boolean isStuck() {
        return this.f_19804_.m_135370_(STUCK);
    }

    private void setStuck(boolean stuck) {
        this.f_19804_.m_135381_(STUCK, stuck);
    }

    private float getOffsetX() {
        return this.f_19804_.m_135370_(OFFSET_X);
    }

    private float getOffsetY() {
        return this.f_19804_.m_135370_(OFFSET_Y);
    }

    private float getOffsetZ() {
        return this.f_19804_.m_135370_(OFFSET_Z);
    }

    private void setOffsets(float offsetX, float offsetY, float offsetZ) {
        this.f_19804_.m_135381_(OFFSET_X, offsetX);
        this.f_19804_.m_135381_(OFFSET_Y, offsetY);
        this.f_19804_.m_135381_(OFFSET_Z, offsetZ);
    }

    public float getVisualScale() {
        return this.f_19804_.m_135370_(VISUAL_SCALE);
    }

    public void setVisualScale(float visualScale) {
        // The scale is floored at 0.1, which also covers the values read back on load.
        this.f_19804_.m_135381_(VISUAL_SCALE, Math.max(0.1F, visualScale));
    }

    @Override
    public boolean velleVo$usesLibraryVisual() {
        return this.f_19804_.m_135370_(LIBRARY_VISUAL);
    }

    public boolean isModelHidden() {
        return this.f_19804_.m_135370_(HIDE_MODEL);
    }

    @Override
    public void velleVo$setLibraryVisual(boolean enabled) {
        this.f_19804_.m_135381_(LIBRARY_VISUAL, enabled);
    }

    /**
     * Gives the render offset from this sword's interpolated position to the interpolated anchor,
     * so the drawn sword stays on the target between ticks. It is zero while flying or when no
     * live target is found.
     */
    public Vec3 getAttachmentRenderOffset(float partialTick) {
        LivingEntity target = this.isStuck() ? this.getTrackedTarget() : null;
        if (target == null) {
            return Vec3.f_82478_;
        }

        return new Vec3(
                Mth.m_14139_(partialTick, target.f_19790_, target.m_20185_()) + this.getOffsetX() - Mth.m_14139_(partialTick, this.f_19790_, this.m_20185_()),
                Mth.m_14139_(partialTick, target.f_19791_, target.m_20186_()) + this.getOffsetY() - Mth.m_14139_(partialTick, this.f_19791_, this.m_20186_()),
                Mth.m_14139_(partialTick, target.f_19792_, target.m_20189_()) + this.getOffsetZ() - Mth.m_14139_(partialTick, this.f_19792_, this.m_20189_())
        );
    }
}
