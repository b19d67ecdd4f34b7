package base;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Something that owns land in a level and hears about blocks changed on it.
 */
public interface LandOwner {

    /**
     * Saved as the owner's kind ("Type") and its own data ("Data").
     */
    Codec<LandOwner> CODEC = new TagCodec<>(
            owner -> {
                // getId throws for a type missing from LandOwnerTypes, so saving such an owner
                // fails.
                var tag = new CompoundTag();
                tag.m_128359_("Type", LandOwnerTypes.getId(owner.getType()).toString());
                tag.m_128365_("Data", owner.save());
                return tag;
            },
            tag -> LandOwnerTypes.byId(new ResourceLocation(tag.m_128461_("Type"))).load(tag.m_128469_("Data")));

    UUID getId();

    LandOwnerTypes.LandOwnerType getType();

    CompoundTag save();

    void onBlocksPlaced(LivingExtension<?, ?> performer, BlockPos... positions);

    void onBlocksRemoved(LivingExtension<?, ?> performer, BlockPos... positions);
}
