/*
 * Keeps the client's latest synced list of ClientEntry records and answers questions about it.
 * setEntries swaps in a new immutable list in one assignment, and every query reads whichever list
 * is current at that moment. isBedAt first turns the given block position into a base position,
 * then matches both dimension and position against the entries, so a bed can be looked up from
 * either of its halves.
 */
package clienthooks;

import network2.SleepingBagSyncPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

public final class BedEntryRegistry {

    /**
     * Starts as an empty list, so queries made before the first sync return false or 0 instead of
     * failing.
     */
    private static List<SleepingBagSyncPacket.ClientEntry> entries = List.of();

    public static List<SleepingBagSyncPacket.ClientEntry> getEntries() {
        return entries;
    }

    public static boolean hasEntries() {
        return !entries.isEmpty();
    }

    public static int entryCount() {
        return entries.size();
    }

    public static boolean containsBaseId(UUID baseId) {
        return entries.stream().anyMatch(entry -> entry.baseId().equals(baseId));
    }

    public static boolean isBedAt(ResourceKey<Level> levelKey, BlockPos pos, BlockState state) {
        // A state that has the bed-part property and reads HEAD is mapped to a position computed
        // from pos and a direction taken from the state. Any other state, including a block that
        // is not a bed, keeps pos unchanged.
        BlockPos basePos = state.m_61138_(BedBlock.f_49440_)
                && state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD
                        ? pos.m_142300_(state.m_61143_(BedBlock.f_54117_).m_122424_())
                        : pos;
        return entries.stream()
                .anyMatch(
                        entry -> entry.dimension().equals(levelKey.m_135782_()) && entry.pos().equals(basePos));
    }

    public static void setEntries(List<SleepingBagSyncPacket.ClientEntry> entries) {
        // List.copyOf stores an immutable copy that later edits to the caller's list cannot reach,
        // and throws on null elements.
        BedEntryRegistry.entries = List.copyOf(entries);
    }

}
