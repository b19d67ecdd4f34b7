// Stand-in for JourneyMap's ClientEvent: an event sent to plugins, which may cancel it if allowed.
package journeymap.client.api.event;

public class ClientEvent {
    public enum Type {
        WAYPOINT, MAPPING_STARTED
    }

    public final Type type;
    private final boolean cancellable;
    private boolean cancelled;

    public ClientEvent(Type type, boolean cancellable) {
        this.type = type;
        this.cancellable = cancellable;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (cancellable) {
            cancelled = true;
        }
    }
}
