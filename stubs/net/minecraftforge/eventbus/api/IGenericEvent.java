// Stand-in for Forge's IGenericEvent: an event that listeners may also filter by a generic type argument.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public interface IGenericEvent<T> {
    Type getGenericType();
}
