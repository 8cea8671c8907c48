// Stand-in for Minecraft's NbtUtils (net.minecraft.nbt.NbtUtils): UUID <-> int-array tags.
package net.minecraft.nbt;

import java.util.UUID;

/**
 * UUIDs become four ints, most significant first; loading rejects other lengths.
 */
public final class NbtUtils {
    private NbtUtils() {
    }

    public static IntArrayTag createUUID(UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        int[] a = ((IntArrayTag) tag).m_128648_();
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
