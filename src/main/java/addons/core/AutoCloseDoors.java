/*
 * Keeps a saved set of doors that close themselves a fixed delay after they open, for the three
 * registered door blocks in any dimension, in one instance held by the overworld. The doors map is
 * the saved state. pendingCloses is an in-memory queue that load rebuilds from every nonzero close
 * time. setEnabled and doorOpened store a new close time and queue a check for it. tick must be
 * called repeatedly: it takes the due checks, skips those whose close time no longer matches the
 * map, retries unloaded doors, forgets vanished ones and closes the rest. Positions go through
 * lowerPos, so both halves of a door share one key.
 */
package addons.core;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import blocks.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.saveddata.SavedData;

public final class AutoCloseDoors extends SavedData {
    private static final String DATA_NAME = "auto_close_doors";
    /**
     * Delay from an opening, or from enabling a door that is already open, to its close; a door
     * opened at 10000 ms is due at 13000 ms.
     */
    private static final long CLOSE_DELAY_MILLIS = 3000L;
    /**
     * How long tick waits before checking again on a door whose dimension or chunk is not loaded.
     */
    private static final long UNLOADED_RETRY_MILLIS = 1000L;

    // Enabled doors mapped to their pending close time (0 when nothing is pending).
    private final Map<DoorKey, Long> doors = new HashMap<>();
    /**
     * Min-heap of checks ordered by checkAt and never saved; old entries are not removed but
     * skipped later, so one door can have several entries here.
     */
    private final PriorityQueue<PendingClose> pendingCloses =
            new PriorityQueue<>(Comparator.comparingLong(PendingClose::checkAt));

    /**
     * Returns the one instance in the overworld's data storage, loading or creating it there, so
     * doors of every dimension share one map; throws if the overworld is not available.
     */
    public static AutoCloseDoors get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is missing");
        }
        return overworld.m_8895_().m_164861_(
                AutoCloseDoors::load,
                AutoCloseDoors::new,
                DATA_NAME);
    }

    /**
     * Rebuilds the map from the Doors list and queues a check for each door whose close time is
     * positive; an entry without a string Dimension or a long Position is dropped.
     */
    private static AutoCloseDoors load(CompoundTag tag) {
        AutoCloseDoors data = new AutoCloseDoors();
        ListTag list = tag.m_128437_("Doors", Tag.f_178203_);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag doorTag = list.m_128728_(index);
            if (!doorTag.m_128425_("Dimension", 8) || !doorTag.m_128425_("Position", 4)) {
                continue;
            }
            DoorKey key = new DoorKey(
                    new ResourceLocation(doorTag.m_128461_("Dimension")),
                    doorTag.m_128454_("Position"));
            long closeAt = doorTag.m_128454_("CloseAt");
            data.doors.put(key, closeAt);
            if (closeAt > 0L) {
                data.schedule(key, closeAt);
            }
        }
        return data;
    }

    /**
     * Writes each enabled door as dimension id, packed position and close time; the queue is not
     * written because load derives it from CloseAt.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        this.doors.forEach((key, closeAt) -> {
            CompoundTag doorTag = new CompoundTag();
            doorTag.m_128359_("Dimension", key.dimension().toString());
            doorTag.m_128356_("Position", key.position());
            doorTag.m_128356_("CloseAt", closeAt);
            list.add(doorTag);
        });
        tag.m_128365_("Doors", list);
        return tag;
    }

    public boolean isEnabled(ServerLevel level, BlockPos position) {
        return this.doors.containsKey(key(level, lowerPos(level, position)));
    }

    /**
     * Enabling an open door starts the delay now; enabling a closed one stores 0, so nothing is
     * queued. The save flag and a new queue entry come only when the stored value changes, so
     * re-enabling an enabled closed door does nothing.
     */
    public void setEnabled(ServerLevel level, BlockPos requestedPos, boolean enabled) {
        BlockPos lowerPos = lowerPos(level, requestedPos);
        DoorKey key = key(level, lowerPos);
        boolean changed;
        if (enabled) {
            long closeAt = level.m_8055_(lowerPos).m_61143_(DoorBlock.f_52727_)
                    ? System.currentTimeMillis() + CLOSE_DELAY_MILLIS
                    : 0L;
            changed = !this.doors.containsKey(key) || this.doors.get(key) != closeAt;
            this.doors.put(key, closeAt);
            if (changed && closeAt > 0L) {
                schedule(key, closeAt);
            }
        } else {
            // No queue cleanup is needed: tick skips entries whose key is missing from the map.
            changed = this.doors.remove(key) != null;
        }

        if (changed) {
            this.m_77762_();
        }
    }

    /**
     * Ignores doors that are not enabled. Each call stores a new deadline, which makes the earlier
     * queue entry stale: opened at 10000 and again at 12000, the 13000 entry is skipped and the
     * door closes at 15000.
     */
    public void doorOpened(ServerLevel level, BlockPos openedPos) {
        DoorKey key = key(level, lowerPos(level, openedPos));
        if (!this.doors.containsKey(key)) {
            return;
        }
        long closeAt = System.currentTimeMillis() + CLOSE_DELAY_MILLIS;
        this.doors.put(key, closeAt);
        schedule(key, closeAt);
        this.m_77762_();
    }

    /**
     * Handles every entry due by now. A door closed here keeps its map entry with close time 0
     * until it opens again, and the save flag is set once at the end.
     */
    public static void tick(MinecraftServer server) {
        AutoCloseDoors data = get(server);
        long now = System.currentTimeMillis();
        boolean changed = false;
        while (!data.pendingCloses.isEmpty() && data.pendingCloses.peek().checkAt() <= now) {
            PendingClose pending = data.pendingCloses.poll();
            Long storedCloseAt = data.doors.get(pending.key());
            // Skip entries that were superseded by a newer close time or disabled.
            if (storedCloseAt == null || storedCloseAt <= 0L || storedCloseAt != pending.closeAt()) {
                continue;
            }

            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, pending.key().dimension());
            ServerLevel level = server.m_129880_(dimension);
            BlockPos position = BlockPos.m_122022_(pending.key().position());
            // The retry keeps the original closeAt so it still matches the map; only checkAt moves
            // forward.
            if (level == null || !level.m_46805_(position)) {
                // The door is not loaded right now; try again a bit later.
                data.pendingCloses.add(new PendingClose(pending.key(), storedCloseAt, now + UNLOADED_RETRY_MILLIS));
                continue;
            }

            BlockState state = level.m_8055_(position);
            // The block at this key is no longer a handled door, so it is forgotten, not retried.
            if (!isBaseDoor(state)) {
                data.doors.remove(pending.key());
                changed = true;
                continue;
            }

            close(level, position, state);
            data.doors.put(pending.key(), 0L);
            changed = true;
        }

        if (changed) {
            data.m_77762_();
        }
    }

    /**
     * True only for the three registered door blocks; no other door is normalized or closed here.
     */
    public static boolean isBaseDoor(BlockState state) {
        return state.m_60713_(BlockRegistry.woodDoor.get())
                || state.m_60713_(BlockRegistry.metalDoor.get())
                || state.m_60713_(BlockRegistry.steelDoor.get());
    }

    /**
     * Maps the upper half of a handled door to the block below it; any other position, a non-door
     * block included, maps to itself.
     */
    public static BlockPos lowerPos(Level level, BlockPos position) {
        BlockState state = level.m_8055_(position);
        return isBaseDoor(state) && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER
                ? position.m_7495_()
                : position.m_7949_();
    }

    /**
     * Clears the open flag on the lower half, and on the block above if it is the same block, then
     * emits event 1011 at the lower position; a door that is already closed is left untouched.
     */
    private static void close(ServerLevel level, BlockPos lowerPos, BlockState lowerState) {
        if (!lowerState.m_61143_(DoorBlock.f_52727_)) {
            return;
        }
        level.m_7731_(lowerPos, lowerState.m_61124_(DoorBlock.f_52727_, false), 10);
        BlockPos upperPos = lowerPos.m_7494_();
        BlockState upperState = level.m_8055_(upperPos);
        if (upperState.m_60713_(lowerState.m_60734_())) {
            level.m_7731_(upperPos, upperState.m_61124_(DoorBlock.f_52727_, false), 10);
        }
        level.m_5898_(null, 1011, lowerPos, 0);
    }

    /**
     * Keys a door by its dimension's location and its position packed into a long, the same pair
     * that is saved.
     */
    private static DoorKey key(ServerLevel level, BlockPos position) {
        return new DoorKey(level.m_46472_().m_135782_(), position.m_121878_());
    }

    /**
     * A new entry is first checked at its own close time.
     */
    private void schedule(DoorKey key, long closeAt) {
        this.pendingCloses.add(new PendingClose(key, closeAt, closeAt));
    }

    private record DoorKey(ResourceLocation dimension, long position) {
    }

    /**
     * closeAt ties the entry to the deadline it was made for, so tick can tell if a later opening
     * replaced it; checkAt differs from closeAt only after a retry for an unloaded door.
     */
    private record PendingClose(DoorKey key, long closeAt, long checkAt) {
    }
}
