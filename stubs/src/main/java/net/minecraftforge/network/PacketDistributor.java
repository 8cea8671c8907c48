// Stand-in for Forge's PacketDistributor (net.minecraftforge.network.PacketDistributor): names a server→client target.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Forge's distributors send the packet to the players they name; here a target only records its
 * kind and argument, and reaches() decides who would have received it.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER", NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>("NEAR", NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("TRACKING_ENTITY_AND_SELF", NetworkDirection.PLAY_TO_CLIENT);

    private final String name;
    private final NetworkDirection direction;

    private PacketDistributor(String name, NetworkDirection direction) {
        this.name = name;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    @Override
    public String toString() {
        return name;
    }

    /** A resolved target: the distributor kind and its argument (player, entity, point, dimension or null). */
    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object argument;

        PacketTarget(PacketDistributor<?> distributor, Object argument) {
            this.distributor = distributor;
            this.argument = argument;
        }

        public NetworkDirection getDirection() {
            return distributor.direction;
        }

        /** Stand-in hook: whether this target names the player (tracking: same level, in the entity type's range). */
        public boolean reaches(ServerPlayer player) {
            if (player == null) return false;
            Level level = player.m_9236_();
            return switch (distributor.name) {
                case "PLAYER" -> argument == player;
                case "DIMENSION" -> level.m_46472_().equals(argument);
                case "NEAR" -> argument instanceof TargetPoint p && p.excluded != player && level.m_46472_().equals(p.dim)
                        && player.m_20275_(p.x, p.y, p.z) < p.r2 * p.r2;
                // Forge follows the server's entity tracking; this stub approximates it with a
                // square of the entity type's range times 16 blocks around the entity, on the same
                // level.
                case "TRACKING_ENTITY", "TRACKING_ENTITY_AND_SELF" -> argument == player ? distributor == TRACKING_ENTITY_AND_SELF
                        : argument instanceof Entity e && e.m_9236_() == level && Math.max(Math.abs(e.m_20185_() - player.m_20185_()),
                                Math.abs(e.m_20189_() - player.m_20189_())) <= e.m_6095_().m_20681_() * 16;
                // Kinds not matched here count as reaching any player.
                default -> true;
            };
        }

        @Override
        public String toString() {
            return distributor.name + (argument == null ? "" : "(" + argument + ")");
        }
    }

    public static final class TargetPoint {
        public final ServerPlayer excluded;
        public final double x;
        public final double y;
        public final double z;
        public final double r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this(null, x, y, z, r2, dim);
        }

        @Override
        public String toString() {
            return "TargetPoint[" + x + ", " + y + ", " + z + ", r=" + r2 + ", " + (dim == null ? "?" : dim.m_135782_()) + "]";
        }
    }
}
