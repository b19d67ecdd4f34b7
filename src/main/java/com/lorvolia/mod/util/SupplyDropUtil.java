package com.lorvolia.mod.util;

import app.supply.SupplyDropType;

import net.minecraft.server.MinecraftServer;

/**
 * The supply drop steps the ticker runs, handed on to SupplyDropManager.
 */
public final class SupplyDropUtil {

    public static void tick(MinecraftServer server) {
        SupplyDropManager.tickDrops(server);
    }

    /**
     * True only when SupplyDropManager reports that a drop was spawned.
     */
    public static boolean spawnAirdrop(MinecraftServer server, long now) {
        return SupplyDropManager.spawnRandomDrop(server, now);
    }

    /**
     * True from half of the delay before arrival up to the arrival itself; a drop already due gets
     * no halfway announcement.
     */
    public static boolean shouldAnnounceHalfway(long arrivalTimestamp, long now) {
        // For a delay D the window is [arrival − D/2, arrival). Integer division rounds an odd
        // delay down, so 1001 gives 500.
        return now < arrivalTimestamp && now >= arrivalTimestamp - SupplyDropManager.SUPPLY_DROP_DELAY_MS / 2L;
    }

    public static void announceHalfway(MinecraftServer server, SupplyDropType type, int x, int z) {
        SupplyDropManager.announceSecond(server, type, x, z);
    }

    public static void announceArrival(MinecraftServer server, SupplyDropType type, int x, int z) {
        SupplyDropManager.announceDrop(server, type, x, z);
    }

    /**
     * Returns whether SupplyDropManager placed the drop at the given position.
     */
    public static boolean tryLandDrop(MinecraftServer server, SupplyDropType type, int x, int y, int z) {
        return SupplyDropManager.spawnDropAt(server, type, x, y, z);
    }
}
