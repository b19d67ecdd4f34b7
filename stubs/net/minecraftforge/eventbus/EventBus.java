// Stand-in for Forge's event bus implementation: dispatches posted events to listeners by type and priority.
package net.minecraftforge.eventbus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.IGenericEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Entry(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Type genericFilter,
                         Consumer<Event> invoker) {
    }

    private final List<Entry> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        // Registering the same target twice adds its listeners again, so each runs twice; Forge's
        // bus ignores a repeated registration.
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(method.getModifiers()) != isClass) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take exactly one Event");
                }
                method.setAccessible(true);
                Object receiver = isClass ? null : target;
                add(new Entry(sub.priority(), sub.receiveCanceled(), params[0], genericFilter(method),
                        event -> invoke(method, receiver, event)));
            }
        }
    }

    @Override
    public <T extends Event> void addListener(Listener<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Listener<T> listener) {
        Consumer<Event> invoker = event -> ((Consumer<Event>) (Consumer<?>) listener).accept(event);
        add(new Entry(priority, false, listenerEventType(listener), null, invoker));
    }

    @Override
    public boolean post(Event event) {
        List<Entry> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Entry entry : snapshot) {
            if (!entry.eventType.isInstance(event)) {
                continue;
            }
            if (entry.genericFilter != null && event instanceof IGenericEvent<?> generic
                    && !entry.genericFilter.equals(generic.getGenericType())) {
                continue;
            }
            if (event.isCanceled() && !entry.receiveCanceled) {
                continue;
            }
            entry.invoker.accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    private void add(Entry entry) {
        synchronized (listeners) {
            listeners.add(entry);
            listeners.sort(Comparator.comparing(Entry::priority));
        }
    }

    private static Type genericFilter(Method method) {
        if (!IGenericEvent.class.isAssignableFrom(method.getParameterTypes()[0])) {
            return null;
        }
        Type param = method.getGenericParameterTypes()[0];
        if (param instanceof ParameterizedType parameterized) {
            Type arg = parameterized.getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType inner) {
                return inner.getRawType();
            }
            if (arg instanceof Class<?>) {
                return arg;
            }
        }
        return null;
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(cause);
        }
    }

    // Reads the listener method's parameter type from the serialized form of the lambda.
    private static Class<?> listenerEventType(Listener<?> listener) {
        try {
            Method writeReplace = listener.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) writeReplace.invoke(listener);
            String descriptor = lambda.getInstantiatedMethodType();
            String param = descriptor.substring(descriptor.indexOf('(') + 1, descriptor.indexOf(')'));
            if (!param.startsWith("L")) {
                return Event.class;
            }
            String name = param.substring(1, param.indexOf(';')).replace('/', '.');
            return Class.forName(name, false, listener.getClass().getClassLoader());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("Cannot determine the event type of listener " + listener, e);
        }
    }
}
