/*
 * Exposes the private waypoint field of JourneyMap's waypoint manager rows, so other mixins can
 * read each row's waypoint.
 */
package com.lorvolia.mod.mixin.journeymap;

import journeymap.client.ui.waypoint.WaypointManagerItem;
import journeymap.client.waypoint.Waypoint;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = WaypointManagerItem.class, remap = false)
public interface WaypointManagerItemAccessor {

    @Accessor("waypoint")
    Waypoint getWaypoint();
}
