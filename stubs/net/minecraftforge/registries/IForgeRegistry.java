// Stand-in for Forge's IForgeRegistry: a name-to-value registry of one kind of game object.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    boolean containsValue(V value);
}
