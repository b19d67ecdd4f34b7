// Stand-in for Forge's ForgeRegistry: the registry implementation; attached deferred registers are filled in before reads.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new HashMap<>();

    private final ResourceKey<? extends Registry<V>> registryKey;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    private final List<DeferredRegister<V>> attached = new ArrayList<>();

    public ForgeRegistry(ResourceKey<? extends Registry<V>> registryKey) {
        this.registryKey = registryKey;
        if (registryKey != null) {
            BY_KEY.put(registryKey, this);
        }
    }

    // Returns the registry made for a key, creating an empty one for a custom key seen the first time.
    @SuppressWarnings("unchecked")
    static synchronized <V> ForgeRegistry<V> byKey(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistry<?> registry = BY_KEY.get(key);
        // An unseen key gets a new empty registry here, where Forge's RegistryManager returns
        // null.
        return registry != null ? (ForgeRegistry<V>) registry : new ForgeRegistry<>(key);
    }

    ResourceKey<? extends Registry<V>> getRegistryKey() {
        return registryKey;
    }

    void attach(DeferredRegister<V> register) {
        attached.add(register);
    }

    void register(ResourceLocation key, V value) {
        if (values.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate registration " + key);
        }
        values.put(key, value);
        keys.put(value, key);
        // Forge's registries for the game's types are the game's own registries: the entry is there too.
        if (registryKey != null) {
            Registry.m_122965_(new RegistryAccess().m_175515_(registryKey), key, value);
        }
    }

    private void resolvePending() {
        for (DeferredRegister<V> register : List.copyOf(attached)) {
            register.resolveAll();
        }
    }

    @Override
    public ResourceLocation getKey(V value) {
        // Each read first creates every entry of the attached deferred registers, running their
        // suppliers; Forge fills its registries during the registry event instead.
        resolvePending();
        return keys.get(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        resolvePending();
        return values.get(key);
    }

    @Override
    public boolean containsValue(V value) {
        resolvePending();
        return keys.containsKey(value);
    }

    @Override
    public Iterator<V> iterator() {
        resolvePending();
        return List.copyOf(values.values()).iterator();
    }
}
