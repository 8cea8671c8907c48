// Stand-in for Minecraft's DoubleTag (net.minecraft.nbt.DoubleTag), written from this add-on's callers.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override public byte m_7060_() { return TAG_DOUBLE; }
    @Override public Number m_7740_() { return data; }
    @Override public String m_7916_() { return data + "d"; }
}
