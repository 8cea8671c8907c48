// Stand-in for Minecraft's AttributeInstance (net.minecraft.world.entity.ai.attributes.AttributeInstance), written from this add-on's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Base value plus modifiers: (base + additions) then + base'*multiply_base each, then *(1+multiply_total) each, clamped by the attribute. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute m_22099_() { return attribute; }
    public double m_22115_() { return baseValue; }
    public void m_22100_(double value) { this.baseValue = value; }

    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public Set<AttributeModifier> m_22122_() { return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(modifiers.values())); }
    public Collection<AttributeModifier> getModifiers(AttributeModifier.Operation op) {
        Collection<AttributeModifier> out = new ArrayList<>();
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == op) out.add(m);
        return out;
    }

    /**
     * This instance has no change callback, so changing a modifier or the base value never marks
     * the attribute for syncing to clients, as Minecraft's instance does through its map.
     */
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public void m_22118_(AttributeModifier modifier) { addTransientModifier(modifier); }
    public void removeModifier(UUID id) { modifiers.remove(id); }
    public void m_22120_(UUID id) { removeModifier(id); }
    public void m_22132_() { modifiers.clear(); }

    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : getModifiers(AttributeModifier.Operation.ADDITION)) value += m.getAmount();
        double result = value;
        for (AttributeModifier m : getModifiers(AttributeModifier.Operation.MULTIPLY_BASE)) result += value * m.getAmount();
        for (AttributeModifier m : getModifiers(AttributeModifier.Operation.MULTIPLY_TOTAL)) result *= 1.0 + m.getAmount();
        return attribute.sanitizeValue(result);
    }
    public double m_22135_() { return getValue(); }

    @Override public String toString() { return attribute + "=" + getValue() + " (base " + baseValue + ", " + modifiers.size() + " modifiers)"; }
}
