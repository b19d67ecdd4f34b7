// Stand-in for Minecraft's Connection: a network connection to a client (nothing is sent over a wire here).
package net.minecraft.network;

import net.minecraft.util.LazyLoadedValue;

public class Connection {
    /**
     * These are plain objects in this stub; the game's hold netty event loop groups.
     */
    public static final LazyLoadedValue<Object> f_129462_ = new LazyLoadedValue<>(Object::new);
    public static final LazyLoadedValue<Object> f_129464_ = new LazyLoadedValue<>(Object::new);
}
