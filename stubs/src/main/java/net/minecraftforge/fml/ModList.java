// Stand-in for FML's ModList (net.minecraftforge.fml.ModList): a set of loaded mod ids the launcher can fill.
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
        loaded.addAll(Set.of("minecraft", "forge", "slashblade", "vellevo_slashblade", "geckolib"));
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Stand-in hook: replace the set of loaded mod ids. */
    public void setLoaded(Collection<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }

    /** Stand-in hook: mark one more mod as loaded (e.g. "playeranimator"). */
    public void addLoaded(String modId) {
        loaded.add(modId);
    }

    public Set<String> loadedIds() {
        return Set.copyOf(loaded);
    }
}
