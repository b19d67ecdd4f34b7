/*
 * Keeps a static index of where each tracked ItemStack has been seen and flags tracking ids that
 * show up in more copies than were issued. Callers build one TrackingRequest per slot with
 * prepare, then pass a whole batch for one key to replaceEntries, or drop the key with removeKey.
 * Entries are indexed twice, by key in stacksByKey and by tracking id then key#slot in
 * entriesByOwner, and both change together under the class lock. After each change the affected
 * ids are re-summarized, and an ItemDuplicationDetectedEvent is posted when an id becomes
 * duplicate.
 */
package item.tracking;

import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.item.ItemDuplicationDetectedEvent;
import com.lorvolia.mod.api.event.item.ItemTrackingLocation;
import com.lorvolia.mod.api.event.item.TrackedItemSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class DuplicationTracker {
    /**
     * Entries stay in request order, which tryRefresh compares position by position.
     */
    private static final Map<String, List<TrackedEntry>> stacksByKey = new HashMap<>();
    /**
     * An id's inner map is dropped once it empties, so ids with no entries leave nothing behind.
     */
    private static final Map<UUID, Map<String, TrackedEntry>> entriesByOwner = new HashMap<>();

    /**
     * Membership blocks a second event until the id is next found not duplicate.
     */
    private static final Set<UUID> flaggedOwners = new HashSet<>();

    /**
     * Runs without the lock and touches only the stack: find tells whether a record existed before
     * getOrCreate attaches one, which sets newlyAssigned. An empty stack makes getOrCreate throw.
     * The supplier lets summarize later read what really sits at the location.
     */
    public static TrackingRequest prepare(ItemStack stack, ItemTrackingLocation location, Supplier<ItemStack> itemStack) {

        IssuedTracking realTracking = ItemTracking.find(stack);
        IssuedTracking data = ItemTracking.getOrCreate(stack);
        return new TrackingRequest(stack, data, location, itemStack, realTracking == null);
    }

    public static synchronized void replaceEntries(MinecraftServer server, String key, List<TrackingRequest> requests) {
        // An unchanged batch only swaps in the new location objects and returns with no duplicate
        // check.
        if (tryRefresh(key, requests)) {
            return;
        }
        Set<UUID> touchedOwners = new HashSet<>();

        // Removing the old entries first gathers their ids, so an id whose last copy left this key
        // is re-checked and can be unflagged.
        collectOwners(key, touchedOwners);


        // An empty batch leaves the key absent rather than storing an empty list.
        if (!requests.isEmpty()) {
            List<TrackedEntry> trackedEntries = new ArrayList<>(requests.size());

            for (TrackingRequest request : requests) {
                TrackedEntry entry = new TrackedEntry(request.stack, request.data, request.location, request.currentStack);
                trackedEntries.add(entry);
                touchedOwners.add(request.data.id());
                entriesByOwner.computeIfAbsent(request.data.id(), ignored -> new LinkedHashMap<>())
                        .put(key + '#' + request.location.slot(), entry);
            }
            stacksByKey.put(key, trackedEntries);
        }
        // Old and new ids are checked together; an id in both is checked once.
        checkDuplicates(server, touchedOwners);
    }

    /**
     * Requires the same size, the same stack objects by identity, equal tracking data and equal
     * locations at each position. Example: a two-slot batch re-sent unchanged returns true, while
     * swapping the two slots returns false and forces a rebuild.
     */
    private static boolean tryRefresh(String key, List<TrackingRequest> requests) {
        List<TrackedEntry> entries = stacksByKey.get(key);
        if (entries == null || entries.size() != requests.size()) {
            return false;
        }
        for (int i = 0; i < entries.size(); i++) {
            TrackedEntry entry = entries.get(i);
            TrackingRequest request = requests.get(i);
            if (entry.stack != request.stack
                    || !entry.data.equals(request.data)
                    || !sameLocation(entry.location, request.location)) {
                return false;
            }
            // The new location has the same slot, so key#slot entries in entriesByOwner stay
            // valid; if a later position fails, the rebuild discards these entries anyway.
            entry.location = request.location;
        }
        return true;
    }

    private static boolean sameLocation(ItemTrackingLocation a, ItemTrackingLocation b) {
        // Fields after slot use Objects.equals, so two nulls match.
        return a.kind() == b.kind()
                && a.description().equals(b.description())
                && a.slot() == b.slot()
                && Objects.equals(a.playerId(), b.playerId())
                && Objects.equals(a.playerName(), b.playerName())
                && Objects.equals(a.entityId(), b.entityId())
                && Objects.equals(a.dimension(), b.dimension());
    }

    /**
     * Same effect as replaceEntries with an empty batch; ids left with no entries summarize to
     * null and are unflagged without an event.
     */
    public static synchronized void removeKey(MinecraftServer server, String key) {
        Set<UUID> ownerSet = new HashSet<>();
        collectOwners(key, ownerSet);
        checkDuplicates(server, ownerSet);
    }

    public static synchronized List<TrackedItemSnapshot> getSnapshots(UUID uuid) {
        // Snapshots are built even when the id is not duplicate.
        TrackingSummary summary = summarize(uuid, true);
        return summary == null ? List.of() : summary.snapshots;
    }

    public static synchronized boolean isDuplicate(UUID uuid) {
        TrackingSummary summary = summarize(uuid, false);
        return summary != null && summary.duplicate;
    }

    /**
     * Counts are recomputed on each call from the live suppliers, so they can change between calls
     * with no key update.
     */
    public static synchronized int getFoundCount(UUID uuid) {
        TrackingSummary summary = summarize(uuid, false);
        return summary == null ? 0 : summary.foundCount;
    }

    public static synchronized int getAllowedCount(UUID uuid) {
        TrackingSummary summary = summarize(uuid, false);
        return summary == null ? 0 : summary.allowedCount;
    }

    @Deprecated
    public static synchronized int getFoundTotal(UUID uuid) {
        return getFoundCount(uuid);
    }

    @Deprecated
    public static synchronized int getAllowedTotal(UUID uuid) {
        return getAllowedCount(uuid);
    }

    /**
     * Posts no events; ids flagged before can be reported again afterwards.
     */
    public static synchronized void clearAll() {
        stacksByKey.clear();
        entriesByOwner.clear();
        flaggedOwners.clear();
    }

    /**
     * The per-owner key is rebuilt from the stored location's slot, which must match the slot used
     * when the entry was added.
     */
    private static void collectOwners(String key, Set<UUID> owners) {
        List<TrackedEntry> removed = stacksByKey.remove(key);
        if (removed == null) {
            return;
        }
        for (TrackedEntry entry : removed) {
            UUID ownerId = entry.data.id();
            owners.add(ownerId);
            Map<String, TrackedEntry> ownerEntries = entriesByOwner.get(ownerId);
            if (ownerEntries != null) {
                ownerEntries.remove(key + '#' + entry.location.slot());
                if (ownerEntries.isEmpty()) {
                    entriesByOwner.remove(ownerId);
                }
            }
        }
    }

    /**
     * flaggedOwners.add returns true only on first detection, so one event is posted per move into
     * the duplicate state; removal on a clean result lets a later duplication post again. Posting
     * happens while the class lock is held.
     */
    private static void checkDuplicates(MinecraftServer server, Set<UUID> owners) {
        for (UUID uuid : owners) {
            TrackingSummary summary = summarize(uuid, false);
            if (summary != null && summary.duplicate) {
                if (flaggedOwners.add(uuid)) {
                    ItemDuplicationDetectedEvent event = new ItemDuplicationDetectedEvent(server,
                            uuid, summary.foundCount, summary.allowedCount, summary.snapshots);
                    AddonsEventDispatcher.post(event);
                }
            } else {
                flaggedOwners.remove(uuid);
            }
        }
    }

    /**
     * Only entries whose supplier still returns the very same stack object count; a stack seen
     * under several keys counts once via the identity set, and stacks with m_41619_() true are
     * skipped only after joining that set, so they still raise its size.
     */
    private static TrackingSummary summarize(UUID uuid, boolean collectSnapshots) {
        Map<String, TrackedEntry> ownerEntries = entriesByOwner.get(uuid);
        if (ownerEntries == null || ownerEntries.isEmpty()) {
            return null;
        }
        Set<ItemStack> uniqueStacks = Collections.newSetFromMap(new IdentityHashMap<>());
        List<TrackedEntry> matching = new ArrayList<>();
        Set<Item> distinctItems = new HashSet<>();
        int foundCount = 0;
        int expectedCount = 0;
        for (TrackedEntry entry : ownerEntries.values()) {
            if (entry.currentStack.get() != entry.stack) {
                continue;
            }
            if (!uniqueStacks.add(entry.stack)) {
                continue;
            }
            if (entry.stack.m_41619_()) {
                continue;
            }
            // foundCount sums count() over surviving stacks, and expectedCount keeps the highest
            // issuedCount among them.
            foundCount += entry.count();
            expectedCount = Math.max(expectedCount, entry.data.issuedCount());
            distinctItems.add(entry.stack.m_41720_());
            matching.add(entry);
        }
        // Example: issued 16, two stacks of 10 give 20 > 16, duplicate; two stacks of 8 give 16,
        // duplicate only if their m_41720_() values differ. A single stack is never duplicate
        // whatever its count.
        boolean duplicate = uniqueStacks.size() > 1 && (foundCount > expectedCount || distinctItems.size() > 1);
        if (!duplicate && !collectSnapshots) {
            return new TrackingSummary(foundCount, expectedCount, List.of(), false);
        }
        List<TrackedItemSnapshot> snapshots = new ArrayList<>(matching.size());
        for (TrackedEntry entry : matching) {
            ResourceLocation id = Registry.f_122827_.m_7981_(entry.stack.m_41720_());
            // Each snapshot pairs the entry's own count with its record's issuedCount and latest
            // location.
            snapshots.add(new TrackedItemSnapshot(uuid, id, entry.stack.m_41786_().getString(), entry.count(), entry.data.issuedCount(), entry.location));
        }
        return new TrackingSummary(foundCount, expectedCount, List.copyOf(snapshots), duplicate);
    }

    private record TrackingSummary(int foundCount, int allowedCount, List<TrackedItemSnapshot> snapshots, boolean duplicate) {
    }

    /**
     * Only location changes after construction, through tryRefresh.
     */
    private static final class TrackedEntry {
        private final ItemStack stack;
        private final IssuedTracking data;
        private ItemTrackingLocation location;
        /**
         * Compared by identity in summarize to drop entries whose stack has moved or been
         * replaced.
         */
        private final Supplier<ItemStack> currentStack;

        private TrackedEntry(ItemStack stack, IssuedTracking data, ItemTrackingLocation location, Supplier<ItemStack> currentStack) {
            this.stack = stack;
            this.data = data;
            this.location = location;
            this.currentStack = currentStack;
        }

        private int count() {
            return this.stack.m_41613_();
        }
    }

    /**
     * The private constructor means only prepare builds these; replaceEntries reads the fields
     * directly.
     */
    public static final class TrackingRequest {
        private final ItemStack stack;
        private final IssuedTracking data;
        private final ItemTrackingLocation location;
        private final Supplier<ItemStack> currentStack;
        private final boolean newlyAssigned;

        private TrackingRequest(ItemStack stack, IssuedTracking data, ItemTrackingLocation location, Supplier<ItemStack> currentStack, boolean newlyAssigned) {
            this.stack = stack;
            this.data = data;
            this.location = location;
            this.currentStack = currentStack;
            this.newlyAssigned = newlyAssigned;
        }

        public boolean isNewlyAssigned() { return this.newlyAssigned; }
    }
}
