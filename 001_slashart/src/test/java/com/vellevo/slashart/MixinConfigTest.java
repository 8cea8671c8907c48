package com.vellevo.slashart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;
import org.junit.jupiter.api.Test;

/**
 * The mixin config on the classpath against the compiled mixin classes, each mixin applied to its targets as the
 * tests' class loader (the launcher's) loads them, and the files Forge needs in the jar.
 */
class MixinConfigTest {
    private static final String CONFIG = "vellevo_slashblade.mixins.json";
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static JsonObject config;
    /** simple class name → the targets named in its @Mixin (class descriptors and strings) */
    private static final Map<String, List<String>> mixins = new TreeMap<>();

    @BeforeAll
    static void read() throws Exception {
        ClassLoader loader = MixinConfigTest.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(CONFIG)) {
            assertNotNull(in, CONFIG + " is not on the classpath");
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String dir = config.get("package").getAsString().replace('.', '/');
        for (URL url : Collections.list(loader.getResources(dir))) {
            if (!url.getProtocol().equals("file")) continue;
            try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    List<String> targets = mixinTargets(Files.readAllBytes(file));
                    if (targets != null) mixins.put(file.getFileName().toString().replace(".class", ""), targets);
                }
            }
        }
    }

    private static List<String> listed(String key) {
        List<String> out = new ArrayList<>();
        JsonArray array = config.getAsJsonArray(key);
        if (array != null) array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    @Test
    void configListsExactlyTheCompiledMixins() {
        assertEquals("com.vellevo.slashart.mixin", config.get("package").getAsString());
        List<String> listed = new ArrayList<>(listed("mixins"));
        listed.addAll(listed("client"));
        listed.addAll(listed("server"));
        assertEquals(listed.size(), new TreeSet<>(listed).size(), "a mixin is listed twice: " + listed);
        // The two legacy mixins of 002 are built but stay out of the config (README).
        TreeSet<String> applied = new TreeSet<>(mixins.keySet());
        applied.removeAll(List.of("LegacyBladeStateMixin", "LegacyChargeMixin"));
        assertEquals(applied, new TreeSet<>(listed));
        assertEquals(31, applied.size());
        mixins.forEach((name, targets) -> assertFalse(targets.isEmpty(), name + " names no target"));
    }

    /** Each target, as the game loads it, carries its mixin: a merged member, or the accessor's interface. */
    @Test
    void everyMixinOfTheConfigIsApplied() throws Exception {
        String prefix = config.get("package").getAsString() + ".";
        List<String> listed = new ArrayList<>(listed("mixins"));
        listed.addAll(listed("client"));
        for (String name : listed) {
            for (String target : mixins.get(name)) {
                String className = (target.startsWith("L") && target.endsWith(";") ? target.substring(1, target.length() - 1) : target)
                        .replace('/', '.');
                // @Pseudo mixins of a mod that is not here (YSM) have no target to apply to.
                if (ClassLoader.getSystemResource(className.replace('.', '/') + ".class") == null) continue;
                Class<?> type = Class.forName(className, false, ClassLoader.getSystemClassLoader());
                boolean merged = Stream.of(type.getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class))
                        .anyMatch(m -> m != null && m.mixin().equals(prefix + name));
                boolean implemented = Stream.of(type.getInterfaces()).anyMatch(i -> i.getName().equals(prefix + name));
                assertTrue(merged || implemented, name + " is not applied to " + className);
            }
        }
    }

    @Test
    void commonMixinsTargetNoClientClass() {
        for (String name : listed("mixins")) {
            for (String target : mixins.get(name)) {
                String t = target.replace('.', '/');
                assertFalse(t.contains("net/minecraft/client/") || t.contains("com/mojang/blaze3d/"),
                        name + " is in \"mixins\" but targets the client class " + target);
            }
        }
    }

    /** The targets of a class-level @Mixin (class descriptors and target strings), or null without one. */
    private static List<String> mixinTargets(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        in.readInt();
        in.readUnsignedShort();
        in.readUnsignedShort();
        int count = in.readUnsignedShort();
        String[] utf8 = new String[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1 -> utf8[i] = in.readUTF();
                case 7, 8, 16, 19, 20 -> in.skipBytes(2);
                case 15 -> in.skipBytes(3);
                case 3, 4, 9, 10, 11, 12, 17, 18 -> in.skipBytes(4);
                case 5, 6 -> {
                    in.skipBytes(8);
                    i++;
                }
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        in.skipBytes(6);
        in.skipBytes(2 * in.readUnsignedShort());
        for (int members = 0; members < 2; members++) {
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                in.skipBytes(6);
                skipAttributes(in);
            }
        }
        for (int n = in.readUnsignedShort(); n > 0; n--) {
            String name = utf8[in.readUnsignedShort()];
            int length = in.readInt();
            if (!name.equals("RuntimeInvisibleAnnotations") && !name.equals("RuntimeVisibleAnnotations")) {
                in.skipBytes(length);
                continue;
            }
            for (int a = in.readUnsignedShort(); a > 0; a--) {
                boolean mixin = MIXIN.equals(utf8[in.readUnsignedShort()]);
                List<String> targets = new ArrayList<>();
                for (int p = in.readUnsignedShort(); p > 0; p--) {
                    String element = utf8[in.readUnsignedShort()];
                    readValue(in, utf8, element.equals("value") || element.equals("targets") ? targets : new ArrayList<>());
                }
                if (mixin) return targets;
            }
        }
        return null;
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        for (int n = in.readUnsignedShort(); n > 0; n--) {
            in.skipBytes(2);
            in.skipBytes(in.readInt());
        }
    }

    private static void readValue(DataInputStream in, String[] utf8, List<String> out) throws IOException {
        int tag = in.readUnsignedByte();
        switch (tag) {
            case 'c', 's' -> out.add(utf8[in.readUnsignedShort()]);
            case 'e' -> in.skipBytes(4);
            case '@' -> {
                in.skipBytes(2);
                for (int p = in.readUnsignedShort(); p > 0; p--) {
                    in.skipBytes(2);
                    readValue(in, utf8, new ArrayList<>());
                }
            }
            case '[' -> {
                for (int n = in.readUnsignedShort(); n > 0; n--) readValue(in, utf8, out);
            }
            default -> in.skipBytes(2);
        }
    }
}
