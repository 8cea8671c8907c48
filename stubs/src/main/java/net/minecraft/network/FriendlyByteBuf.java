// Stand-in for Minecraft's FriendlyByteBuf (net.minecraft.network.FriendlyByteBuf): wraps a Netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    // --- plain ByteBuf delegation
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public int readInt() { return source.readInt(); }
    public long readLong() { return source.readLong(); }
    public float readFloat() { return source.readFloat(); }
    public double readDouble() { return source.readDouble(); }

    // --- var ints / longs
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }

    public int readVarInt() {
        int result = 0, shift = 0;
        byte b;
        do {
            b = source.readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return result;
    }

    // --- strings, ids
    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, 32767); }

    /**
     * maxLength is ignored here; Minecraft's writeUtf throws an EncoderException when the string
     * or its UTF-8 bytes exceed the limit.
     */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /**
     * maxLength is ignored and the length read is not checked; Minecraft's readUtf throws a
     * DecoderException for a negative or oversized length.
     */
    public String readUtf(int maxLength) {
        int len = readVarInt();
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(readUtf(32767)); }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

    // --- SRG spellings
    public FriendlyByteBuf m_130130_(int v) { return writeVarInt(v); }
    public int m_130242_() { return readVarInt(); }
}
