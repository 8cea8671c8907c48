// Stand-in for Minecraft's ResourceProvider (net.minecraft.server.packs.resources.ResourceProvider): opens resources by id.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /** Opens assets/<namespace>/<path> or returns empty. */
    Optional<InputStream> open(ResourceLocation id) throws IOException;

    /** Classpath-backed provider. */
    static ResourceProvider classpath() {
        return id -> Optional.ofNullable(ResourceProvider.class.getClassLoader()
                .getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath()));
    }
}
