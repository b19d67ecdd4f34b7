// Stand-in for Minecraft's NbtOps: NBT as a data format for codecs.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    /**
     * The game's NbtOps gives the end tag here, not an empty compound.
     */
    @Override
    public Tag empty() {
        return new CompoundTag();
    }
}
