// Stand-in for Minecraft's IntTag (net.minecraft.nbt.IntTag), written from this add-on's callers.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public byte m_7060_() { return 3; }
    @Override public Number m_7740_() { return data; }
    @Override public String m_7916_() { return data + ""; }
}
