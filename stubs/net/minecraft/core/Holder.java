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

    // A holder of a value registered under a key: it answers by that key.
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> key) {
            return this.key == key;
        }
    }
}
