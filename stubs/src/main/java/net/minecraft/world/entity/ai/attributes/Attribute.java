// Stand-in for Minecraft's Attribute (net.minecraft.world.entity.ai.attributes.Attribute), written from this add-on's callers.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }
    public boolean m_22086_() { return syncable; }
    public Attribute m_22084_(boolean syncable) { this.syncable = syncable; return this; }
    public double sanitizeValue(double value) { return value; }
    public String m_22087_() { return descriptionId; }

    @Override public String toString() { return "Attribute[" + descriptionId + "]"; }
}
