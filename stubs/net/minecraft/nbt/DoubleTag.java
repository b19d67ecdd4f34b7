// Stand-in for Minecraft's DoubleTag: a double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag implements Tag {
    final double value;

    DoubleTag(double value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return 6;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    /**
     * Double.compare makes NaN equal itself and 0.0 differ from -0.0, unlike Minecraft's ==
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DoubleTag t && Double.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
