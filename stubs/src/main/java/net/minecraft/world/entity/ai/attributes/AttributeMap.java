// Stand-in for Minecraft's AttributeMap (net.minecraft.world.entity.ai.attributes.AttributeMap), written from this add-on's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes its supplier (the entity type's) lists: an instance is created on first use with the supplier's
 * base value; an attribute the supplier lacks has no instance, and reading its value throws, as in the game.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    public AttributeInstance getInstance(Attribute attribute) {
        if (!hasAttribute(attribute)) return null;
        return instances.computeIfAbsent(attribute, a -> new AttributeInstance(a, supplier.getBaseValue(a)));
    }
    public AttributeInstance m_22146_(Attribute attribute) { return getInstance(attribute); }
    public boolean hasAttribute(Attribute attribute) { return attribute != null && supplier.hasAttribute(attribute); }
    public double getValue(Attribute attribute) { return existing(attribute).getValue(); }
    public Collection<AttributeInstance> getInstances() { return instances.values(); }

    private AttributeInstance existing(Attribute attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance;
    }
}
