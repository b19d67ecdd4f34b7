// Stand-in for Minecraft's RegistryAccess: access to the registries of a world.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    /**
     * An unknown key makes an empty registry here, where Minecraft's throws.
     */
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<E>> key) {
        return Registry.byKey(key);
    }
}
