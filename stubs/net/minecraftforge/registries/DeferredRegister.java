// Stand-in for Forge's DeferredRegister: collects named suppliers and registers them once attached to the mod bus.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final List<RegistryObject<? extends T>> entries = new ArrayList<>();
    private boolean attached;

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        // This cast accepts only a ForgeRegistry, so another IForgeRegistry implementation throws
        // ClassCastException, unlike Forge, which accepts any registry here.
        return new DeferredRegister<>((ForgeRegistry<B>) registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistry.byKey(key), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (attached) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after it was attached to the event bus");
        }
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name), registry.getRegistryKey(), this, supplier);
        entries.add(object);
        return object;
    }

    // Entries are created on first use of any of them, or when the registry is read.
    public void register(IEventBus bus) {
        if (!attached) {
            attached = true;
            // The bus is ignored here; Forge adds a listener to it that registers the entries
            // during its registry event.
            registry.attach(this);
        }
    }

    boolean isAttached() {
        return attached;
    }

    void resolveAll() {
        for (RegistryObject<? extends T> entry : entries) {
            entry.resolve();
        }
    }

    <I extends T> I create(ResourceLocation id, Supplier<? extends I> supplier) {
        I value = supplier.get();
        if (value == null) {
            throw new NullPointerException("Supplier for " + id + " returned null");
        }
        if (value instanceof IForgeRegistryEntry<?> entry && entry.getRegistryName() == null) {
            entry.setRegistryName(id);
        }
        registry.register(id, value);
        return value;
    }
}
