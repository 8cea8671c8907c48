/*
 * Tracks a sword's owner, kind, carried flag, start time and ground yaw in synced entries, with an
 * expiry time kept only on this object. configure places it on the ground and sets the expiry from
 * level time plus CarveMyFormsConfig.SWORD_DURATION. recall marks it carried and renews that
 * expiry. carriedOffset gives a position offset for a carried sword from a yaw and kind. Nothing
 * is written to or read from the tag.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.config.CarveMyFormsConfig;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** A sword placed in the ground that tracks its owner, kind and expiry, and can be recalled to be carried. */
public final class CarvedSwordEntity extends Entity {
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(CarvedSwordEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> CARRIED = SynchedEntityData.m_135353_(CarvedSwordEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Long> START = SynchedEntityData.m_135353_(CarvedSwordEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> GROUND_YAW = SynchedEntityData.m_135353_(CarvedSwordEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(CarvedSwordEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Level time after which the sword expires, set by configure and recall; it is neither synced
     * nor saved, and no code here reads it.
     */
    public long expires;

    public CarvedSwordEntity(EntityType<? extends CarvedSwordEntity> type, Level level) { super(type, level); f_19794_ = true; m_20242_(true); }
    @Override protected void m_8097_() { f_19804_.m_135372_(KIND, 0); f_19804_.m_135372_(CARRIED, false); f_19804_.m_135372_(START, 0L); f_19804_.m_135372_(GROUND_YAW, 0F); f_19804_.m_135372_(OWNER, Optional.empty()); }
    /**
     * owner must be non-null because its id and random source are used. The ground yaw is drawn
     * from the owner's random source, in the range 0 to 360.
     */
    public void configure(LivingEntity owner, int kind, Vec3 ground) { f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_())); f_19804_.m_135381_(KIND, kind); f_19804_.m_135381_(START, m_9236_().m_46467_()); m_146884_(ground); f_19804_.m_135381_(GROUND_YAW, owner.m_217043_().m_188501_() * 360.0F); expires = m_9236_().m_46467_() + CarveMyFormsConfig.SWORD_DURATION.get(); }
    public int kind() { return f_19804_.m_135370_(KIND); }
    public boolean carried() { return f_19804_.m_135370_(CARRIED); }
    public float groundYaw() { return f_19804_.m_135370_(GROUND_YAW); }
    public Optional<UUID> ownerId() { return f_19804_.m_135370_(OWNER); }
    public float age(float partial) { return m_9236_().m_46467_() - f_19804_.m_135370_(START) + partial; }
    /**
     * Sets carried and restarts the expiry from the current level time; no method here clears
     * carried again.
     */
    public void recall() { f_19804_.m_135381_(CARRIED, true); expires = m_9236_().m_46467_() + CarveMyFormsConfig.SWORD_DURATION.get(); }
    /**
     * Example: yaw 0 and kind 0 give (0.85, 1.8, −0.5); yaw 90 gives (0.5, 1.8, 0.85). Each step
     * in kind lowers the height by 0.55, so kind 1 sits at 1.25.
     */
    public static Vec3 carriedOffset(float yaw, int kind) { double rad = Math.toRadians(yaw); return new Vec3(Math.cos(rad) * 0.85 + Math.sin(rad) * 0.5, 1.8 - kind * 0.55, Math.sin(rad) * 0.85 - Math.cos(rad) * 0.5); }
    @Override public boolean m_6783_(double distance) { return distance < 16384.0; }
    /**
     * Render box widened by 3 on x and z and by 16 on y.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82377_(3.0, 16.0, 3.0); }
    /**
     * The owner, kind, start time and expiry are not persisted, so none of them is restored from a
     * tag.
     */
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
