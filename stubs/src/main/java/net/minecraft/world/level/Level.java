// Stand-in for Minecraft's Level (net.minecraft.world.level.Level), written from this add-on's callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * Plain level: a flat world (stone for y in [-64, 0), air above; setBlock overrides single positions),
 * an entity list ticked by {@link #tickEntities()}, game time, and records of played sounds.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("minecraft", "the_end"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_ = RandomSource.create(); // random
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final DamageSources damageSources = new DamageSources(registryAccess);
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private long gameTime;
    private long dayTime;

    /** A sound played through the level (stand-in record). */
    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, long gameTime) {}

    /** Every sound played in this level, in order (stand-in record a run can print). */
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension == null ? f_46428_ : dimension;
    }

    // ---- basics ----
    @Override public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public long getGameTime() { return gameTime; }
    public void setGameTimeForStandIn(long time) { this.gameTime = time; }
    public RegistryAccess m_9598_() { return registryAccess; }
    public DamageSources m_269111_() { return damageSources; }
    public DamageSources damageSources() { return damageSources; }
    public MinecraftServer m_7654_() { return null; }
    public int m_141937_() { return MIN_Y; } // getMinBuildHeight
    public int m_151558_() { return MAX_Y; } // getMaxBuildHeight
    public boolean m_46805_(BlockPos pos) { return true; } // isLoaded
    public boolean m_46832_(BlockPos from, BlockPos to) { return true; } // hasChunksAt

    // ---- blocks ----
    private static long key(int x, int y, int z) { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        BlockState set = blocks.get(key(pos.m_123341_(), y, pos.m_123343_()));
        if (set != null) return set;
        return y < 0 && y >= MIN_Y ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), state);
        return true;
    }

    /** getHeight: one above the highest non-air block of the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return y + 1;
        }
        return MIN_Y;
    }

    /** noCollision: the box does not reach into a solid block (the stone layer, or blocks placed with setBlock). */
    public boolean m_45756_(Entity entity, AABB box) {
        if (box.f_82289_ < 0.0 && box.f_82292_ > MIN_Y) return false;
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) {
            if (e.getValue().m_60795_()) continue;
            long k = e.getKey();
            int x = (int) (k >> 38), z = (int) (k << 26 >> 38), y = (int) (k << 52 >> 52);
            if (box.m_82314_(x, y, z, x + 1, y + 1, z + 1)) return false;
        }
        return true;
    }

    /** clip: the ray against the top face of the stone layer (y = 0). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        if (from.y < 0.0 && from.y >= MIN_Y) {
            return new BlockHitResult(from, Direction.UP, BlockPos.m_274561_(from.x, from.y, from.z), true);
        }
        if (from.y >= 0.0 && to.y < 0.0) {
            double t = from.y / (from.y - to.y);
            Vec3 hit = new Vec3(from.x + (to.x - from.x) * t, 0.0, from.z + (to.z - from.z) * t);
            return new BlockHitResult(hit, Direction.UP, BlockPos.m_274561_(hit.x, -1.0, hit.z), false);
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.x, to.y, to.z));
    }

    // ---- entities ----
    /** addFreshEntity: sets the entity's level, posts EntityJoinLevelEvent (cancel = not added), adds it. */
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_() || entities.contains(entity)) return false;
        entity.m_284535_(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }
    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }

    /** All entities not removed, in the order they were added (stand-in hook, also for ClientLevel). */
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id && !e.m_213877_()) return e;
        return null;
    }

    protected Entity entityByUuid(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id) && !e.m_213877_()) return e;
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getEntities: entities other than except whose box intersects the area and that pass the filter. */
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e == except || e.m_213877_()) continue;
            if (!e.m_20191_().m_82381_(area)) continue;
            if (filter == null || filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.m_213877_() || !type.isInstance(e)) continue;
            if (!e.m_20191_().m_82381_(area)) continue;
            T t = type.cast(e);
            if (filter == null || filter.test(t)) out.add(t);
        }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) { return m_6443_(type, area, filter); }

    /**
     * Stand-in level tick (as ServerLevel.tick does it): game and day time advance by one, then every entity
     * that is not removed gets setOldPosAndRot() and tick() (players included; entities added during the
     * tick wait for the next one), then removed entities leave the level (EntityLeaveLevelEvent).
     */
    public void tickEntities() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) continue;
            e.m_146867_();
            e.m_8119_();
        }
        removeRemovedEntities();
    }

    /** Removes entities whose removal was requested, posting EntityLeaveLevelEvent for each. */
    public void removeRemovedEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) {
                entities.remove(e);
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
            }
        }
    }

    // ---- sounds / particles ----
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch, gameTime));
    }
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, x, y, z, sound, source, volume, pitch);
    }
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** addParticle: nothing on the server; the client level may override it. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + (f_46443_ ? ", client" : ", server") + "]";
    }
}
