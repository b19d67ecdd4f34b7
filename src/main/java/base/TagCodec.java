/*
 * Adapts a pair of writer and reader functions for compound tags to the DataFixerUpper Codec
 * interface. Encoding refuses any ops other than NbtOps. Decoding accepts only a CompoundTag input
 * and catches runtime exceptions from the reader, so malformed data becomes a DataResult error
 * instead of propagating.
 */
package base;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

/**
 * Codec of the land classes: each value is written to and read from one compound tag, so it only
 * speaks NBT.
 */
final class TagCodec<A> implements Codec<A> {
    private final Function<A, CompoundTag> writer;
    private final Function<CompoundTag, A> reader;

    TagCodec(Function<A, CompoundTag> writer, Function<CompoundTag, A> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        if (!(ops instanceof NbtOps)) {
            return DataResult.error("Land data can only be written as NBT, not with " + ops);
        }
        // NbtOps works on Tag, so T is Tag here.
        return DataResult.success((T) this.writer.apply(input));
    }

    @Override
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        // The ops themselves merge the encoded compound into the given prefix.
        return this.encodeStart(ops, input).flatMap(value -> ops.mergeToPrimitive(prefix, value));
    }

    @Override
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        // Decoding consumes the whole input, so the remainder paired with the value is the ops'
        // empty value.
        return this.parse(ops, input).map(value -> Pair.of(value, ops.empty()));
    }

    @Override
    public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        if (!(input instanceof CompoundTag tag)) {
            return DataResult.error("Expected a compound tag but got " + input);
        }
        try {
            return DataResult.success(this.reader.apply(tag));
        } catch (RuntimeException e) {
            return DataResult.error("Malformed land data " + tag + ": " + e);
        }
    }
}
