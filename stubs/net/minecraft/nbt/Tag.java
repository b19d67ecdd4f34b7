// Stand-in for Minecraft's Tag: a node of NBT data.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int f_178203_ = 10;

    byte getId();

    void write(DataOutput out) throws IOException;

    Tag m_6426_();
}
