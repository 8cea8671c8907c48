// Stand-in for FML's AutomaticEventSubscriber: registers @Mod.EventBusSubscriber classes on their bus (launcher hook).
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    /**
     * Registers every class annotated @Mod.EventBusSubscriber whose value() includes FMLEnvironment.dist
     * (and whose modid is empty or equals modId, when modId is not null) on Bus.FORGE or Bus.MOD.
     * Returns the classes registered.
     */
    public static List<Class<?>> inject(Iterable<Class<?>> classes, String modId) {
        List<Class<?>> done = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber ann = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (ann == null) continue;
            if (modId != null && !ann.modid().isEmpty() && !ann.modid().equals(modId)) continue;
            if (!Arrays.asList(ann.value()).contains(FMLEnvironment.dist)) continue;
            ann.bus().bus().get().register(c);
            done.add(c);
        }
        return done;
    }

    /**
     * Lists the classes under a class directory or jar whose name starts with packagePrefix, loaded
     * without initialisation through loader; names under a skipped prefix are left alone.
     */
    public static List<Class<?>> scan(Path classesRootOrJar, String packagePrefix, List<String> skipped, ClassLoader loader) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        FileSystem jar = null;
        Path root = classesRootOrJar;
        if (Files.isRegularFile(classesRootOrJar)) {
            jar = FileSystems.newFileSystem(classesRootOrJar, (ClassLoader) null);
            root = jar.getPath("/");
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (!rel.endsWith(".class") || rel.contains("module-info")) continue;
                String name = rel.substring(0, rel.length() - 6).replace('/', '.');
                if (!name.startsWith(packagePrefix) || skipped.stream().anyMatch(name::startsWith)) continue;
                try {
                    out.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    System.err.println("[AutomaticEventSubscriber] skipped " + name + ": " + e);
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
        return out;
    }
}
