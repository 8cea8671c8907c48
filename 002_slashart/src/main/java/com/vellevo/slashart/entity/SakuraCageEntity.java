/*
 * A transient cage effect whose colour, facing and birth time are kept in entity data and also
 * written into the spawn buffer, so a new client copy starts with the same values. configure
 * places the entity, masks the colour to 24 bits and records the current m_46467_() as BIRTH.
 * visualAge measures from BIRTH, and m_8119_ removes the entity once that age reaches 60 or once
 * it has been loaded from a save. worldPoint maps a local point through VelleVoCageGeometry using
 * the position and facing.
 */
package com.vellevo.slashart.entity;

import com.vellevo.library.vfx.VelleVoCageGeometry;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public final class SakuraCageEntity extends Entity implements IEntityAdditionalSpawnData
{
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(SakuraCageEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> BIRTH =
            SynchedEntityData.m_135353_(SakuraCageEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> FACING =
            SynchedEntityData.m_135353_(SakuraCageEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Set only in m_7378_, which makes the next m_8119_ call remove the entity.
     */
    private boolean restored;

    public SakuraCageEntity(final EntityType<? extends SakuraCageEntity> type, final Level level)
    {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * The packet is not read; the three fields are filled by readSpawnData.
     */
    public SakuraCageEntity(final PlayMessages.SpawnEntity ignored, final Level level)
    {
        this(CSAEntityRegistry.SAKURA_CAGE.get(), level);
    }

    /**
     * If configure is never called, BIRTH keeps its default of -1, so visualAge stays 0 and the
     * age check in m_8119_ never removes the cage.
     */
    public void configure(final Vec3 anchor, final float facing, final int color)
    {
        m_146884_(anchor);
        f_19804_.m_135381_(FACING, facing);
        f_19804_.m_135381_(COLOR, color & 0xFFFFFF);
        f_19804_.m_135381_(BIRTH, m_9236_().m_46467_());
    }

    @Override
    protected void m_8097_()
    {
        f_19804_.m_135372_(COLOR, 0xFF7BAF);
        f_19804_.m_135372_(BIRTH, -1L);
        f_19804_.m_135372_(FACING, 0.0F);
    }

    public int color()
    {
        return f_19804_.m_135370_(COLOR);
    }

    public float facing()
    {
        return f_19804_.m_135370_(FACING);
    }

    public float visualAge(final float partial)
    {
        // Age is the current m_46467_() minus BIRTH, plus partial, floored at 0. With BIRTH 100,
        // current 130 and partial 0.5, the age is 30.5. A negative BIRTH marks an unconfigured
        // cage and gives 0.
        return f_19804_.m_135370_(BIRTH) < 0L ? 0.0F :
            Math.max(0.0F, m_9236_().m_46467_() - f_19804_.m_135370_(BIRTH) + partial);
    }

    public Vec3 worldPoint(final Vec3 local)
    {
        return VelleVoCageGeometry.toWorld(local, m_20182_(), facing());
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();
        // Passing 0 as partial makes removal happen on the first call where the current m_46467_()
        // is at least BIRTH + 60.
        if (restored || visualAge(0.0F) >= 60.0F)
        {
            m_146870_();
        }
    }

    @Override
    public void writeSpawnData(final FriendlyByteBuf buffer)
    {
        // The write order of int, long, float must match readSpawnData exactly.
        buffer.writeInt(color());
        buffer.writeLong(f_19804_.m_135370_(BIRTH));
        buffer.writeFloat(facing());
    }

    @Override
    public void readSpawnData(final FriendlyByteBuf buffer)
    {
        // Reads in the same order as writeSpawnData; the colour arrives already masked, because
        // the writer sends color().
        f_19804_.m_135381_(COLOR, buffer.readInt());
        f_19804_.m_135381_(BIRTH, buffer.readLong());
        f_19804_.m_135381_(FACING, buffer.readFloat());
    }

    // Cages are transient: one loaded from a save is removed on its next tick.
    @Override protected void m_7378_(final CompoundTag ignored)
    {
        restored = true;
    }
    @Override protected void m_7380_(final CompoundTag ignored) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_()
    {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
