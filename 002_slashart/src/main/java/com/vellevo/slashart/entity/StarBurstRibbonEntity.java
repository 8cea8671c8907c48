/*
 * Spawns a short-lived visual ribbon at a point; it deals nothing and has no behaviour beyond
 * timing its own removal. The server's spawn() sets the synched colour, radius and birth game
 * time, then adds the entity. The same three values go into the spawn buffer, so the client has
 * them as soon as the entity is created. visualAge is derived from the level's game time minus
 * BIRTH, and tick() discards the ribbon once that age reaches LIFETIME or after a load from a
 * save.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.registry.CSAEntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * The two-arm star ribbon left by a burst. Colour, birth time and radius are also sent in the
 * spawn buffer, and nothing is written to the save.
 */
public final class StarBurstRibbonEntity extends Entity implements IEntityAdditionalSpawnData {
    /**
     * The radius used when spawn() is called with large false; large true picks LARGE_RADIUS,
     * which is twice this value.
     */
    public static final float RADIUS = 2.0F;
    public static final float LARGE_RADIUS = 4.0F;
    public static final int ANIMATION_TICKS = 20;
    /**
     * Removal is driven by this value alone, so the ribbon outlives its ANIMATION_TICKS by 20
     * ticks; ANIMATION_TICKS is only reported through animationTicks().
     */
    public static final int LIFETIME = 40;

    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(StarBurstRibbonEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Game time of the spawn, or -1 until spawn() or readSpawnData sets it.
     */
    private static final EntityDataAccessor<Long> BIRTH =
            SynchedEntityData.m_135353_(StarBurstRibbonEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> VISUAL_RADIUS =
            SynchedEntityData.m_135353_(StarBurstRibbonEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Set only by loading from a tag, and never written to a save.
     */
    private boolean restored;

    public StarBurstRibbonEntity(EntityType<? extends StarBurstRibbonEntity> type, Level level) {
        super(type, level);
        // Physics and gravity are turned off so the ribbon stays at the centre it was placed on.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Client-side factory for the spawn packet; the packet itself is not read here, because
     * readSpawnData fills in the values.
     */
    public StarBurstRibbonEntity(PlayMessages.SpawnEntity ignored, Level level) {
        this(CSAEntityRegistry.STAR_BURST_RIBBON.get(), level);
    }

    /**
     * large doubles the radius. Returns null when the level refuses the entity.
     */
    public static StarBurstRibbonEntity spawn(ServerLevel level, Vec3 center, int color, boolean large) {
        StarBurstRibbonEntity ribbon = CSAEntityRegistry.STAR_BURST_RIBBON.get().m_20615_(level);
        // create can return null, and then nothing is configured or added.
        if (ribbon == null) {
            return null;
        }
        ribbon.m_146884_(center);
        // Only the low 24 bits are kept, so 0xFF91CFFF is stored as 0x91CFFF.
        ribbon.f_19804_.m_135381_(COLOR, color & 0xFFFFFF);
        ribbon.f_19804_.m_135381_(VISUAL_RADIUS, large ? LARGE_RADIUS : RADIUS);
        // visualAge counts from the tick the ribbon is spawned.
        ribbon.f_19804_.m_135381_(BIRTH, level.m_46467_());
        // The ribbon is returned only if the level accepts it; otherwise the caller gets null, as
        // when create fails.
        return level.m_7967_(ribbon) ? ribbon : null;
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(COLOR, 0x91CFFF);
        // A BIRTH of -1 means not configured; visualAge then stays 0.
        f_19804_.m_135372_(BIRTH, -1L);
        f_19804_.m_135372_(VISUAL_RADIUS, RADIUS);
    }

    public int color() {
        return f_19804_.m_135370_(COLOR);
    }

    public float visualRadius() {
        return f_19804_.m_135370_(VISUAL_RADIUS);
    }

    /**
     * With BIRTH 1000, game time 1005 and partialTick 0.5 the age is 5.5. It is clamped at 0 for a
     * client whose clock is still behind BIRTH.
     */
    public float visualAge(float partialTick) {
        return f_19804_.m_135370_(BIRTH) < 0L ? 0.0F
                : Math.max(0.0F, m_9236_().m_46467_() - f_19804_.m_135370_(BIRTH) + partialTick);
    }

    public int animationTicks() {
        return ANIMATION_TICKS;
    }

    public int lifetime() {
        return LIFETIME;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // With BIRTH 1000, the ribbon is discarded on the first tick at game time 1040 or later.
        if (restored || visualAge(0.0F) >= LIFETIME) {
            m_146870_();
        }
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // The write order int, long, float must match readSpawnData exactly.
        buffer.writeInt(color());
        buffer.writeLong(f_19804_.m_135370_(BIRTH));
        buffer.writeFloat(visualRadius());
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        // The values are set directly into the entity's synched data, so the first rendered frame
        // already has them before any data update arrives.
        f_19804_.m_135381_(COLOR, buffer.readInt());
        f_19804_.m_135381_(BIRTH, buffer.readLong());
        f_19804_.m_135381_(VISUAL_RADIUS, buffer.readFloat());
    }

    // Ribbons are transient: one loaded from a save is removed on its next tick.
    @Override
    protected void m_7378_(CompoundTag ignored) {
        restored = true;
    }

    @Override
    protected void m_7380_(CompoundTag ignored) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
