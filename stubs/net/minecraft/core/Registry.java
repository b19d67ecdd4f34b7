// Stand-in for Minecraft's Registry: a name-to-value registry.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.Feature;

public class Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> ROOT = new HashMap<>();

    public static final ResourceKey<Registry<Level>> f_122819_ = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Registry<Biome>> f_122885_ = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));
    /**
     * The item, entity type and feature registries start empty here. In the game they already hold
     * every vanilla entry at startup.
     */
    public static final Registry<Item> f_122827_ = create("item");
    public static final Registry<EntityType<?>> f_122826_ = create("entity_type");
    public static final Registry<Feature<?>> f_122839_ = create("worldgen/feature");

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    protected Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    private static <T> Registry<T> create(String name) {
        return byKey(ResourceKey.m_135788_(new ResourceLocation(name)));
    }

    // The registry named by the key, made empty on first use.
    @SuppressWarnings("unchecked")
    static synchronized <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ROOT.computeIfAbsent(key, k -> new Registry<>(key));
    }

    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation name, T value) {
        registry.byName.put(name, value);
        registry.byValue.put(value, name);
        return value;
    }

    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    public T m_7745_(ResourceLocation name) {
        return byName.get(name);
    }

    public Optional<ResourceKey<T>> m_7854_(T value) {
        ResourceLocation name = byValue.get(value);
        return name == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, name));
    }
}
