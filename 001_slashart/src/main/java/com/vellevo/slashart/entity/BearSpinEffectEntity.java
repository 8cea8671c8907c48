/*
 * A purely visual, gravity-free, non-colliding marker whose position, start tick, yaw, size and
 * color are set through configure and synced to clients for rendering. Its age is counted from the
 * start tick, and the server discards it 35 ticks after that start. A synced hit counter only
 * grows, capped at 8. Nothing is written to or read from save data.
 */
package com.vellevo.slashart.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class BearSpinEffectEntity extends Entity {
    private static final EntityDataAccessor<Long> START = SynchedEntityData.m_135353_(BearSpinEffectEntity.class,
            EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(BearSpinEffectEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ANGLE = SynchedEntityData.m_135353_(BearSpinEffectEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(BearSpinEffectEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HITS = SynchedEntityData.m_135353_(BearSpinEffectEntity.class,
            EntityDataSerializers.f_135028_);

    public BearSpinEffectEntity(EntityType<? extends BearSpinEffectEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(START, 0L);
        f_19804_.m_135372_(SIZE, 6.0F);
        f_19804_.m_135372_(ANGLE, 0.0F);
        // Default color; configure overwrites it.
        f_19804_.m_135372_(COLOR, 0x62DCFF);
        f_19804_.m_135372_(HITS, 0);
    }

    /**
     * The color is masked to its low 24 bits, e.g. 0xFF62DCFF is stored as 0x62DCFF.
     */
    public void configure(Vec3 center, long start, float yaw, float size, int color) {
        m_146884_(center);
        f_19804_.m_135381_(START, start);
        f_19804_.m_135381_(ANGLE, yaw);
        f_19804_.m_135381_(SIZE, size);
        f_19804_.m_135381_(COLOR, color & 0xFFFFFF);
    }

    /**
     * Not clamped, so the result is negative while the start tick lies in the future.
     */
    public float age(float partialTick) {
        return m_9236_().m_46467_() - f_19804_.m_135370_(START) + partialTick;
    }

    public float size() {
        return f_19804_.m_135370_(SIZE);
    }

    public float yaw() {
        return f_19804_.m_135370_(ANGLE);
    }

    public int color() {
        return f_19804_.m_135370_(COLOR);
    }

    public int hits() {
        return f_19804_.m_135370_(HITS);
    }

    public void commit(int hits) {
        // Keeps the larger of the current and new counts, capped at 8; e.g. current 3 with
        // commit(2) stays 3, and commit(12) gives 8.
        f_19804_.m_135381_(HITS, Math.min(8, Math.max(hits(), hits)));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Removal is decided on the server only, once age reaches 35 ticks.
        if (!m_9236_().f_46443_ && age(0.0F) >= 35.0F) {
            m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        return distance < 128.0 * 128.0;
    }

    @Override
    public AABB m_6921_() {
        // The render-visibility box grows by 1.5 times size horizontally and 20 blocks vertically;
        // e.g. size 6 adds 9 blocks on each side.
        return m_20191_().m_82377_(size() * 1.5, 20.0, size() * 1.5);
    }

    @Override
    protected void m_7378_(CompoundTag nbt) {}

    @Override
    protected void m_7380_(CompoundTag nbt) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
