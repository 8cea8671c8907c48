// Stand-in for Minecraft's AttributeSupplier (net.minecraft.world.entity.ai.attributes.AttributeSupplier), written from this add-on's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

/** Base values per attribute; attributes it does not list use their default value. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    public double getBaseValue(Attribute attribute) { return values.getOrDefault(attribute, attribute.getDefaultValue()); }
    public boolean hasAttribute(Attribute attribute) { return values.containsKey(attribute); }

    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();

        public Builder() {
        }

        /** Forge's copy of a supplier, to add to it. */
        public Builder(AttributeSupplier supplier) {
            values.putAll(supplier.values);
        }

        public Builder m_22266_(Attribute attribute) { values.put(attribute, attribute.getDefaultValue()); return this; }
        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(values); }
        public AttributeSupplier m_22265_() { return build(); }
    }
}
