// Stand-in for Minecraft's Holder: a reference to a registry value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();

    // Whether the value is registered under the key; a holder made directly from a value has no key.
    default boolean m_203565_(ResourceKey<T> key) {
        return false;
    }

    static <T> Holder<T> m_205709_(T value) {
        return () -> value;
    }
}
