// Stand-in for Forge's IEventBus (net.minecraftforge.eventbus.api.IEventBus), written from this add-on's callers.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance methods. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    /** Runs the listeners whose type accepts the event, by priority; returns isCanceled(). */
    boolean post(Event event);
}
