// Stand-in for CraftingDead's LivingHandler: a per-entity handler attached to a living extension.
package com.craftingdead.core.world.entity.extension;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public interface LivingHandler {

    default CompoundTag serializeNBT() {
        return new CompoundTag();
    }

    default void deserializeNBT(CompoundTag tag) {}

    default void encode(FriendlyByteBuf buf, boolean initialTracking) {}

    default void decode(FriendlyByteBuf buf) {}

    default boolean requiresSync() {
        return false;
    }
}
