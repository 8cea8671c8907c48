/*
 * Short-lived effect entity that keeps its start tick, facing and caster in synched data and, on
 * the server, runs the burst once after a fixed delay. start must be called after construction: it
 * sets position, yaw, mode and start tick, and on a server traces the surface path that
 * writeSpawnData then sends to clients together with the mode. Each server tick measures age from
 * the start tick, fires the sound, BearBladeCombat.burst and BearTheirNames.completeBurst once at
 * BURST_START_TICKS, and removes the entity after LIFETIME. seconds and usesSurfaceLine turn the
 * same clock into seconds.
 */
package com.vellevo.slashart.entity.bear;

import com.vellevo.slashart.art.BearTheirNames;
import com.vellevo.slashart.registry.CSASoundRegistry;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public final class BearBladeEntity extends Entity implements IEntityAdditionalSpawnData {
    private boolean surfaceMode;
    private List<BearSurfacePath.Segment> surfacePath = List.of();
    public static final int BURST_START_TICKS = 93, BURST_END_TICKS = 164, WARNING_LINGER_TICKS = 200;
    /**
     * 4.64 seconds is 92.8 ticks, just under BURST_START_TICKS of 93, so outside surface mode
     * usesSurfaceLine turns false at about the tick the burst fires.
     */
    public static final double BURST_SECONDS = 4.64;
    /**
     * 164 + 200 = 364 ticks, counted from the start tick.
     */
    public static final int LIFETIME = BURST_END_TICKS + WARNING_LINGER_TICKS;
    private boolean burstApplied;
    /**
     * Spread over hitCount hits in BearBladeCombat.burst; with no initializer it stays 0 unless a
     * caller sets it.
     */
    public float totalDamage;
    public boolean surfaceMode() { return surfaceMode; }
    public boolean usesSurfaceLine(double seconds) { return surfaceMode || seconds < BURST_SECONDS; }
    public List<BearSurfacePath.Segment> surfacePath() { return surfacePath; }
    public int hitCount = 12;
    public boolean hasBurst() { return burstApplied; }
    private static final EntityDataAccessor<Long> START = SynchedEntityData.m_135353_(
        BearBladeEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> FACING = SynchedEntityData.m_135353_(
        BearBladeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Optional<UUID>> CASTER = SynchedEntityData.m_135353_(
        BearBladeEntity.class, EntityDataSerializers.f_135041_);
    public BearBladeEntity(EntityType<? extends BearBladeEntity> type, Level level) {
        super(type, level); f_19794_ = true; m_20242_(true);
    }
    @Override protected void m_8097_() {
        // START defaults to -1, meaning not started: seconds then returns 0 and the server tick
        // removes the entity.
        f_19804_.m_135372_(START, -1L); f_19804_.m_135372_(FACING, 0F); f_19804_.m_135372_(CASTER, Optional.empty());
    }
    public void start(Vec3 position, float yaw, UUID caster) {
        // Callers that omit the mode get surface mode, in which the burst breaks no blocks.
        start(position, yaw, caster, true);
    }
    public void start(Vec3 position, float yaw, UUID caster, boolean surfaceMode) {
        this.surfaceMode = surfaceMode;
        f_19804_.m_135381_(CASTER, Optional.of(caster)); m_146884_(position); m_146922_(yaw);
        f_19804_.m_135381_(FACING, yaw); f_19804_.m_135381_(START, m_9236_().m_46467_());
        // Only a ServerLevel traces the path; elsewhere it stays empty and is filled from spawn
        // data instead.
        surfacePath = m_9236_() instanceof ServerLevel server
            ? BearSurfacePath.trace(server, position, yaw) : List.of();
    }
    public float facing() { return f_19804_.m_135370_(FACING); }
    /**
     * False when no caster is stored.
     */
    public boolean belongsTo(UUID player) { return f_19804_.m_135370_(CASTER).filter(player::equals).isPresent(); }
    public Optional<UUID> casterId() { return f_19804_.m_135370_(CASTER); } public long startTick() { return f_19804_.m_135370_(START); }
    public float seconds(float partial) {
        long start = f_19804_.m_135370_(START);
        // Adds the partial tick before dividing by 20, e.g. start 1000, game time 1093, partial
        // 0.5 gives 4.675 seconds; a start later than the current time clamps to 0.
        return start < 0 ? 0 : Math.max(0, (m_9236_().m_46467_() - start + partial) / 20F);
    }
    @Override public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the logical server, so clients never trigger the burst or
        // removal here.
        if (m_9236_().f_46443_) return;
        long age = m_9236_().m_46467_() - startTick();
        // An unstarted entity is removed on its first server tick.
        if (startTick() < 0 || age >= LIFETIME) { m_146870_(); return; }
        // burstApplied makes the burst happen once; if BearTheirNames.permitsBurst refuses, the
        // entity is removed with no sound or damage.
        if (!burstApplied && age >= BURST_START_TICKS) {
            if (!BearTheirNames.permitsBurst(this)) {
                m_146870_(); return;
            }
            burstApplied = true;
            m_9236_().m_6263_(
                null, m_20185_(), m_20186_(), m_20189_(), CSASoundRegistry.BEAR_BURST.get(),
                SoundSource.PLAYERS, 3, 1);
            BearBladeCombat.burst(this);
            BearTheirNames.completeBurst(this);
        }
    }
    /**
     * Accepts any distance value under 65536.
     */
    @Override public boolean m_6783_(double distance) { return distance < 65536; }
    /**
     * Extends 110 around the entity horizontally, more than the 100-long blade in any facing, and
     * from the level's minimum build height to 110 above the entity.
     */
    @Override public AABB m_6921_() {
        return new AABB(
            m_20185_() - 110, m_9236_().m_141937_(), m_20189_() - 110,
            m_20185_() + 110, m_20186_() + 110, m_20189_() + 110);
    }
    /**
     * Field order must match readSpawnData: the mode flag, then the path.
     */
    @Override public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.writeBoolean(surfaceMode);
        BearSurfacePath.write(buffer, surfacePath);
    }
    /**
     * BearSurfacePath.read throws on a bad count or coordinate, so a malformed buffer fails here.
     */
    @Override public void readSpawnData(FriendlyByteBuf buffer) {
        surfaceMode = buffer.readBoolean();
        surfacePath = BearSurfacePath.read(buffer);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        f_19804_.m_135381_(START, tag.m_128454_("Start")); f_19804_.m_135381_(FACING, tag.m_128457_("Facing"));
        f_19804_.m_135381_(CASTER, tag.m_128403_("Caster")
            ? Optional.of(tag.m_128342_("Caster")) : Optional.empty());
    }
    /**
     * Only the three synched values are saved; surfaceMode, surfacePath, burstApplied, totalDamage
     * and hitCount are not, so a loaded entity uses their field defaults.
     */
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128356_("Start", f_19804_.m_135370_(START)); tag.m_128350_("Facing", facing());
        f_19804_.m_135370_(CASTER).ifPresent(id -> tag.m_128362_("Caster", id));
    }
    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
