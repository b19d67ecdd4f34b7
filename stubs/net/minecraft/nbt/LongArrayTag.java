// Stand-in for Minecraft's LongArrayTag: a long array NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    final long[] value;

    LongArrayTag(long[] value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return 12;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) out.writeLong(v);
    }

    @Override
    public Tag m_6426_() {
        return new LongArrayTag(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    /**
     * Prints [1, 2], not Minecraft's SNBT form [L;1L,2L].
     */
    @Override
    public String toString() {
        return Arrays.toString(value);
    }
}
