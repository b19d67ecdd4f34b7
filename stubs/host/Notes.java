// Stand-in host: one-line notes about optional parts that are missing or failed, each printed once.
package host;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public final class Notes {
    private static final Set<String> printed = new HashSet<>();
    static final List<String> failures = Collections.synchronizedList(new ArrayList<>());

    private Notes() {
    }

    static void note(String text) {
        if (printed.add(text)) {
            System.out.println("[host] " + text);
        }
    }

    public static void failed(String what, Throwable error) {
        failures.add(what + " failed: " + describe(error));
        note(what + " failed: " + describe(error));
    }

    // Posts the event; a failing listener is noted (once per event and error) instead of stopping the host.
    static boolean post(IEventBus bus, Event event, String what) {
        try {
            return bus.post(event);
        } catch (Throwable error) {
            failed(what, error);
            return false;
        }
    }

    // The root cause and the first frame outside the host and the event bus.
    static String describe(Throwable error) {
        Throwable cause = error;
        while ((cause instanceof InvocationTargetException || cause instanceof ExceptionInInitializerError
                || cause.getClass() == RuntimeException.class || cause.getClass() == IllegalStateException.class)
                && cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        StringBuilder out = new StringBuilder(cause.getClass().getSimpleName());
        if (cause.getMessage() != null) {
            out.append(": ").append(cause.getMessage().lines().findFirst().orElse(""));
        }
        for (StackTraceElement frame : cause.getStackTrace()) {
            String name = frame.getClassName();
            if (!name.startsWith("host.") && !name.startsWith("java.") && !name.startsWith("jdk.")
                    && !name.startsWith("net.minecraftforge.eventbus.")) {
                out.append(" (at ").append(name).append('.').append(frame.getMethodName())
                        .append(':').append(frame.getLineNumber()).append(')');
                break;
            }
        }
        return out.toString();
    }
}
