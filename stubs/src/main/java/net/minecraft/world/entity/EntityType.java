// Stand-in for Minecraft's EntityType (net.minecraft.world.entity.EntityType), written from this add-on's callers.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.BiFunction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** The player type; it cannot create players (returns null), as in the game. */
    public static final EntityType<Player> f_20532_ = Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).build("minecraft:player");
    /** A plain mob type for target dummies (stand-in: creates a {@link Mob}). */
    public static final EntityType<Mob> f_20501_ = Builder.<Mob>of(Mob::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build("minecraft:zombie");

    static {
        // vanilla entries in Forge's entity type registry
        net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(new net.minecraft.resources.ResourceLocation("minecraft", "player"), f_20532_);
        // The zombie type registered here builds a plain Mob and keeps the builder's default
        // tracking range of 5, where the game's builds a Zombie with a range of 8.
        net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(new net.minecraft.resources.ResourceLocation("minecraft", "zombie"), f_20501_);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String id;
    private final String descriptionId;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final boolean fireImmune;
    private final boolean canSummon;
    private final BiFunction<PlayMessages.SpawnEntity, Level, T> customClientFactory;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String id,
                      int clientTrackingRange, int updateInterval, boolean fireImmune, boolean canSummon,
                      BiFunction<PlayMessages.SpawnEntity, Level, T> customClientFactory) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.id = id;
        String ns = "minecraft", path = id;
        int colon = id == null ? -1 : id.indexOf(':');
        if (colon >= 0) { ns = id.substring(0, colon); path = id.substring(colon + 1); }
        this.descriptionId = "entity." + ns + "." + (path == null ? "unknown" : path.replace('/', '.'));
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.fireImmune = fireImmune;
        this.canSummon = canSummon;
        this.customClientFactory = customClientFactory;
    }

    /**
     * Calls the factory straight away; the game first returns null when the type's feature flags
     * are not enabled in the level.
     */
    public T create(Level level) { return factory.create(this, level); }
    public T m_20615_(Level level) { return create(level); }

    /** create(tag, level): an entity of the type the tag's id names, loaded from the tag; empty when there is none. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.getString("id")));
        Entity entity = type == null ? null : type.create(level);
        if (entity != null) entity.load(tag);
        return Optional.ofNullable(entity);
    }

    /** Forge: builds the entity on the client from the spawn message (custom client factory if set). */
    public T customClientSpawn(PlayMessages.SpawnEntity packet, Level level) {
        return customClientFactory == null ? create(level) : customClientFactory.apply(packet, level);
    }

    public EntityDimensions getDimensions() { return dimensions; }
    public Component getDescription() { return Component.m_237115_(descriptionId); }
    public int m_20681_() { return clientTrackingRange; }

    @Override public String toString() { return descriptionId; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private boolean fireImmune;
        private boolean canSummon = true;
        private BiFunction<PlayMessages.SpawnEntity, Level, T> customClientFactory;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return of(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((type, level) -> null, category); }

        public Builder<T> sized(float width, float height) { this.dimensions = EntityDimensions.scalable(width, height); return this; }
        public Builder<T> m_20699_(float width, float height) { return sized(width, height); }
        public Builder<T> clientTrackingRange(int range) { this.clientTrackingRange = range; return this; }
        public Builder<T> m_20702_(int range) { return clientTrackingRange(range); }
        public Builder<T> updateInterval(int interval) { this.updateInterval = interval; return this; }
        public Builder<T> m_20717_(int interval) { return updateInterval(interval); }
        public Builder<T> m_20716_() { this.canSummon = false; return this; }
        // Forge extensions
        public Builder<T> setTrackingRange(int range) { return clientTrackingRange(range); }
        public Builder<T> setUpdateInterval(int interval) { return updateInterval(interval); }
        public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> factory) { this.customClientFactory = factory; return this; }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, dimensions, id, clientTrackingRange, updateInterval, fireImmune, canSummon, customClientFactory);
        }
        public EntityType<T> m_20712_(String id) { return build(id); }
    }
}
