package com.lorvolia.mod.api.event.item;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * One sighting of a tracked item: the stack's item and name at the time, how many it held, how
 * many were issued under the tracking id, and where it was.
 */
public record TrackedItemSnapshot(UUID trackingId,
                                  ResourceLocation itemId,
                                  String itemName,
                                  int count,
                                  int issuedCount,
                                  ItemTrackingLocation location) {
}
