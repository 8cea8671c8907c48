/*
 * Plays a timed visual effect: configure stores a start time, size, angle and color in synced
 * entries, and age measures elapsed level time (m_46467_) from that start. When f_46443_ is false,
 * m_8119_ removes the entity once the age reaches 24. The tag methods write and read nothing, and
 * the render box is stretched mostly upward.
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

/**
 * Short-lived effect entity for Carve Plunge; the server removes it 24 ticks after its start time.
 */
public final class CarvePlungeEffectEntity extends Entity {
    /**
     * Holds a level time value, not a per-entity counter, so age depends on the level clock.
     */
    private static final EntityDataAccessor<Long> START = SynchedEntityData.m_135353_(CarvePlungeEffectEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(CarvePlungeEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ANGLE = SynchedEntityData.m_135353_(CarvePlungeEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(CarvePlungeEffectEntity.class, EntityDataSerializers.f_135028_);

    public CarvePlungeEffectEntity(EntityType<? extends CarvePlungeEffectEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override protected void m_8097_() { f_19804_.m_135372_(START, 0L); f_19804_.m_135372_(SIZE, 2F); f_19804_.m_135372_(ANGLE, 0F); f_19804_.m_135372_(COLOR, 0x62DCFF); }
    /**
     * The color is masked to its low 24 bits, dropping any top byte: 0xFF62DCFF is stored as
     * 0x62DCFF. The diagonal argument becomes SIZE.
     */
    public void configure(Vec3 center, long start, float yaw, float diagonal, int color) { m_146884_(center); f_19804_.m_135381_(START, start); f_19804_.m_135381_(ANGLE, yaw); f_19804_.m_135381_(SIZE, diagonal); f_19804_.m_135381_(COLOR, color & 0xFFFFFF); }
    /**
     * Example: level time 1010, start 1000 and partial 0.5 give an age of 10.5.
     */
    public float age(float partial) { return m_9236_().m_46467_() - f_19804_.m_135370_(START) + partial; }
    public float size() { return f_19804_.m_135370_(SIZE); }
    public float yaw() { return f_19804_.m_135370_(ANGLE); }
    public int color() { return f_19804_.m_135370_(COLOR); }
    /**
     * The removal check runs only when f_46443_ is false.
     */
    @Override public void m_8119_() { super.m_8119_(); if (!m_9236_().f_46443_ && age(0.0F) >= 24.0F) m_146870_(); }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6097_() { return false; }
    /**
     * 16384 is 128 squared, so the check is against 128 blocks.
     */
    @Override public boolean m_6783_(double distance) { return distance < 16384.0; }
    /**
     * Widened by size on x and z and by size × 3 + 14 on y; the default size 2 gives 20.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82377_(size(), size() * 3.0F + 14.0F, size()); }
    /**
     * Nothing is saved or restored.
     */
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
