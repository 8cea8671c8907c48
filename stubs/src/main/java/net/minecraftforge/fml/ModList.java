// Stand-in for FML's ModList (net.minecraftforge.fml.ModList): a set of loaded mod ids the launcher can fill.
package net.minecraftforge.fml;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** A loaded mod's container; the stand-in knows no mod's version, so each reports Forge's "0.0NONE". */
    public Optional<? extends ModContainer> getModContainerById(String modId) {
        if (!isLoaded(modId)) return Optional.empty();
        ArtifactVersion version = new DefaultArtifactVersion("0.0NONE");
        return Optional.of(new ModContainer(() -> version));
    }

    /** Stand-in hook: mark one more mod as loaded (e.g. "playeranimator"). */
    public void addLoaded(String modId) {
        loaded.add(modId);
    }
}
