// Stand-in for Minecraft's FriendlyByteBuf: wraps a netty ByteBuf and adds game-type read/write helpers.
package net.minecraft.network;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    // --- plain netty operations: as in the game, they return what the wrapped buffer returns ---

    public ByteBuf writeBoolean(boolean value) {
        return source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public ByteBuf writeByte(int value) {
        return source.writeByte(value);
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public ByteBuf writeInt(int value) {
        return source.writeInt(value);
    }

    public int readInt() {
        return source.readInt();
    }

    public ByteBuf writeLong(long value) {
        return source.writeLong(value);
    }

    public long readLong() {
        return source.readLong();
    }

    public ByteBuf readBytes(byte[] dst) {
        return source.readBytes(dst);
    }

    public boolean isReadable() {
        return source.isReadable();
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public boolean release() {
        return source.release();
    }

    // --- game types ---

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /**
     * No maximum is checked against the length prefix, unlike Minecraft, which throws
     * DecoderException when it exceeds the readable bytes.
     */
    public byte[] m_130052_() {
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return bytes;
    }

    /**
     * Too long a string throws IllegalArgumentException here, where Minecraft throws
     * EncoderException.
     */
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        if (value.length() > maxLength) throw new IllegalArgumentException("String too long: " + value.length() + " > " + maxLength);
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, Short.MAX_VALUE);
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // A negative length prefix is not rejected and fails at the array allocation, and errors
        // are IllegalStateException, not Minecraft's DecoderException.
        if (length > maxLength * 4) throw new IllegalStateException("String too long: " + length);
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) throw new IllegalStateException("String too long: " + value.length());
        return value;
    }

    public String m_130277_() {
        return m_130136_(Short.MAX_VALUE);
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    public void m_130062_(BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        m_130064_(pos);
        m_130068_(hit.m_82434_());
        Vec3 location = hit.m_82450_();
        source.writeFloat((float) (location.f_82479_ - pos.m_123341_()));
        source.writeFloat((float) (location.f_82480_ - pos.m_123342_()));
        source.writeFloat((float) (location.f_82481_ - pos.m_123343_()));
        source.writeBoolean(hit.m_82436_());
    }

    public BlockHitResult m_130283_() {
        BlockPos pos = m_130135_();
        Direction direction = m_130066_(Direction.class);
        double x = pos.m_123341_() + source.readFloat();
        double y = pos.m_123342_() + source.readFloat();
        double z = pos.m_123343_() + source.readFloat();
        return new BlockHitResult(new Vec3(x, y, z), direction, pos, source.readBoolean());
    }

    // A compound tag, or null when the marker byte says there is none.
    private void writeNbt(CompoundTag tag) {
        if (tag == null) {
            source.writeByte(0);
            return;
        }
        try {
            NbtIo.write(tag, new DataOutputStream(new ByteBufOutputStream(source)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * No size budget applies here; Minecraft's readNbt caps a tag at 2097152 bytes.
     */
    private CompoundTag readNbt() {
        try {
            return NbtIo.read(new DataInputStream(new ByteBufInputStream(source)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The whole saved stack compound is sent; Minecraft sends a present flag, item id, count and
     * tag instead, so the bytes differ.
     */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeNbt(stack.m_41619_() ? null : stack.m_41739_(new CompoundTag()));
        return this;
    }

    public ItemStack m_130267_() {
        CompoundTag tag = readNbt();
        return tag == null ? ItemStack.f_41583_ : ItemStack.m_41712_(tag);
    }

    /**
     * A failed encode throws the plain RuntimeException from getOrThrow, since the handler does
     * nothing; Minecraft's handler throws EncoderException.
     */
    public <T> void m_130059_(Codec<T> codec, T value) {
        CompoundTag holder = new CompoundTag();
        holder.m_128365_("value", codec.encodeStart(NbtOps.f_128958_, value).getOrThrow(false, message -> {
        }));
        writeNbt(holder);
    }

    public <T> T m_130057_(Codec<T> codec) {
        Tag value = readNbt().m_128423_("value");
        return codec.parse(NbtOps.f_128958_, value).getOrThrow(false, message -> {
        });
    }
}
