// Stand-in for FML's ModLoadingContext (net.minecraftforge.fml.ModLoadingContext): records registered configs.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeModId;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Stand-in hook: the mod being loaded, whose id names its default config files (the launcher sets it). */
    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        add(new ModConfig(type, spec, activeModId));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        add(new ModConfig(type, spec, activeModId, fileName));
    }

    private synchronized void add(ModConfig config) {
        for (ModConfig other : configs) {
            if (other.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Config conflict detected: " + config.getFileName() + " registered twice");
            }
        }
        configs.add(config);
    }

    /** Stand-in hook: every config registered so far, in registration order. */
    public synchronized List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(new ArrayList<>(configs));
    }

    /**
     * Stand-in loader: loads every registered COMMON config (and CLIENT ones when client is true) from
     * configDir, creating missing files with defaults and comments. SERVER configs are left alone.
     */
    public synchronized List<ModConfig> loadConfigs(Path configDir, boolean client) {
        List<ModConfig> done = new ArrayList<>();
        for (ModConfig config : configs) {
            if (config.getType() == ModConfig.Type.COMMON || (client && config.getType() == ModConfig.Type.CLIENT)) {
                config.load(configDir);
                done.add(config);
            }
        }
        return done;
    }
}
