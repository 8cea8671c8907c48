/*
 * Displays a large GeckoLib model that plays a single cast animation between a synced start and
 * end game time. It turns toward a given target once, at construction, then fades out over its
 * last FADE_TICKS and removes itself at the end time. The animation clock is taken from world time
 * minus the birth stamp, not from a per-entity tick counter, so every client shows the same frame
 * for the same moment.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.registry.CSAEntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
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

public final class HeavenfallExostriderEntity extends Entity implements GeoEntity {
    /**
     * Model scale used when rendering; the culling box below is widened to match its size.
     */
    public static final float SCALE = 10.0F * 2.0F;
    /**
     * Vertical offset applied to the model when rendering only.
     */
    public static final double RENDER_Y_OFFSET = -5.0;
    public static final double CAST_SPEED = 1.0;
    public static final int FADE_TICKS = 20;

    private static final EntityDataAccessor<Long> BIRTH = SynchedEntityData.m_135353_(
            HeavenfallExostriderEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Long> END = SynchedEntityData.m_135353_(
            HeavenfallExostriderEntity.class, EntityDataSerializers.f_244073_);
    private static final RawAnimation CAST = RawAnimation.begin().thenPlayAndHold("cast");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public HeavenfallExostriderEntity(EntityType<? extends HeavenfallExostriderEntity> type,
            Level level) {
        super(type, level);
        // Turns off physics and gravity so the model stays where it was placed.
        f_19794_ = true;
        m_20242_(true);
    }

    public HeavenfallExostriderEntity(ServerLevel level, Vec3 position, Vec3 target,
            long birth, long end) {
        this(CSAEntityRegistry.HEAVENFALL_EXOSTRIDER.get(), level);
        Vec3 toward = target.m_82546_(position);
        // Converts the horizontal direction to a yaw in degrees and subtracts 90 to match facing:
        // a target straight along +z gives atan2(1, 0) = 90°, so yaw 0.
        float yaw = (float) (Mth.m_14136_(toward.f_82481_, toward.f_82479_) * 57.2957763671875) - 90.0F;
        this.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, 0.0F);
        // The previous yaw is set to the same value so the first rendered frame does not
        // interpolate from zero.
        this.f_19859_ = yaw;
        this.f_19804_.m_135381_(BIRTH, birth);
        this.f_19804_.m_135381_(END, end);
    }

    public long birth() { return this.f_19804_.m_135370_(BIRTH); }
    public long end() { return this.f_19804_.m_135370_(END); }
    /**
     * Fully opaque until FADE_TICKS before the end, then linear down to 0; with 10 ticks left the
     * opacity is 0.5.
     */
    public float opacity(float pt) {
        return Mth.m_14036_((end() - this.m_9236_().m_46467_() - pt) / (float) FADE_TICKS, 0.0F, 1.0F);
    }

    /**
     * Ticks since birth, clamped at 0 so the animation waits on its first frame if the clock is
     * before birth; the argument is ignored.
     */
    public double getTick(Object animatable) {
        return Math.max(0L, this.m_9236_().m_46467_() - birth());
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A zero transition time starts the cast at once; play-and-hold keeps the last frame after
        // the animation finishes.
        controllers.add(new AnimationController<>(this, "cast", 0, state -> {
            state.getController().setAnimationSpeed(CAST_SPEED);
            return state.setAndContinue(CAST);
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
    @Override public void m_8119_() {
        super.m_8119_();
        // Removes the entity when world time reaches END; with the default of Long.MAX_VALUE it
        // never does.
        if (this.m_9236_().m_46467_() >= end()) this.m_146870_();
    }
    /**
     * Widens the culling box by 100 blocks so the scaled-up model is not culled while its real
     * small box is off screen.
     */
    @Override public AABB m_6921_() { return this.m_20191_().m_82400_(100.0); }
    /**
     * The argument is a squared distance, so this renders out to 256 blocks.
     */
    @Override public boolean m_6783_(double distance) { return distance < 65536.0; }
    @Override public boolean m_6087_() { return false; }
    @Override protected void m_8097_() {
        this.f_19804_.m_135372_(BIRTH, 0L);
        this.f_19804_.m_135372_(END, Long.MAX_VALUE);
    }
    /**
     * Nothing is saved; birth and end exist only in synced data.
     */
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
