// Stand-in for Minecraft's AttributeMap (net.minecraft.world.entity.ai.attributes.AttributeMap), written from this add-on's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * Stand-in: every attribute is present; an instance is created on first use with the base value the
 * owner gives for it (LivingEntity: the attribute default, or the player's own defaults).
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final ToDoubleFunction<Attribute> baseValues;

    public AttributeMap(ToDoubleFunction<Attribute> baseValues) {
        this.baseValues = baseValues;
    }

    public AttributeMap(AttributeSupplier supplier) {
        this(supplier::getBaseValue);
    }

    public AttributeInstance getInstance(Attribute attribute) {
        if (attribute == null) return null;
        return instances.computeIfAbsent(attribute, a -> new AttributeInstance(a, baseValues.applyAsDouble(a)));
    }
    public AttributeInstance m_22146_(Attribute attribute) { return getInstance(attribute); }
    public boolean hasAttribute(Attribute attribute) { return attribute != null; }
    public boolean m_22171_(Attribute attribute) { return hasAttribute(attribute); }
    public double getValue(Attribute attribute) { return getInstance(attribute).getValue(); }
    public double m_22181_(Attribute attribute) { return getValue(attribute); }
    public double getBaseValue(Attribute attribute) { return getInstance(attribute).getBaseValue(); }
    public double m_22185_(Attribute attribute) { return getBaseValue(attribute); }
    public Collection<AttributeInstance> getInstances() { return instances.values(); }
}
