// Stand-in for Forge's ForgeConfigSpec (net.minecraftforge.common.ForgeConfigSpec), backed by night-config, written from this add-on's callers.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Follows Forge's builder and value API, but getValues gives a flat list rather than Forge's
 * config tree, and load(Path) reads and repairs the TOML file itself, work that Forge does outside
 * this class.
 */
public class ForgeConfigSpec {
    static {
        TomlFormat.instance();
    }

    /** Tree of section name → (nested LinkedHashMap | ValueSpec), in definition order. */
    private final Map<String, Object> spec;
    private final Map<List<String>, String> levelComments;
    private final List<ConfigValue<?>> values;
    private volatile CommentedConfig loaded;

    private ForgeConfigSpec(Map<String, Object> spec, Map<List<String>, String> levelComments, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.levelComments = levelComments;
        this.values = values;
    }

    /** Makes every ConfigValue read from config. */
    public void acceptConfig(CommentedConfig config) {
        loaded = config;
        for (ConfigValue<?> v : values) v.clearCache();
    }

    /**
     * Stand-in loader: creates the TOML file with defaults and comments when missing, reads it when
     * present, corrects missing, invalid and out-of-range entries (ranges clamp, other invalid values
     * take the default, unknown keys are removed), saves when something changed, and makes get() return
     * the file's values. A file that does not parse throws IllegalStateException.
     */
    public synchronized CommentedFileConfig load(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean existed = Files.exists(file);
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
        if (existed) {
            try {
                config.load();
            } catch (ParsingException e) {
                throw new IllegalStateException("Failed loading config file " + file + ": " + e.getMessage(), e);
            }
        }
        if (!existed || !isCorrect(config)) {
            correct(config);
            config.save();
        }
        acceptConfig(config);
        return config;
    }

    public boolean isCorrect(CommentedConfig config) {
        return correct(spec, config, Collections.emptyList(), true) == 0;
    }

    /** Fixes config in place against this spec; returns the number of values added, replaced or removed. */
    public int correct(CommentedConfig config) {
        int count = correct(spec, config, Collections.emptyList(), false);
        if (config == loaded) for (ConfigValue<?> v : values) v.clearCache();
        return count;
    }

    @SuppressWarnings("unchecked")
    private int correct(Map<String, Object> level, CommentedConfig config, List<String> parent, boolean dryRun) {
        int count = 0;
        for (Map.Entry<String, Object> entry : level.entrySet()) {
            String key = entry.getKey();
            List<String> keyPath = List.of(key);
            List<String> fullPath = append(parent, key);
            Object current = config.valueMap().get(key);
            if (entry.getValue() instanceof Map<?, ?> sub) {
                if (!(current instanceof CommentedConfig)) {
                    if (dryRun) return 1;
                    current = config.createSubConfig();
                    config.set(keyPath, current);
                    count++;
                }
                String comment = levelComments.get(fullPath);
                if (comment != null && !commentsMatch(config.getComment(keyPath), comment)) {
                    if (dryRun) return 1;
                    config.setComment(keyPath, comment);
                }
                int inner = correct((Map<String, Object>) sub, (CommentedConfig) current, fullPath, dryRun);
                if (dryRun && inner > 0) return inner;
                count += inner;
            } else {
                ValueSpec valueSpec = (ValueSpec) entry.getValue();
                if (!valueSpec.test(current)) {
                    if (dryRun) return 1;
                    Object fixed = valueSpec.correct(current);
                    config.set(keyPath, fixed instanceof Enum<?> e ? e.name() : fixed);
                    count++;
                }
                String comment = valueSpec.getComment();
                if (comment != null && !commentsMatch(config.getComment(keyPath), comment)) {
                    if (dryRun) return 1;
                    config.setComment(keyPath, comment);
                }
            }
        }
        for (Iterator<String> it = new ArrayList<>(config.valueMap().keySet()).iterator(); it.hasNext(); ) {
            String key = it.next();
            if (!level.containsKey(key)) {
                if (dryRun) return 1;
                config.remove(List.of(key));
                config.removeComment(List.of(key));
                count++;
            }
        }
        return count;
    }

    private static boolean commentsMatch(String a, String b) {
        if (a == null || b == null) return a == b;
        return a.replace("\r", "").strip().equals(b.replace("\r", "").strip());
    }

    private static List<String> append(List<String> parent, String key) {
        List<String> out = new ArrayList<>(parent);
        out.add(key);
        return List.copyOf(out);
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /** The spec as a config tree: each section a sub-config, each value its ValueSpec. */
    public UnmodifiableConfig getSpec() {
        // Builds a new in-memory config on each call, whereas Forge's getSpec returns the spec
        // config it keeps.
        return tree(spec);
    }

    @SuppressWarnings("unchecked")
    private static Config tree(Map<String, Object> level) {
        Config config = Config.inMemoryUniversal();
        level.forEach((key, value) -> config.set(List.of(key), value instanceof Map<?, ?> sub ? tree((Map<String, Object>) sub) : value));
        return config;
    }

    /** Every value of this spec, in definition order. */
    public List<ConfigValue<?>> getValues() {
        return Collections.unmodifiableList(values);
    }

    // ------------------------------------------------------------------ Builder

    public static class Builder {
        private final Map<String, Object> storage = new LinkedHashMap<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment = new String[0];
        private String translationKey;
        private boolean worldRestart;

        public Builder() {
        }

        public Builder comment(String comment) {
            this.comment = new String[]{comment};
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = comment.clone();
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment.length > 0) {
                levelComments.put(List.copyOf(currentPath), String.join("\n", comment));
            }
            levelOf(currentPath);
            clearContext();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            List<String> full = fullPath(split(path));
            Supplier<Boolean> def = () -> defaultValue;
            add(full, new ValueSpec(def, o -> o instanceof Boolean, Boolean.class, null, context("")));
            return track(new BooleanValue(full, def));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            List<String> full = fullPath(split(path));
            Range<Integer> range = new Range<>(Integer.class, min, max);
            Supplier<Integer> def = () -> defaultValue;
            add(full, new ValueSpec(def, range::test, Integer.class, range, context("Range: " + range)));
            return track(new IntValue(full, def));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            List<String> full = fullPath(split(path));
            Range<Double> range = new Range<>(Double.class, min, max);
            Supplier<Double> def = () -> defaultValue;
            add(full, new ValueSpec(def, range::test, Double.class, range, context("Range: " + range)));
            return track(new DoubleValue(full, def));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(split(path), () -> defaultValue, elementValidator);
        }

        public <T> ConfigValue<List<? extends T>> defineList(List<String> path, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return list(path, defaultSupplier, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return list(path, defaultSupplier, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> list(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                        Predicate<Object> elementValidator, boolean allowEmpty) {
            List<String> full = fullPath(path);
            add(full, new ListValueSpec(defaultSupplier, elementValidator, allowEmpty, context("")));
            return track(new ConfigValue<>(full, defaultSupplier));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(storage, levelComments, new ArrayList<>(values));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }

        private List<String> fullPath(List<String> path) {
            List<String> out = new ArrayList<>(currentPath);
            out.addAll(path);
            return List.copyOf(out);
        }

        private String[] context(String extra) {
            String[] lines = comment;
            if (!extra.isEmpty()) {
                lines = Arrays.copyOf(comment, comment.length + 1);
                lines[comment.length] = extra;
            }
            return lines;
        }

        private void add(List<String> full, ValueSpec valueSpec) {
            // Nothing in this stub sets translationKey or worldRestart, so every ValueSpec gets
            // null and false; Forge's Builder sets them through translation() and worldRestart().
            valueSpec.translationKey = translationKey;
            valueSpec.worldRestart = worldRestart;
            Map<String, Object> level = levelOf(full.subList(0, full.size() - 1));
            String key = full.get(full.size() - 1);
            if (level.containsKey(key)) throw new IllegalArgumentException("Config value " + full + " defined twice");
            level.put(key, valueSpec);
            clearContext();
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> levelOf(List<String> path) {
            Map<String, Object> level = storage;
            for (String part : path) {
                Object next = level.computeIfAbsent(part, k -> new LinkedHashMap<String, Object>());
                if (!(next instanceof Map)) throw new IllegalArgumentException("Config path " + path + " is a value, not a section");
                level = (Map<String, Object>) next;
            }
            return level;
        }

        private <V extends ConfigValue<?>> V track(V value) {
            values.add(value);
            return value;
        }

        private void clearContext() {
            comment = new String[0];
            translationKey = null;
            worldRestart = false;
        }
    }

    // ------------------------------------------------------------------ specs

    public static class ValueSpec {
        private final Supplier<?> supplier;
        private final Predicate<Object> validator;
        private final Class<?> clazz;
        private final Range<?> range;
        private final String comment;
        private String translationKey;
        private boolean worldRestart;

        ValueSpec(Supplier<?> supplier, Predicate<Object> validator, Class<?> clazz, Range<?> range, String[] comment) {
            this.supplier = supplier;
            this.validator = validator;
            this.clazz = clazz;
            this.range = range;
            this.comment = comment.length == 0 ? null : String.join("\n", comment);
        }

        public String getComment() {
            return comment;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }

        public Object correct(Object value) {
            return range == null ? getDefault() : range.correct(value, getDefault());
        }

        public Object getDefault() {
            return supplier.get();
        }
    }

    static final class ListValueSpec extends ValueSpec {
        private final Predicate<Object> elementValidator;
        private final boolean allowEmpty;

        ListValueSpec(Supplier<?> supplier, Predicate<Object> elementValidator, boolean allowEmpty, String[] comment) {
            super(supplier, o -> o instanceof List<?> list && (allowEmpty || !list.isEmpty())
                    && list.stream().allMatch(elementValidator), List.class, null, comment);
            this.elementValidator = elementValidator;
            this.allowEmpty = allowEmpty;
        }

        @Override
        public Object correct(Object value) {
            if (!(value instanceof List<?> list)) return getDefault();
            List<Object> kept = new ArrayList<>(list);
            kept.removeIf(elementValidator.negate());
            if (kept.isEmpty() && !(allowEmpty && list.isEmpty())) return getDefault();
            return kept;
        }
    }

    public static class Range<V extends Comparable<? super V>> {
        private final Class<? extends V> clazz;
        private final V min;
        private final V max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        /** Converts a number of another type when that loses nothing (5 → 5.0, 5.0 → 5); null otherwise. */
        private V convert(Object value) {
            if (clazz.isInstance(value)) return clazz.cast(value);
            if (!(value instanceof Number n)) return null;
            Object out = null;
            if (clazz == Double.class) {
                out = n.doubleValue();
            } else if (clazz == Integer.class || clazz == Long.class) {
                double d = n.doubleValue();
                if (d != Math.rint(d) || Double.isInfinite(d)) return null;
                long l = n.longValue();
                if (clazz == Integer.class) {
                    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) return l < 0 ? min : max;
                    out = (int) l;
                } else {
                    out = l;
                }
            }
            return out == null ? null : clazz.cast(out);
        }

        public boolean test(Object value) {
            V v = convert(value);
            if (v == null) return false;
            if (v instanceof Double d && d.isNaN()) return false;
            return min.compareTo(v) <= 0 && max.compareTo(v) >= 0;
        }

        public Object correct(Object value, Object def) {
            V v = convert(value);
            if (v == null || (v instanceof Double d && d.isNaN())) return def;
            if (min.compareTo(v) > 0) return min;
            if (max.compareTo(v) < 0) return max;
            return v;
        }

        @Override
        public String toString() {
            if (clazz == Integer.class) {
                if (max.equals(Integer.MAX_VALUE)) return "> " + min;
                if (min.equals(Integer.MIN_VALUE)) return "< " + max;
            }
            return min + " ~ " + max;
        }
    }

    // ------------------------------------------------------------------ values

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        ForgeConfigSpec spec;
        private T cached;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return new ArrayList<>(path);
        }

        /** The loaded file's value; the default while no file is loaded. */
        @Override
        public T get() {
            CommentedConfig config = spec == null ? null : spec.loaded;
            if (config == null) return getDefault();
            T value = cached;
            if (value == null) {
                value = getRaw(config, path, defaultSupplier);
                cached = value;
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        protected T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
            Object raw = config.get(path);
            return raw == null ? defaultSupplier.get() : (T) raw;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            CommentedConfig config = spec == null ? null : spec.loaded;
            if (config == null) throw new IllegalStateException("Cannot set config value " + path + " before the config is loaded");
            config.set(path, value instanceof Enum<?> e ? e.name() : value);
            cached = value;
        }

        public void clearCache() {
            cached = null;
        }

        @Override
        public String toString() {
            return String.join(".", path) + "=" + get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Integer getRaw(Config config, List<String> path, Supplier<Integer> defaultSupplier) {
            Object raw = config.get(path);
            return raw instanceof Number n ? n.intValue() : defaultSupplier.get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Double getRaw(Config config, List<String> path, Supplier<Double> defaultSupplier) {
            Object raw = config.get(path);
            return raw instanceof Number n ? n.doubleValue() : defaultSupplier.get();
        }
    }
}
