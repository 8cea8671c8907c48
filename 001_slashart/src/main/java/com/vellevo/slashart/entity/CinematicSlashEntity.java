/*
 * A short-lived visual slash placed in front of a living user, with roll, scale and colour held in
 * synced entity data. The mute, critical and circle-sound flags are plain fields that only the
 * saved tag carries. At age 2 it plays its sounds where f_46443_ is false, and it removes itself
 * once its age passes LIFETIME.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.registry.CSAEntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class CinematicSlashEntity extends Entity {
    /**
     * Removal happens on the first tick where the age exceeds 10, which is age 11.
     */
    public static final int LIFETIME = 10;

    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.m_135353_(CinematicSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(CinematicSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(CinematicSlashEntity.class, EntityDataSerializers.f_135028_);
    private boolean mute;
    private boolean critical;
    private boolean circleSound;

    public CinematicSlashEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * The slash sits 0.75 of the user's height above its feet plus 0.3 along its look vector, so a
     * 1.8-tall user gives 1.35 up. Mirrored turns the yaw by 180, and COLOR stays at its 0x555555
     * default.
     */
    public CinematicSlashEntity(LivingEntity user, float roll, float scale, boolean mirrored, boolean mute, boolean critical) {
        this(CSAEntityRegistry.CINEMATIC_SLASH.get(), user.m_9236_());
        this.m_146884_(user.m_20182_().m_82520_(0.0, user.m_20206_() * 0.75, 0.0).m_82549_(user.m_20154_().m_82490_(0.3)));
        this.m_146922_(user.m_146908_() + (mirrored ? 180 : 0));
        // The previous yaw is set equal to the new yaw so both values start the same.
        this.f_19859_ = this.m_146908_();
        this.f_19804_.m_135381_(ROLL, roll);
        this.f_19804_.m_135381_(SCALE, scale);
        this.mute = mute;
        this.critical = critical;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(ROLL, 0.0F);
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(COLOR, 0x555555);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Sounds fire once, at age exactly 2, and only when f_46443_ is false.
        if (!this.m_9236_().f_46443_ && this.f_19797_ == 2) {
            if (!this.circleSound) {
                // Mute picks another sound at volume 0.5 with pitch 0.4/(0.8 to 1.2), about 0.33
                // to 0.5. Otherwise the volume is 0.8 and the pitch 0.625 to 0.725.
                this.m_5496_(this.mute ? SoundEvents.f_12317_ : SoundEvents.f_12520_, this.mute ? 0.5F : 0.8F, this.mute ? 0.4F / (0.8F + this.f_19796_.m_188501_() * 0.4F) : 0.625F + this.f_19796_.m_188501_() * 0.1F);
            }
            // Critical adds a second sound at volume 0.2 and pitch 0.4 to 0.65, independent of
            // circleSound.
            if (this.critical) {
                this.m_5496_(SoundEvents.f_12557_, 0.2F, 0.4F + this.f_19796_.m_188501_() * 0.25F);
            }
        }
        if (this.f_19797_ > LIFETIME) {
            this.m_146870_();
        }
    }

    public float roll() {
        return this.f_19804_.m_135370_(ROLL);
    }

    /**
     * Circle visuals are always critical and set circleSound, so at age 2 only the critical sound
     * plays. The given yaw replaces the user-based yaw and pitch is zeroed, each with its previous
     * value matched.
     */
    public static CinematicSlashEntity circleVisual(LivingEntity user, float yaw, int color) {
        CinematicSlashEntity slash = new CinematicSlashEntity(user, 0.0F, 1.0F, false, false, true);
        slash.m_146922_(yaw);
        slash.f_19859_ = yaw;
        slash.m_146926_(0.0F);
        slash.f_19860_ = 0.0F;
        slash.setColor(color);
        slash.circleSound = true;
        return slash;
    }

    public float scale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public int color() {
        return this.f_19804_.m_135370_(COLOR);
    }

    public void setColor(int color) {
        // Only the low 24 bits are kept, so 0xFF112233 becomes 0x112233.
        this.f_19804_.m_135381_(COLOR, color & 0x00FFFFFF);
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
        return distance < 16384.0;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Roll", this.roll());
        tag.m_128350_("Scale", this.scale());
        tag.m_128405_("Color", this.color());
        tag.m_128379_("Mute", this.mute);
        tag.m_128379_("Critical", this.critical);
        tag.m_128379_("CircleSound", this.circleSound);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(ROLL, tag.m_128457_("Roll"));
        this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
        // Without a Color key the synced colour keeps its current value. Absent Roll, Scale and
        // flag keys read as 0 and false.
        if (tag.m_128441_("Color")) {
            this.setColor(tag.m_128451_("Color"));
        }
        this.mute = tag.m_128471_("Mute");
        this.critical = tag.m_128471_("Critical");
        this.circleSound = tag.m_128471_("CircleSound");
    }
}
