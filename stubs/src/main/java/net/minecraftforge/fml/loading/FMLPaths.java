// Stand-in for FML's FMLPaths (net.minecraftforge.fml.loading.FMLPaths); the launcher sets the directories.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR, MODSDIR;

    private Path path;

    static {
        // Registers the ".toml" extension with night-config's FormatDetector, as the real loader does early.
        com.electronwill.nightconfig.toml.TomlFormat.instance();
    }

    /** Stand-in setter: points GAMEDIR at gameDir and CONFIGDIR/MODSDIR at gameDir/config and gameDir/mods. */
    public static void setup(Path gameDir) {
        Path root = gameDir.toAbsolutePath().normalize();
        GAMEDIR.path = root;
        CONFIGDIR.path = root.resolve("config");
        MODSDIR.path = root.resolve("mods");
    }

    public Path get() {
        if (path == null) setup(Paths.get(""));
        return path;
    }
}
