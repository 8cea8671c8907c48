// Stand-in for Forge's EventPriority (net.minecraftforge.eventbus.api.EventPriority), written from this add-on's callers.
package net.minecraftforge.eventbus.api;

/** Listeners run in declaration order: HIGHEST first, LOWEST last. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
