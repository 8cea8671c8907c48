/*
 * Holds the colour, lifetime, scale and seed of a short-lived visual in four entity data fields,
 * which a renderer reads through the getters. The second constructor clamps its arguments into
 * those fields, picks a random seed and yaw, and places the entity. m_8119_ pins motion to zero on
 * every call and calls m_146870_ once f_19797_ reaches the lifetime. m_7378_ and m_7380_ keep the
 * same four values under fixed tag keys, and loading reapplies the constructor's clamps.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.registry.CSAEntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Purely visual entity; its synced data drives the client renderer. */
public final class JudgementCutVisualEntity extends Entity
{
    /**
     * Wherever COLOR is set, only the low 24 bits are kept, so an extra top byte is dropped:
     * 0xFF3333FF is stored as 0x3333FF.
     */
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(JudgementCutVisualEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(JudgementCutVisualEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(JudgementCutVisualEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> SEED =
            SynchedEntityData.m_135353_(JudgementCutVisualEntity.class, EntityDataSerializers.f_135028_);

    public JudgementCutVisualEntity(final EntityType<?> type, final Level level)
    {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * A lifetime of 0 or less becomes 1 and a scale under 0.1 becomes 0.1, so the lifetime check
     * in m_8119_ always has a positive limit and the size is never zero.
     */
    public JudgementCutVisualEntity(final Level level, final Vec3 position, final int lifetime,
                                    final int color, final float scale)
    {
        this(CSAEntityRegistry.JUDGEMENT_CUT_VISUAL.get(), level);
        f_19804_.m_135381_(COLOR, color & 0xFFFFFF);
        f_19804_.m_135381_(LIFETIME, Math.max(1, lifetime));
        f_19804_.m_135381_(SCALE, Math.max(0.1F, scale));
        // The load path clamps a stored seed to 0..359, so values from elsewhere end up in that
        // span.
        f_19804_.m_135381_(SEED, level.f_46441_.m_188503_(360));
        this.m_146922_(level.f_46441_.m_188501_() * 360.0F);
        // f_19859_ is copied right after the yaw is set, so both fields hold the same random angle
        // from the start.
        this.f_19859_ = this.m_146908_();
        this.m_146884_(position);
    }

    @Override
    protected void m_8097_()
    {
        f_19804_.m_135372_(COLOR, 0x3333FF);
        f_19804_.m_135372_(LIFETIME, 10);
        f_19804_.m_135372_(SCALE, 1.0F);
        f_19804_.m_135372_(SEED, 0);
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();
        f_19794_ = true;
        m_20242_(true);
        // Velocity is zeroed and both flags are set again on every call, so any change to them
        // between calls is undone.
        m_20334_(0.0D, 0.0D, 0.0D);
        // With the default lifetime of 10, removal happens on the call where f_19797_ reaches 10.
        // Lifetime is at least 1, so removal always comes.
        if (f_19797_ >= getLifetime())
        {
            m_146870_();
        }
    }

    @Override
    public boolean m_6087_()
    {
        return false;
    }

    @Override
    public boolean m_6097_()
    {
        return false;
    }

    @Override
    public boolean m_6783_(double distance)
    {
        // The squared distance is compared against the square of the limit. At scale 1 the limit
        // is max(64, 96) = 96, so distances below 9216 pass. Below scale 64/96 (about 0.667), the
        // floor of 64 applies and the bound is 4096.
        final double renderDistance = Math.max(64.0D, getScale() * 96.0D);
        return distance < renderDistance * renderDistance;
    }

    @Override
    protected void m_7378_(final CompoundTag tag)
    {
        // The same clamps as the constructor apply here, and the seed is also held to 0..359, so a
        // stored seed of 400 loads as 359.
        f_19804_.m_135381_(COLOR, tag.m_128451_("Color") & 0xFFFFFF);
        f_19804_.m_135381_(LIFETIME, Math.max(1, tag.m_128451_("Lifetime")));
        f_19804_.m_135381_(SCALE, Math.max(0.1F, tag.m_128457_("Scale")));
        f_19804_.m_135381_(SEED, Mth.m_14045_(tag.m_128451_("Seed"), 0, 359));
    }

    @Override
    protected void m_7380_(final CompoundTag tag)
    {
        tag.m_128405_("Color", getColor());
        tag.m_128405_("Lifetime", getLifetime());
        tag.m_128350_("Scale", getScale());
        tag.m_128405_("Seed", getSeed());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_()
    {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public int getColor()
    {
        return f_19804_.m_135370_(COLOR);
    }

    public int getLifetime()
    {
        return f_19804_.m_135370_(LIFETIME);
    }

    public float getScale()
    {
        return f_19804_.m_135370_(SCALE);
    }

    public int getSeed()
    {
        return f_19804_.m_135370_(SEED);
    }
}
