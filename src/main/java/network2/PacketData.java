/*
 * Holds static helpers that put packet fields into a FriendlyByteBuf and take them back out. Byte
 * arrays and lists are written with their count first. A nullable UUID is written with a boolean
 * flag in front of it. A compound tag goes through a codec that passes it along unchanged. Before
 * they allocate anything, the readers check each count against the bytes left and throw
 * IllegalStateException when it does not fit.
 */
package network2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Read/write helpers shared by the packets of this package. Every writer has a reader that takes
 * the same fields back in the same order.
 */
final class PacketData {

    /**
     * Hands a compound tag through NbtOps unchanged, so a whole tag can go through the buffer's
     * codec methods.
     */
    private static final Codec<CompoundTag> COMPOUND = new Codec<>() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag input) {
            // Casting the tag to T only holds when T is the tag type of NbtOps, so any other ops
            // is turned down.
            if (!(ops instanceof NbtOps)) {
                return DataResult.error("A compound tag can only be written as NBT, not with " + ops);
            }
            return DataResult.success((T) input);
        }

        @Override
        public <T> DataResult<T> encode(CompoundTag input, DynamicOps<T> ops, T prefix) {
            return encodeStart(ops, input);
        }

        @Override
        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            // The whole input becomes the tag, which leaves nothing over, so ops.empty() is the
            // remainder.
            return parse(ops, input).map(tag -> Pair.of(tag, ops.empty()));
        }

        @Override
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            // A tag of another kind, such as a list or a string, fails here instead of being cast.
            return input instanceof CompoundTag tag
                    ? DataResult.success(tag)
                    : DataResult.error("Expected a compound tag but got " + input);
        }
    };

    private PacketData() {
    }

    static void writeTag(FriendlyByteBuf buf, CompoundTag tag) {
        buf.m_130059_(COMPOUND, tag);
    }

    static CompoundTag readTag(FriendlyByteBuf buf) {
        return buf.m_130057_(COMPOUND);
    }

    /**
     * Length first, then the bytes.
     */
    static void writeBytes(FriendlyByteBuf buf, byte[] bytes) {
        // The count is written with the same method that readBytes uses to read it back.
        buf.m_130130_(bytes.length);
        for (byte b : bytes) {
            buf.writeByte(b);
        }
    }

    static byte[] readBytes(FriendlyByteBuf buf, int maxLength) {
        int length = buf.m_130242_();
        // For example, a length of 300 with maxLength 256 throws before the array is made; so does
        // any length larger than the bytes that remain.
        if (length < 0 || length > maxLength || length > buf.readableBytes()) {
            throw new IllegalStateException("Byte array of " + length + " bytes, at most " + maxLength + " allowed");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return bytes;
    }

    static void writeNullableUuid(FriendlyByteBuf buf, @Nullable UUID id) {
        // The flag always goes first; for a null id it is the only thing written.
        buf.writeBoolean(id != null);
        if (id != null) {
            buf.m_130077_(id);
        }
    }

    @Nullable
    static UUID readNullableUuid(FriendlyByteBuf buf) {
        return buf.readBoolean() ? buf.m_130259_() : null;
    }

    static <T> void writeList(FriendlyByteBuf buf, List<T> list, BiConsumer<FriendlyByteBuf, T> writer) {
        buf.m_130130_(list.size());
        for (T element : list) {
            writer.accept(buf, element);
        }
    }

    /**
     * The count is checked against the bytes left, so a bad count cannot allocate a huge list.
     */
    static <T> List<T> readList(FriendlyByteBuf buf, Function<FriendlyByteBuf, T> reader) {
        int size = buf.m_130242_();
        // For example, a size of 1000 with 20 readable bytes throws here.
        if (size < 0 || size > buf.readableBytes()) {
            throw new IllegalStateException("List of " + size + " entries in " + buf.readableBytes() + " bytes");
        }
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(reader.apply(buf));
        }
        // The result cannot be changed, and List.copyOf throws NullPointerException if a reader
        // returned null.
        return List.copyOf(list);
    }
}
