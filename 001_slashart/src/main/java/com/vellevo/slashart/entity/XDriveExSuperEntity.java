/*
 * Holds the synced timing and placement of a timed effect. The full constructor records the user's
 * entity id, cast yaw, colour, radius and a start tick chosen by the caller, and burst and
 * releasePose change the state later. The server tick does nothing but remove the entity once age
 * passes 130 or burst age passes 52, and all values are read back through getters.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class XDriveExSuperEntity extends Entity {
    /**
     * The start tick comes from the caller rather than the current time, so age can already be
     * positive at spawn.
     */
    private static final EntityDataAccessor<Long> START = SynchedEntityData.m_135353_(
            XDriveExSuperEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Stays -1 until burst is called, and burstAge reports -1 while it is negative.
     */
    private static final EntityDataAccessor<Long> BURST = SynchedEntityData.m_135353_(
            XDriveExSuperEntity.class, EntityDataSerializers.f_244073_);
    /**
     * The user is stored as an entity id, -1 by default.
     */
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.m_135353_(
            XDriveExSuperEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(
            XDriveExSuperEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> YAW = SynchedEntityData.m_135353_(
            XDriveExSuperEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(
            XDriveExSuperEntity.class, EntityDataSerializers.f_135029_);
    /**
     * True from spawn until releasePose clears it.
     */
    private static final EntityDataAccessor<Boolean> POSE = SynchedEntityData.m_135353_(
            XDriveExSuperEntity.class, EntityDataSerializers.f_135035_);

    public XDriveExSuperEntity(EntityType<? extends XDriveExSuperEntity> type, Level level) {
        super(type, level);
        // No physics or gravity, so it stays at its origin.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public XDriveExSuperEntity(ServerLevel level, LivingEntity user, Vec3 origin, float yaw, int color,
                               double radius, long start) {
        this(CSAEntityRegistry.X_DRIVE_EX_SUPER_EFFECT.get(), level);
        this.m_146884_(origin);
        this.f_19804_.m_135381_(OWNER, user.m_19879_());
        this.f_19804_.m_135381_(YAW, yaw);
        // Keeps only the 24 RGB bits.
        this.f_19804_.m_135381_(COLOR, color & 0xFFFFFF);
        this.f_19804_.m_135381_(RADIUS, (float) radius);
        this.f_19804_.m_135381_(START, start);
    }

    public double age(float partialTicks) {
        return this.m_9236_().m_46467_() - this.f_19804_.m_135370_(START) + partialTicks;
    }

    public double burstAge(float partialTicks) {
        return this.f_19804_.m_135370_(BURST) < 0L
                ? -1D
                : this.m_9236_().m_46467_() - this.f_19804_.m_135370_(BURST) + partialTicks;
    }

    public int ownerId() { return this.f_19804_.m_135370_(OWNER); }
    public int color() { return this.f_19804_.m_135370_(COLOR); }
    public float castYaw() { return this.f_19804_.m_135370_(YAW); }
    public float radius() { return this.f_19804_.m_135370_(RADIUS); }
    /**
     * Locked only while the flag is set and age is under 69, so the lock lapses on its own even if
     * releasePose is never called.
     */
    public boolean poseLocked() { return this.f_19804_.m_135370_(POSE) && age(0F) < 69D; }

    public Vec3 endpoint() {
        // Ten blocks along the horizontal cast direction with pitch fixed at 0; yaw 0 puts the
        // endpoint at origin + (0, 0, 10).
        return this.m_20182_().m_82549_(Vec3.m_82498_(0F, castYaw()).m_82490_(10D));
    }

    public void burst(long tick) { this.f_19804_.m_135381_(BURST, tick); }
    public void releasePose() { this.f_19804_.m_135381_(POSE, false); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Either limit ends it: a burst at age 50 removes the entity at age 103, when burst age
        // passes 52, before the age 130 cap.
        if (!this.m_9236_().f_46443_ && (age(0F) > 130D || burstAge(0F) > 52D)) {
            this.m_146870_();
        }
    }

    @Override
    public AABB m_6921_() {
        // Spans from origin to endpoint, padded by twice the radius plus 12; the default radius 20
        // pads 52 blocks.
        return new AABB(this.m_20182_(), endpoint()).m_82400_(radius() * 2.0F + 12.0F);
    }

    @Override
    public boolean m_6783_(double distance) {
        // Renders within 256 blocks, compared as squared distance.
        return distance < 256D * 256D;
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(START, 0L);
        this.f_19804_.m_135372_(BURST, -1L);
        this.f_19804_.m_135372_(OWNER, -1);
        // Defaults used until the constructor overwrites them; with START at 0, age equals the
        // full game time.
        this.f_19804_.m_135372_(COLOR, 0x34EDC5);
        this.f_19804_.m_135372_(YAW, 0F);
        this.f_19804_.m_135372_(RADIUS, 20F);
        this.f_19804_.m_135372_(POSE, true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
