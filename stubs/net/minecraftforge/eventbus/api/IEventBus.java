// Stand-in for Forge's IEventBus: registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    // Method-reference listener; it is serializable so the bus can read the event type from it.
    interface Listener<T extends Event> extends Consumer<T>, Serializable {
    }

    void register(Object target);

    <T extends Event> void addListener(Listener<T> listener);

    <T extends Event> void addListener(EventPriority priority, Listener<T> listener);

    boolean post(Event event);
}
