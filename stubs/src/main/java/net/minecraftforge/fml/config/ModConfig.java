// Stand-in for FML's ModConfig (net.minecraftforge.fml.config.ModConfig): one registered spec and its file.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    /**
     * Forge's getConfigData() and getFullPath() getters are absent from this stub.
     */
    private CommentedFileConfig configData;
    private Path fullPath;

    /**
     * Forge's constructors take the ModContainer, not a mod id string.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, String.format(Locale.ROOT, "%s-%s.toml", modId, type.extension()));
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    /** Stand-in loader: loads (creating/correcting) configDir/fileName into the spec. */
    public CommentedFileConfig load(Path configDir) {
        fullPath = configDir.resolve(fileName);
        configData = spec.load(fullPath);
        return configData;
    }

    @Override
    public String toString() {
        return "ModConfig[" + type + ", " + modId + ", " + fileName + "]";
    }
}
