// Stand-in for Minecraft's NbtIo: reads and writes NBT to files and streams.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    // Reads a gzip-compressed (or plain) NBT file.
    public static CompoundTag m_128937_(File file) throws IOException {
        // Gzip is detected from the first two bytes, so plain files load too, unlike Minecraft's
        // compressed read.
        try (InputStream raw = new BufferedInputStream(new FileInputStream(file))) {
            raw.mark(2);
            int b0 = raw.read(), b1 = raw.read();
            raw.reset();
            InputStream in = (b0 == 0x1f && b1 == 0x8b) ? new GZIPInputStream(raw) : raw;
            return read(new DataInputStream(in));
        }
    }

    // Writes a gzip-compressed NBT file.
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            write(tag, out);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        // A leading 0 gives null, where Minecraft's NbtIo.read throws IOException for a
        // non-compound root.
        if (id == 0) return null;
        in.readUTF();
        Tag tag = readPayload(id, in, 0);
        if (!(tag instanceof CompoundTag compound)) throw new IOException("Root tag must be a compound tag");
        return compound;
    }

    static Tag readPayload(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tag too deep");
        switch (id) {
            // Shorts, floats and byte arrays become IntTag, DoubleTag and IntArrayTag, so
            // rewriting gives ids 3, 6 and 11, not Minecraft's 2, 5 and 7.
            case 1: return new ByteTag(in.readByte());
            case 2: return new IntTag(in.readShort());
            case 3: return new IntTag(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return new DoubleTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 7: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readByte();
                return new IntArrayTag(a);
            }
            case 8: return new StringTag(in.readUTF());
            case 9: {
                byte type = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(type, in, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                byte type;
                while ((type = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.m_128365_(key, readPayload(type, in, depth + 1));
                }
                return compound;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case 12: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            default: throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
