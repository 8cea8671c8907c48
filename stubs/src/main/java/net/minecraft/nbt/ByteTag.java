// Stand-in for Minecraft's ByteTag (net.minecraft.nbt.ByteTag), written from this add-on's callers.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static ByteTag valueOf(byte data) { return new ByteTag(data); }

    @Override public byte m_7060_() { return TAG_BYTE; }
    @Override public Number m_7740_() { return data; }
    @Override public String m_7916_() { return data + "b"; }
}
