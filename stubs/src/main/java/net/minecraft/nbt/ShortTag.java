// Stand-in for Minecraft's ShortTag (net.minecraft.nbt.ShortTag), written from this add-on's callers.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    @Override public byte m_7060_() { return 2; }
    @Override public Number m_7740_() { return data; }
    @Override public String m_7916_() { return data + "s"; }
}
