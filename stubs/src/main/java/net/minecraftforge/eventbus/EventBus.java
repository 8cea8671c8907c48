// Stand-in for Forge's event bus implementation (net.minecraftforge.eventbus.EventBus): plain reflective dispatch.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Unlike Forge's bus, this stub has no unregister and no generic listeners.
 */
public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled,
                            boolean untyped, Consumer<Event> call, long order) {
    }

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, List<Listener>> cache = new ConcurrentHashMap<>();
    private long counter;

    public EventBus(String name) {
        this.name = name;
    }

    /**
     * Forge ignores a second register of the same target, but this stub adds its methods again, so
     * each of them then runs twice per post.
     */
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method m : clazz.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (Modifier.isStatic(m.getModifiers()) != isClass) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments or an argument that is not an Event subtype");
            }
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            Object receiver = isClass ? null : target;
            m.setAccessible(true);
            add(target, params[0], ann.priority(), ann.receiveCanceled(), false, event -> invoke(m, receiver, event));
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(clazz + " has no @SubscribeEvent methods, but register was called anyway."
                    + " (A Class registers static methods, an instance its non-static methods.)");
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(consumer, eventType, priority, receiveCancelled, false, event -> consumer.accept((T) event));
    }

    private synchronized void add(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled,
                                  boolean untyped, Consumer<Event> call) {
        listeners.add(new Listener(owner, type, priority, receiveCanceled, untyped, call, counter++));
        cache.clear();
    }

    @Override
    public boolean post(Event event) {
        List<Listener> list = cache.computeIfAbsent(event.getClass(), this::collect);
        for (Listener l : list) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (!l.untyped) {
                l.call.accept(event);
                continue;
            }
            try {
                l.call.accept(event);
            } catch (ClassCastException e) {
                // A listener added without its type: the cast in the lambda's own (hidden) class fails for
                // events it does not take; then the top visible frame is this bus. Deeper casts rethrow.
                StackTraceElement[] trace = e.getStackTrace();
                boolean atEntry = trace.length > 0 && (trace[0].getClassName().equals(EventBus.class.getName())
                        || trace[0].getClassName().contains("$$Lambda"));
                if (!atEntry) throw e;
            }
        }
        return event.isCanceled();
    }

    private List<Listener> collect(Class<?> eventClass) {
        List<Listener> out = new ArrayList<>();
        for (Listener l : listeners) {
            if (l.type.isAssignableFrom(eventClass)) out.add(l);
        }
        out.sort(Comparator.comparingInt((Listener l) -> l.priority.ordinal()).thenComparingLong(l -> l.order));
        return out;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }
}
