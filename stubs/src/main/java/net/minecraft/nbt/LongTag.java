// Stand-in for Minecraft's LongTag (net.minecraft.nbt.LongTag), written from this add-on's callers.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) { return new LongTag(data); }

    @Override public byte m_7060_() { return 4; }
    @Override public Number m_7740_() { return data; }
    @Override public String m_7916_() { return data + "L"; }
}
