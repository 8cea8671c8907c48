// Stand-in for Minecraft's Entity (net.minecraft.world.entity.Entity), written from this add-on's callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plain entity: position, motion, rotation, bounding box from EntityDimensions, synched data,
 * removal, a flat world (solid below y = 0), and Forge's capabilities / persistent data.
 */
public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double DEG = Math.PI / 180.0;

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }

        public boolean shouldDestroy() { return destroy; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    public final RandomSource f_19796_ = RandomSource.create(); // random
    protected final SynchedEntityData f_19804_; // entityData

    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private RemovalReason removalReason;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean shiftKeyDown;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    private Component customName;

    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public double f_19790_, f_19791_, f_19792_; // xOld, yOld, zOld
    public float f_19859_; // yRotO
    public float f_19860_; // xRotO
    public boolean f_19794_; // noPhysics
    public int f_19797_; // tickCount
    public boolean f_19811_; // noCulling
    public boolean f_19812_; // hasImpulse
    public boolean f_19864_; // hurtMarked
    public float f_19789_; // fallDistance
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public int f_19802_; // invulnerableTime

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(f_19796_.nextLong(), f_19796_.nextLong());
        this.dimensions = type == null ? EntityDimensions.scalable(0.6F, 1.8F) : type.getDimensions();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = getEyeHeight(Pose.STANDING, dimensions);
    }

    // ---- identity ----
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public Level level() { return level; }
    public void m_284535_(Level level) { this.level = level; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public RandomSource m_217043_() { return f_19796_; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public DamageSources m_269291_() { return level.m_269111_(); }

    public Component m_7755_() { return customName != null ? customName : type.getDescription(); }

    // ---- synched data / save hooks ----
    protected void m_8097_() {}
    public void m_7350_(EntityDataAccessor<?> key) {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    /** save: the type's registry id, then saveWithoutId; false when the type has none. */
    public boolean save(CompoundTag tag) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // Removed entities and passengers are still saved here, whereas the game's save returns
        // false for passengers and for removal reasons that should not be saved.
        if (id == null) return false;
        tag.putString("id", id.toString());
        saveWithoutId(tag);
        return true;
    }

    /** saveWithoutId: position, motion, rotation, fall, UUID and flags, then addAdditionalSaveData, then Forge's data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only these keys are written; the game also stores air, fire, invulnerability, custom
        // name, silence, scoreboard tags, passengers and Forge's capability data.
        tag.put("Pos", doubles(position.x, position.y, position.z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", f_19789_);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        if (noGravity) tag.putBoolean("NoGravity", true);
        m_7380_(tag);
        if (persistentData != null) tag.put("ForgeData", persistentData.m_6426_());
        return tag;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    /** Stand-in hook for the launcher's print: what addAdditionalSaveData writes. */
    public CompoundTag additionalSaveDataForStandIn() {
        CompoundTag tag = new CompoundTag();
        m_7380_(tag);
        return tag;
    }

    /** load: what saveWithoutId wrote, then readAdditionalSaveData. */
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE), motion = tag.getList("Motion", Tag.TAG_DOUBLE), rotation = tag.getList("Rotation", 5);
        // Motion and position are used as stored; the game zeroes any motion part larger than 10
        // and refuses non-finite values.
        m_20334_(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        m_7678_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), rotation.getFloat(0), rotation.getFloat(1));
        f_19789_ = tag.getFloat("FallDistance");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("ForgeData", Tag.TAG_COMPOUND)) persistentData = tag.getCompound("ForgeData");
        m_7378_(tag);
    }

    /**
     * Always null in this stub; in the game this supplies the packet that spawns the entity on
     * clients.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    // ---- Forge ----
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == null) return LazyOptional.empty();
        Object value;
        if (capabilities.containsKey(cap)) value = capabilities.get(cap);
        else { value = cap.attachTo(this); capabilities.put(cap, value); }
        return value == null ? LazyOptional.empty() : LazyOptional.of((T) value);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }

    // ---- position / rotation / motion ----
    public double m_20185_() { return position.x; }
    public double getX() { return position.x; }
    public double m_20186_() { return position.y; }
    public double getY() { return position.y; }
    public double m_20189_() { return position.z; }
    public double getZ() { return position.z; }
    public Vec3 m_20182_() { return position; }
    public Vec3 position() { return position; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(position.x, position.y, position.z); }
    public double m_20188_() { return position.y + eyeHeight; }

    public void m_20343_(double x, double y, double z) { this.position = new Vec3(x, y, z); }
    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }
    public void m_146884_(Vec3 pos) { m_6034_(pos.x, pos.y, pos.z); }

    /** moveTo: sets position and rotation and makes the previous values equal to them. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, getYRot(), getXRot()); }
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_19915_(yRot, xRot);
    }

    /** setOldPosAndRot: called by the level before each tick. */
    public void m_146867_() {
        f_19854_ = f_19790_ = position.x;
        f_19855_ = f_19791_ = position.y;
        f_19856_ = f_19792_ = position.z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() { return yRot; }
    public float getYRot() { return yRot; }
    public float m_146909_() { return xRot; }
    public float getXRot() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    protected void m_19915_(float yRot, float xRot) { m_146922_(yRot % 360.0F); m_146926_(xRot % 360.0F); }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    /**
     * move: adds the motion to the position. Unless noPhysics, the motion is first clipped by collide, which sets
     * verticalCollision and onGround and zeroes the vertical motion when the move lands.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        if (f_19794_) {
            m_6034_(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            f_19862_ = false; f_19863_ = false;
            return;
        }
        // Collision here knows only the flat floor at y = 0: no block above it, no wall and no
        // other entity stops a move, horizontalCollision stays false, and a landing clears
        // fallDistance without the fall damage the game would deal.
        Vec3 clipped = m_20272_(motion);
        boolean landed = clipped.y != motion.y && motion.y < 0;
        double ny = getY() + clipped.y;
        m_6034_(getX() + clipped.x, ny, getZ() + clipped.z);
        f_19862_ = false;
        f_19863_ = landed;
        boolean resting = landed || (motion.y <= 0 && Math.abs(ny) < 1.0E-7);
        onGround = resting;
        if (landed) {
            deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
            f_19789_ = 0.0F;
        } else if (motion.y < 0) {
            f_19789_ -= (float) motion.y;
        }
        if (onGround) f_19789_ = 0.0F;
    }

    /** collide: the motion clipped by the world; the flat world stops a downward move at y = 0 (top of the stone layer). */
    private Vec3 m_20272_(Vec3 motion) {
        if (motion.y < 0 && getY() >= 0.0 && getY() + motion.y < 0.0) return new Vec3(motion.x, -getY(), motion.z);
        return motion;
    }

    /** Stand-in: true when the feet are on the top face of a solid block (e.g. y = 0 on the stone layer). */
    public boolean restingOnBlock() {
        if (level == null || f_19794_) return false;
        double y = getY();
        double frac = y - Math.floor(y);
        if (frac > 1.0E-6 && frac < 1.0 - 1.0E-6) return false;
        return !level.m_8055_(BlockPos.m_274561_(getX(), Math.round(y) - 1, getZ())).m_60795_();
    }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    // ---- bounding box / dimensions ----
    public AABB m_20191_() { return bb; }
    public AABB getBoundingBox() { return m_20191_(); }
    public AABB m_6921_() { return m_20191_(); }
    public EntityDimensions m_6972_(Pose pose) { return type == null ? dimensions : type.getDimensions(); }
    public void m_6210_() {
        // The game's version also lets Forge's size event change the result and moves an entity
        // that grew wider into free space; here the box is simply rebuilt at the feet.
        this.dimensions = m_6972_(pose);
        this.eyeHeight = getEyeHeight(pose, dimensions);
        this.bb = dimensions.makeBoundingBox(getX(), getY(), getZ());
    }
    protected float getEyeHeight(Pose pose, EntityDimensions dims) { return dims.height * 0.85F; }
    public float m_20205_() { return dimensions.width; }
    public float m_20206_() { return dimensions.height; }
    public float getBbHeight() { return m_20206_(); }
    public float m_20192_() { return eyeHeight; }

    // ---- derived geometry ----
    public Vec3 m_146892_() { return new Vec3(getX(), m_20188_(), getZ()); }
    public Vec3 m_20299_(float partial) {
        double x = f_19854_ + (getX() - f_19854_) * partial;
        double y = f_19855_ + (getY() - f_19855_) * partial + eyeHeight;
        double z = f_19856_ + (getZ() - f_19856_) * partial;
        return new Vec3(x, y, z);
    }
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (getX() - f_19854_) * partial, f_19855_ + (getY() - f_19855_) * partial, f_19856_ + (getZ() - f_19856_) * partial);
    }

    /** Look vector from pitch/yaw in degrees: yaw 0 faces +Z, yaw 90 faces -X. */
    protected final Vec3 m_20171_(float xRot, float yRot) {
        double p = xRot * DEG, y = yRot * DEG;
        double cp = Math.cos(p);
        return new Vec3(-Math.sin(y) * cp, -Math.sin(p), Math.cos(y) * cp);
    }
    public float m_5686_(float partial) { return partial == 1.0F ? getXRot() : f_19860_ + (getXRot() - f_19860_) * partial; }
    public float m_5675_(float partial) { return partial == 1.0F ? getYRot() : f_19859_ + (getYRot() - f_19859_) * partial; }
    public Vec3 m_20252_(float partial) { return m_20171_(m_5686_(partial), m_5675_(partial)); }
    public Vec3 m_20154_() { return m_20252_(1.0F); }

    public double m_20280_(Entity other) { return m_20275_(other.getX(), other.getY(), other.getZ()); }
    public double m_20238_(Vec3 v) { return m_20275_(v.x, v.y, v.z); }
    public double m_20275_(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- ticking ----
    public void m_8119_() { m_6075_(); }
    /** baseTick: counts tickCount and remembers the rotation. */
    public void m_6075_() {
        // The game's baseTick also handles fire, water, lava, portals and falling out of the
        // world; none of that happens here.
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    // ---- removal / life ----
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (removalReason.shouldDestroy()) m_8127_();
        new ArrayList<>(passengers).forEach(Entity::m_8127_);
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    public boolean m_213877_() { return removalReason != null; }
    public boolean isRemoved() { return m_213877_(); }
    public void m_142467_(RemovalReason reason) { this.removalReason = reason; }
    public boolean m_6084_() { return !m_213877_(); }
    public boolean isAlive() { return m_6084_(); }

    /** hurt: plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        m_5834_();
        return false;
    }
    public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }
    /**
     * The invulnerable flag blocks every source here; in the game, sources that bypass
     * invulnerability and creative-mode players still get through.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_() || invulnerable; }
    public boolean m_20147_() { return invulnerable; }
    protected void m_5834_() { f_19864_ = true; }

    // ---- flags / misc queries ----
    public boolean m_6087_() { return false; }       // isPickable
    public boolean m_6094_() { return false; }       // isPushable
    public boolean m_6097_() { return true; }        // isAttackable
    /**
     * Always true here; the game compares the distance with a limit derived from the bounding box
     * size.
     */
    public boolean m_6783_(double distanceSqr) { return true; } // shouldRenderAtSqrDistance
    public boolean m_5833_() { return false; }       // isSpectator
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public boolean m_20072_() { return false; }      // isInWater
    public boolean m_7307_(Entity other) { return false; } // isAlliedTo (no teams in the stand-in)
    public boolean isAlliedTo(Entity other) { return m_7307_(other); }
    public boolean m_6109_() { return level != null && !level.m_5776_(); } // isControlledByLocalInstance

    // ---- passengers ----
    public boolean m_20159_() { return vehicle != null; }
    public void m_8127_() {
        if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; }
    }

    // ---- sound ----
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent && level != null) level.m_6263_(null, getX(), getY(), getZ(), sound, m_5720_(), volume, pitch);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(),
                type == null ? "?" : type.toString(), id, getX(), getY(), getZ());
    }
}
