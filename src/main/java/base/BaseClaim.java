/*
 * Stores one land claim as a box and an owner UUID and converts it to and from a compound tag
 * through TagCodec. save writes the six box coordinates as an int array plus the owner id, and
 * load reads them back in the same order.
 */
package base;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * A box of land claimed by one land owner.
 */
public record BaseClaim(BoundingBox bounds, UUID ownerId) {

    public static final Codec<BaseClaim> CODEC = new TagCodec<>(BaseClaim::save, BaseClaim::load);

    public boolean contains(BlockPos pos) {
        return this.bounds.m_71051_(pos);
    }

    private CompoundTag save() {
        var tag = new CompoundTag();
        // Min corner then max corner.
        tag.m_128385_("Bounds", new int[] {
                this.bounds.m_162395_(), this.bounds.m_162396_(), this.bounds.m_162398_(),
                this.bounds.m_162399_(), this.bounds.m_162400_(), this.bounds.m_162401_()});
        tag.m_128362_("OwnerId", this.ownerId);
        return tag;
    }

    private static BaseClaim load(CompoundTag tag) {
        var box = tag.m_128465_("Bounds");
        // Any tag that fails this check throws, and TagCodec.parse catches the exception and
        // returns it as a DataResult error.
        if (box.length != 6 || !tag.m_128403_("OwnerId")) {
            throw new IllegalArgumentException("A claim needs six bound coordinates and an owner id");
        }
        return new BaseClaim(new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]),
                tag.m_128342_("OwnerId"));
    }
}
