// Stand-in for the transforming class loader of Forge's loader: defines the host's and the add-on's classes after
// passing them through sponge-mixin's transformer, so the mixin configs the mods' manifests name are applied as
// the game loads each class.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class TransformingClassLoader extends ClassLoader {
    /** The game's packages (the host's stand-ins, the add-on, the launcher); every other class comes from the parent. */
    private static final List<String> GAME = List.of("net.minecraft.", "com.mojang.", "net.minecraftforge.", "mods.flammpfeil.",
            "software.bernie.", "dev.kosmx.", "com.vellevo.", "org.lwjgl.", "standin.");
    private static TransformingClassLoader instance;
    private final MixinEnvironment.Side side;
    private final List<String> mixinPackages = new ArrayList<>();
    private IMixinTransformer transformer;

    /** As the JVM's system class loader (-Djava.system.class.loader, as the tests run), on the side -Dstandin.side names. */
    public TransformingClassLoader(ClassLoader parent) {
        this(parent, System.getProperty("standin.side", "SERVER"));
    }

    public TransformingClassLoader(ClassLoader parent, String side) {
        super("game", parent);
        this.side = MixinEnvironment.Side.valueOf(side);
        instance = this;
    }

    static TransformingClassLoader instance() {
        return instance;
    }

    /** The packages of the mixin configs applied: Mixin refuses to load their classes. */
    public static List<String> mixinPackages() {
        return List.copyOf(instance.mixinPackages);
    }

    private static boolean isGameClass(String name) {
        return !name.startsWith("standin.mixin.") && GAME.stream().anyMatch(name::startsWith);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGameClass(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = bytes(name);
                if (bytes == null) throw new ClassNotFoundException(name);
                try {
                    bytes = transformer().transformClassBytes(name, name, bytes);
                } catch (RuntimeException | Error e) {
                    System.err.println("Mixin failed on " + name + ": " + e);
                    e.printStackTrace();
                    throw e;
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** A class's bytes as the parent holds them, untransformed; null when there is no such class. */
    byte[] bytes(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts Mixin on first use: the side, each config a manifest's MixinConfigs names, then the DEFAULT phase. */
    private synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(side);
            try {
                for (URL url : Collections.list(getParent().getResources("META-INF/MANIFEST.MF"))) {
                    try (InputStream in = url.openStream()) {
                        String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                        if (configs != null) for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Mixins.getConfigs().forEach(config -> mixinPackages.add(config.getConfig().getMixinPackage()));
            StandInMixinService service = (StandInMixinService) MixinService.getService();
            transformer = service.createTransformer();
            service.startGame();
        }
        return transformer;
    }
}
