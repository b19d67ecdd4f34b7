/*
 * Keeps the JourneyMap waypoint manager's row list in BaseWaypointSorter order. The render
 * method's Collections.sort call is redirected so its sort still happens and is followed by
 * resortItems. updateItems also ends with resortItems. Both paths finish with the shadowed items
 * list ordered by each row's waypoint, reached through WaypointManagerItemAccessor.
 */
package com.lorvolia.mod.mixin.journeymap;

import waypoint.BaseWaypointSorter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import journeymap.client.ui.waypoint.WaypointManager;
import journeymap.client.ui.waypoint.WaypointManagerItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = WaypointManager.class, remap = false)
public class WaypointManagerMixin {

    @Shadow
    private ArrayList<WaypointManagerItem> items;

    @Redirect(method = "render",
            at = @At(value = "INVOKE",
                     target = "Ljava/util/Collections;sort(Ljava/util/List;Ljava/util/Comparator;)V"),
            remap = true)
    private <T> void redirectSort(List<T> list, Comparator<? super T> comparator) {
        // Performs the sort render asked for, with its own comparator, before the base-waypoint
        // ordering is applied.
        list.sort(comparator);
        resortItems();
    }

    @Inject(method = "updateItems", at = @At("RETURN"), remap = false)
    private void onUpdateItems(CallbackInfo ci) {
        resortItems();
    }

    private void resortItems() {
        // The cast works because WaypointManagerItemAccessor is mixed into WaypointManagerItem.
        // ArrayList.sort is stable, so rows that BaseWaypointSorter.compare ranks equal keep the
        // relative order they had before this call.
        items.sort((a, b) -> BaseWaypointSorter.compare(
                ((WaypointManagerItemAccessor) a).getWaypoint(),
                ((WaypointManagerItemAccessor) b).getWaypoint()
        ));
    }
}
