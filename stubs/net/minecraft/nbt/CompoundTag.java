// Stand-in for Minecraft's CompoundTag: a named map of NBT tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * A LinkedHashMap keeps keys in insertion order for m_128431_, toString and write; Minecraft's
     * CompoundTag holds them in a HashMap, with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    // type 99 matches any numeric tag
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        int id = tag.getId();
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new DoubleTag(value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void m_128385_(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    public void m_128388_(String key, long[] value) {
        tags.put(key, new LongArrayTag(value));
    }

    public void m_128362_(String key, UUID id) {
        tags.put(key, new IntArrayTag(uuidToInts(id)));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.value.length == 4;
    }

    /**
     * A missing tag or an array whose length is not 4 gives new UUID(0, 0) here, where Minecraft's
     * CompoundTag throws IllegalArgumentException.
     */
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) return new UUID(0L, 0L);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    private static Number number(Tag tag) {
        if (tag instanceof ByteTag t) return t.value;
        if (tag instanceof IntTag t) return t.value;
        if (tag instanceof LongTag t) return t.m_7046_();
        if (tag instanceof DoubleTag t) return t.value;
        return 0;
    }

    public boolean m_128471_(String key) {
        return number(tags.get(key)).byteValue() != 0;
    }

    public int m_128451_(String key) {
        return number(tags.get(key)).intValue();
    }

    public long m_128454_(String key) {
        return number(tags.get(key)).longValue();
    }

    public double m_128459_(String key) {
        return number(tags.get(key)).doubleValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag t ? t.value : "";
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag t ? t.value : new int[0];
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag t ? t.value : new long[0];
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == elementType))
            return list;
        return new ListTag();
    }

    static int[] uuidToInts(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /**
     * Map.toString prints {Name="x"} with = between key and value, not the SNBT form {Name:"x"}
     * that Minecraft's CompoundTag prints.
     */
    @Override
    public String toString() {
        return tags.toString();
    }
}
