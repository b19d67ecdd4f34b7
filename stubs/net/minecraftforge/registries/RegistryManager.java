// Stand-in for Forge's RegistryManager: looks up the registry made for a registry key.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    public <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        // An unknown key gives a new empty registry here. Forge returns null.
        return ForgeRegistry.byKey(key);
    }
}
