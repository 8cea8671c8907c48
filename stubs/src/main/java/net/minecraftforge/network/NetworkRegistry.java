// Stand-in for Forge's NetworkRegistry (net.minecraftforge.network.NetworkRegistry), written from this add-on's callers.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                              Predicate<String> clientAcceptedVersions,
                                                              Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Network channel " + name + " already registered.");
        String version = networkProtocolVersion.get();
        // Forge tests the accepted-version predicates against the remote side's version on
        // connect; this stub tests both once, against its own version.
        boolean accepted = clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
        SimpleChannel channel = new SimpleChannel(name, version, accepted);
        CHANNELS.put(name, channel);
        return channel;
    }
}
