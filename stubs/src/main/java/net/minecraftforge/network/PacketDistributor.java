// Stand-in for Forge's PacketDistributor (net.minecraftforge.network.PacketDistributor): names a server→client target.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER", NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>("DIMENSION", NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>("NEAR", NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>("ALL", NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>("SERVER", NetworkDirection.PLAY_TO_SERVER);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>("TRACKING_ENTITY", NetworkDirection.PLAY_TO_CLIENT);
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

    public PacketTarget noArg() {
        return new PacketTarget(this, null);
    }

    public String name() {
        return name;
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

        public PacketDistributor<?> getDistributor() {
            return distributor;
        }

        public Object getArgument() {
            return argument;
        }

        public NetworkDirection getDirection() {
            return distributor.direction;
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
