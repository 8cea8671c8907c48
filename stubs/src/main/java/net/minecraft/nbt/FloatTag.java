// Stand-in for Minecraft's FloatTag (net.minecraft.nbt.FloatTag), written from this add-on's callers.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public byte m_7060_() { return 5; }
    @Override public Number m_7740_() { return data; }
    @Override public String m_7916_() { return data + "f"; }
}
