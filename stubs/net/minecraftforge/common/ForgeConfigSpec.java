// Stand-in for Forge's ForgeConfigSpec: a typed, commented config layout backed by a night-config (TOML) config.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ForgeConfigSpec {
    private record ValueSpec(Object defaultValue, String comment, Predicate<Object> validator) {
    }

    private final Map<List<String>, ValueSpec> values;
    private final Map<List<String>, String> levelComments;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
    }

    public void setConfig(CommentedConfig config) {
        this.childConfig = config;
        if (config != null && correct(config) && config instanceof FileConfig file) {
            file.save();
        }
    }

    // Fills missing or invalid entries with their defaults and writes the comments; true if anything changed.
    private boolean correct(CommentedConfig config) {
        // Keys in the file that the spec does not define are kept here, while Forge's correction
        // removes them.
        boolean changed = false;
        for (Map.Entry<List<String>, String> level : levelComments.entrySet()) {
            if (level.getValue() != null && !level.getValue().equals(config.getComment(level.getKey()))) {
                config.setComment(level.getKey(), level.getValue());
                changed = true;
            }
        }
        for (Map.Entry<List<String>, ValueSpec> entry : values.entrySet()) {
            ValueSpec spec = entry.getValue();
            Object current = config.get(entry.getKey());
            // Here a wrong or out-of-range value is always reset to its default, while Forge
            // clamps an out-of-range number to the nearer bound.
            if (current == null || !spec.validator.test(current)) {
                config.set(entry.getKey(), spec.defaultValue);
                changed = true;
            }
            if (spec.comment != null && !spec.comment.equals(config.getComment(entry.getKey()))) {
                config.setComment(entry.getKey(), spec.comment);
                changed = true;
            }
        }
        return changed;
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> values = new LinkedHashMap<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> created = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            levelComments.put(List.copyOf(currentPath), takeComment());
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop past the root of the config");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(key(path), defaultValue, v -> (T) v), defaultValue,
                    v -> defaultValue.getClass().isInstance(v));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(key(path), defaultValue), defaultValue, v -> v instanceof Boolean);
        }

        /**
         * Unlike Forge, no range line such as Range: min ~ max is added to the comment.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(key(path), defaultValue), defaultValue,
                    v -> v instanceof Number n && n.doubleValue() == n.intValue() && n.intValue() >= min && n.intValue() <= max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(path), defaultValue), defaultValue,
                    v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(values), new LinkedHashMap<>(levelComments));
            for (ConfigValue<?> value : created) {
                value.spec = spec;
            }
            created.clear();
            return spec;
        }

        private List<String> key(String path) {
            List<String> key = new ArrayList<>(currentPath);
            key.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(key);
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private <V extends ConfigValue<?>> V add(V value, Object defaultValue, Predicate<Object> validator) {
            values.put(value.path, new ValueSpec(defaultValue, takeComment(), validator));
            created.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> convert;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.convert = convert;
        }

        // Reads the live value; before a config file is attached the default is returned.
        @Override
        public T get() {
            if (spec == null || spec.childConfig == null) {
                return defaultValue;
            }
            Object raw = spec.childConfig.get(path);
            return raw == null ? defaultValue : convert.apply(raw);
        }

        // Changes the live value; the file keeps its text until the config is saved.
        public void set(T value) {
            if (spec == null || spec.childConfig == null) {
                throw new IllegalStateException("Cannot set config value before its file is loaded: " + path);
            }
            spec.childConfig.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, v -> (Boolean) v);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue) {
            super(path, defaultValue, v -> ((Number) v).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue) {
            super(path, defaultValue, v -> ((Number) v).doubleValue());
        }
    }
}
