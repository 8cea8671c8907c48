// Stand-in for Minecraft's ListTag (net.minecraft.nbt.ListTag): a list of tags of one element type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    private ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override public byte m_7060_() { return TAG_LIST; }

    /** getElementType() */
    public int m_7264_() { return type; }

    @Override
    public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    @Override public String m_7916_() { return toString(); }

    /**
     * Unlike Minecraft's ListTag, which refuses any element whose id is TAG_END, this check lets
     * such a tag in and leaves the list's type unset.
     */
    private void checkType(Tag tag) {
        byte id = tag.m_7060_();
        if (type == TAG_END) {
            type = id;
        } else if (type != id) {
            throw new UnsupportedOperationException("Trying to add tag of type " + id + " to list of " + type);
        }
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }

    @Override
    public Tag set(int i, Tag tag) {
        checkType(tag);
        return list.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        checkType(tag);
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return t;
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag ? t.m_7916_() : t.toString();
    }

    public double getDouble(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag d ? d.m_7061_() : 0.0; }
    public float getFloat(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag f ? f.m_7057_() : 0.0F; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i));
        return sb.append(']').toString();
    }
}
