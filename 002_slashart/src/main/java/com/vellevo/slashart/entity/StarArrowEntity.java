package com.vellevo.slashart.entity;

import com.vellevo.library.vfx.VelleVoStarArrowVisual;
import com.vellevo.slashart.art.StarArrowRain;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * One arrow of the star arrow rain. It dives straight from start to target and arrives
 * timeToImpact ticks after configure; the client replays that flight from the spawn data, so
 * position updates through m_6453_ are ignored. explode() stops it where it is, and it is
 * removed once its trail has played for TRAIL_TICKS. It deals no damage: StarArrowRain does.
 * Nothing is saved to the tag.
 */
public final class StarArrowEntity extends Entity implements VelleVoStarArrowVisual, IEntityAdditionalSpawnData {
    public static final int TRAIL_TICKS = 20;
    /**
     * Game time of the explosion, or -1 while the arrow is still flying. It is synched, so the
     * client freezes the arrow at the same point of its flight and ages the trail from it.
     */
    private static final EntityDataAccessor<Long> EXPLODED_AT =
            SynchedEntityData.m_135353_(StarArrowEntity.class, EntityDataSerializers.f_244073_);
    private Vec3 start = Vec3.f_82478_;
    private Vec3 target = Vec3.f_82478_;
    private int timeToImpact = 1;
    private int color = 0x91CFFF;
    private long birth;
    private boolean restored;

    public StarArrowEntity(EntityType<? extends StarArrowEntity> type, Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true);
    }

    public static StarArrowEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new StarArrowEntity(CSAEntityRegistry.STAR_ARROW.get(), level);
    }

    /**
     * The arrows keep no static state of their own; the rains that own them do.
     */
    public static void clearRuntimeState() {
        StarArrowRain.clearRuntimeState();
    }

    /**
     * Must be called before the arrow is added. The flight starts at the current game time, and
     * timeToImpact is held to at least 1.
     */
    public void configure(Vec3 start, Vec3 target, int timeToImpact, int color) {
        this.start = start;
        this.target = target;
        this.timeToImpact = Math.max(1, timeToImpact);
        this.color = color & 0xFFFFFF;
        this.birth = m_9236_().m_46467_();
        m_146884_(start);
        f_19854_ = f_19790_ = start.f_82479_;
        f_19855_ = f_19791_ = start.f_82480_;
        f_19856_ = f_19792_ = start.f_82481_;
    }

    /**
     * Only the first call counts; later calls keep the first explosion time.
     */
    public void explode() {
        if (isExploded()) {
            return;
        }
        f_19804_.m_135381_(EXPLODED_AT, m_9236_().m_46467_());
        m_146884_(at(flightAge(age(0.0F))));
        m_20256_(Vec3.f_82478_);
    }

    public boolean isExploded() {
        return f_19804_.m_135370_(EXPLODED_AT) >= 0L;
    }

    /**
     * Whole ticks since the explosion, or 0 while the arrow is still flying.
     */
    public double getExplosionTrailAge() {
        return isExploded() ? Math.max(0L, m_9236_().m_46467_() - f_19804_.m_135370_(EXPLODED_AT)) : 0.0;
    }

    private double age(float partial) {
        return Math.max(0.0, m_9236_().m_46467_() - birth + partial);
    }

    // After the explosion the flight age stops at the age the arrow had when it exploded.
    private double flightAge(double age) {
        return isExploded() ? Math.min(age, f_19804_.m_135370_(EXPLODED_AT) - birth) : age;
    }

    // Ages past timeToImpact stay on the target, and negative ages on the start.
    private Vec3 at(double age) {
        return start.m_165921_(target, Mth.m_14008_(age / timeToImpact, 0.0, 1.0));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server removes arrows. An arrow nobody exploded goes once a trail's time has
        // passed after its arrival.
        if (!m_9236_().f_46443_ && (restored
                || isExploded() && getExplosionTrailAge() >= TRAIL_TICKS
                || !isExploded() && age(0.0F) >= timeToImpact + TRAIL_TICKS)) {
            m_146870_();
            return;
        }
        // As for the Daybreak arrows, the client samples the flight one tick ahead.
        Vec3 next = at(flightAge(age(0.0F) + (m_9236_().f_46443_ ? 1 : 0)));
        m_20256_(next.m_82546_(m_20182_()));
        m_146884_(next);
    }

    @Override
    public int velleVoStarArrowColor() {
        return color;
    }

    @Override
    public int velleVoStarArrowLifetime() {
        return (isExploded() ? (int) (f_19804_.m_135370_(EXPLODED_AT) - birth) : timeToImpact) + TRAIL_TICKS;
    }

    @Override
    public float velleVoStarArrowVisualScale() {
        return 1;
    }

    @Override
    public int velleVoStarArrowTrailCount() {
        return 24;
    }

    @Override
    public Vec3 velleVoStarArrowTrailPoint(int index) {
        return velleVoStarArrowTrailPoint(index, 0);
    }

    @Override
    public Vec3 velleVoStarArrowTrailPoint(int index, float partial) {
        // Same spacing as the Daybreak arrows: the head trails age by 1, and 24 points span about
        // 8 ticks of flight behind it.
        return at(flightAge(age(partial) - 1) - index * .35);
    }

    @Override
    public boolean velleVoStarArrowDepthTested() {
        return true;
    }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
    }

    @Override
    public boolean m_6783_(double distance) {
        return distance < 262144;
    }

    @Override
    public AABB m_6921_() {
        // Covers the current bounds plus the last 9 ticks of flight, grown by 3 on every side.
        return m_20191_().m_82367_(new AABB(at(flightAge(age(0.0F) - 9)), m_20182_())).m_82400_(3);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(EXPLODED_AT, -1L);
    }

    // Arrows are transient: one loaded from a save is removed on its next tick.
    @Override
    protected void m_7378_(CompoundTag tag) {
        restored = true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // Field order here must match readSpawnData exactly.
        buffer.writeLong(birth);
        buffer.writeInt(color);
        buffer.m_130130_(timeToImpact);
        buffer.writeDouble(start.f_82479_);
        buffer.writeDouble(start.f_82480_);
        buffer.writeDouble(start.f_82481_);
        buffer.writeDouble(target.f_82479_);
        buffer.writeDouble(target.f_82480_);
        buffer.writeDouble(target.f_82481_);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        birth = buffer.readLong();
        color = buffer.readInt();
        timeToImpact = Math.max(1, buffer.m_130242_());
        start = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        target = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        // An arrow received mid-flight starts at its current point, not at the start.
        m_146884_(at(age(0.0F)));
        Vec3 previous = at(age(0.0F) - 1);
        f_19854_ = f_19790_ = previous.f_82479_;
        f_19855_ = f_19791_ = previous.f_82480_;
        f_19856_ = f_19792_ = previous.f_82481_;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
