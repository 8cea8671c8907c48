// Stand-in for Minecraft's StringTag (net.minecraft.nbt.StringTag), written from this add-on's callers.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = java.util.Objects.requireNonNull(data);
    }

    public static StringTag valueOf(String data) { return new StringTag(data); }
    public static StringTag m_129297_(String data) { return valueOf(data); }

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return data; }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
    /**
     * Always uses double quotes; Minecraft's StringTag may quote with single quotes instead.
     */
    @Override public String toString() { return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
