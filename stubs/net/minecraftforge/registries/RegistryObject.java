// Stand-in for Forge's RegistryObject: a handle to a deferred registry entry, filled in once registered.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<? super T>> registryKey;
    private final DeferredRegister<? super T> owner;
    private Supplier<? extends T> supplier;
    private boolean resolving;
    private T value;

    RegistryObject(ResourceLocation id, ResourceKey<? extends Registry<? super T>> registryKey, DeferredRegister<? super T> owner,
                   Supplier<? extends T> supplier) {
        this.id = id;
        this.registryKey = registryKey;
        this.owner = owner;
        this.supplier = supplier;
    }

    void resolve() {
        if (value != null || !owner.isAttached()) {
            return;
        }
        if (resolving) {
            throw new IllegalStateException("Registry object " + id + " depends on itself");
        }
        resolving = true;
        try {
            value = owner.create(id, supplier);
            supplier = null;
        } finally {
            resolving = false;
        }
    }

    @Override
    public T get() {
        // Here get runs the supplier itself on the first call; Forge sets the value during the
        // registry event, and get only reads it.
        resolve();
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey<Registry<T>>) registryKey, id);
    }
}
