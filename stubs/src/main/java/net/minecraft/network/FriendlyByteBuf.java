// Stand-in for Minecraft's FriendlyByteBuf (net.minecraft.network.FriendlyByteBuf): wraps a Netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf unwrap() { return source; }

    // --- plain ByteBuf delegation
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public FriendlyByteBuf writeShort(int v) { source.writeShort(v); return this; }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public FriendlyByteBuf writeBytes(byte[] v) { source.writeBytes(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public byte readByte() { return source.readByte(); }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public short readShort() { return source.readShort(); }
    public int readInt() { return source.readInt(); }
    public long readLong() { return source.readLong(); }
    public float readFloat() { return source.readFloat(); }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf readBytes(byte[] dst) { source.readBytes(dst); return this; }
    public int readableBytes() { return source.readableBytes(); }
    public int readerIndex() { return source.readerIndex(); }
    public int writerIndex() { return source.writerIndex(); }
    public boolean isReadable() { return source.isReadable(); }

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

    public FriendlyByteBuf writeVarLong(long v) {
        while ((v & ~0x7FL) != 0L) {
            source.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte((int) v);
        return this;
    }

    public long readVarLong() {
        long result = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            result |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 0x80) != 0);
        return result;
    }

    // --- strings, ids
    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, 32767); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) {
        int len = readVarInt();
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return new ResourceLocation(readUtf(32767)); }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

    public <E extends Enum<E>> FriendlyByteBuf writeEnum(E value) { return writeVarInt(value.ordinal()); }
    public <E extends Enum<E>> E readEnum(Class<E> type) { return type.getEnumConstants()[readVarInt()]; }

    public FriendlyByteBuf writeVarIntArray(int[] a) {
        writeVarInt(a.length);
        for (int i : a) writeVarInt(i);
        return this;
    }

    public int[] readVarIntArray() {
        int[] a = new int[readVarInt()];
        for (int i = 0; i < a.length; i++) a[i] = readVarInt();
        return a;
    }

    public void writeVec3(Vec3 v) {
        source.writeDouble(v.x);
        source.writeDouble(v.y);
        source.writeDouble(v.z);
    }

    public Vec3 readVec3() { return new Vec3(source.readDouble(), source.readDouble(), source.readDouble()); }

    // --- collections
    public <T> void writeCollection(Collection<T> items, BiConsumer<FriendlyByteBuf, T> writer) {
        writeVarInt(items.size());
        for (T t : items) writer.accept(this, t);
    }

    public <T> List<T> readList(Function<FriendlyByteBuf, T> reader) {
        int n = readVarInt();
        List<T> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(reader.apply(this));
        return list;
    }

    // --- NBT (own compact encoding)
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        if (tag == null) {
            source.writeByte(0);
        } else {
            source.writeByte(Tag.TAG_COMPOUND);
            writeTagBody(tag);
        }
        return this;
    }

    public CompoundTag readNbt() {
        byte type = source.readByte();
        return type == 0 ? null : (CompoundTag) readTagBody(type);
    }

    private void writeTagBody(Tag tag) {
        if (tag instanceof CompoundTag c) {
            writeVarInt(c.size());
            for (String key : c.getAllKeys()) {
                Tag child = c.get(key);
                writeUtf(key);
                source.writeByte(child.m_7060_());
                writeTagBody(child);
            }
        } else if (tag instanceof ListTag l) {
            source.writeByte(l.m_7264_());
            writeVarInt(l.size());
            for (Tag child : l) writeTagBody(child);
        } else if (tag instanceof IntArrayTag a) {
            writeVarIntArray(a.m_128648_());
        } else if (tag instanceof StringTag) {
            writeUtf(tag.m_7916_());
        } else if (tag instanceof ByteTag b) {
            source.writeByte(b.m_7063_());
        } else if (tag instanceof ShortTag s) {
            source.writeShort(s.m_7053_());
        } else if (tag instanceof IntTag i) {
            source.writeInt(i.m_7047_());
        } else if (tag instanceof LongTag l) {
            source.writeLong(l.m_7046_());
        } else if (tag instanceof FloatTag f) {
            source.writeFloat(f.m_7057_());
        } else if (tag instanceof DoubleTag d) {
            source.writeDouble(d.m_7061_());
        } else {
            throw new IllegalArgumentException("Unsupported tag " + tag);
        }
    }

    private Tag readTagBody(byte type) {
        switch (type) {
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                int n = readVarInt();
                for (int i = 0; i < n; i++) {
                    String key = readUtf();
                    c.put(key, readTagBody(source.readByte()));
                }
                return c;
            }
            case Tag.TAG_LIST: {
                byte elem = source.readByte();
                int n = readVarInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readTagBody(elem));
                return l;
            }
            case Tag.TAG_INT_ARRAY: return new IntArrayTag(readVarIntArray());
            case Tag.TAG_STRING: return StringTag.valueOf(readUtf());
            case Tag.TAG_BYTE: return ByteTag.valueOf(source.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(source.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(source.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(source.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(source.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(source.readDouble());
            default: throw new IllegalArgumentException("Unsupported tag type " + type);
        }
    }

    // --- SRG spellings
    public FriendlyByteBuf m_130130_(int v) { return writeVarInt(v); }
    public int m_130242_() { return readVarInt(); }
    public FriendlyByteBuf m_130103_(long v) { return writeVarLong(v); }
    public long m_130258_() { return readVarLong(); }
    public FriendlyByteBuf m_130070_(String s) { return writeUtf(s); }
    public FriendlyByteBuf m_130072_(String s, int max) { return writeUtf(s, max); }
    public String m_130277_() { return readUtf(); }
    public String m_130136_(int max) { return readUtf(max); }
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return writeResourceLocation(id); }
    public ResourceLocation m_130281_() { return readResourceLocation(); }
    public FriendlyByteBuf m_130077_(UUID id) { return writeUUID(id); }
    public UUID m_130259_() { return readUUID(); }
    public FriendlyByteBuf m_130068_(Enum<?> value) { return writeVarInt(value.ordinal()); }
    public <E extends Enum<E>> E m_130066_(Class<E> type) { return readEnum(type); }
    public FriendlyByteBuf m_130079_(CompoundTag tag) { return writeNbt(tag); }
    public CompoundTag m_130260_() { return readNbt(); }
    public <T> void m_236828_(Collection<T> items, BiConsumer<FriendlyByteBuf, T> writer) { writeCollection(items, writer); }
    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) { return readList(reader); }
}
