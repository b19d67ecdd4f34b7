package com.lorvolia.mod.api.event.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * One place where a tracked item was seen. The player fields are null for containers without an
 * owner, the entity id is null outside entity containers and dropped items, and the position is
 * null when the place has none.
 */
public record ItemTrackingLocation(ItemTrackingLocationKind kind,
                                   String description,
                                   int slot,
                                   @Nullable UUID playerId,
                                   @Nullable String playerName,
                                   @Nullable UUID entityId,
                                   @Nullable ResourceKey<Level> dimension,
                                   @Nullable BlockPos pos) {
}
