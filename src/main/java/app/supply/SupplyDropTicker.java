/*
 * Drives timed world events from the server tick. On every end phase it calls SupplyDropUtil.tick,
 * and once every 20 calls it handles the pending trader spawn, the scheduled supply drop and the
 * hourly event, then checks whether a new 30-minute slot has begun. Each new slot may roll an
 * airdrop; on even slots it also rolls a trader and an hourly event, and at most one of those two
 * goes ahead. The last handled slot index is persisted in SupplyDropData and the roll index in
 * HourlyEventData, so a slot is rolled at most once.
 */
package app.supply;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.SupplyDropUtil;

import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import addons2.AddonsMod;
import app.trader.TraderSpawner;

public final class SupplyDropTicker {

    private static final String DATA_NAME = "supply_drop_events";

    private static final long SUPPLY_DROP_INTERVAL_MILLIS = 30L * 60L * 1000L;

    /**
     * Counts calls since the last 20-call pass.
     */
    private static int tickCounter = 0;

    /**
     * Detects a new server instance so the first pass after startup skips rolling.
     */
    private static MinecraftServer lastServer = null;

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !AddonsMod.isEnabled()) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        SupplyDropUtil.tick(server);

        tickCounter++;
        if (tickCounter < 20) {
            return;
        }
        tickCounter = 0;

        long now = System.currentTimeMillis();
        TraderSpawner.spawnAtPendingPosition(server, now);
        updateDrop(server, now);
        HourlyEventManager.tick(server);

        HourlyEventData data = HourlyEventManager.getData(server);
        SupplyDropData supplyData = getData(server);
        // Index of the current 30-minute slot since the epoch; for example now = 5,400,000 ms
        // gives slot 3, and slot 3 divided by 2 gives roll index 1.
        long currentHalfHour = Math.floorDiv(now, SUPPLY_DROP_INTERVAL_MILLIS);

        // First pass for this server: both stored indices are moved up to the current slot without
        // rolling, so slots that passed while the server was down are not made up.
        if (lastServer != server) {
            lastServer = server;
            long currentTwoHourRoll = Math.floorDiv(currentHalfHour, 2L);
            if (data.lastProcessedRoll < currentTwoHourRoll) {
                data.lastProcessedRoll = currentTwoHourRoll;
                data.m_77762_();
            }
            if (supplyData.lastProcessedHalfHour < currentHalfHour) {
                supplyData.lastProcessedHalfHour = currentHalfHour;
                supplyData.m_77762_();
            }
            server.m_129783_().m_8895_().m_78151_();
            AnnouncementScheduler.onServerTick(server, now);
            return;
        }

        // Same or earlier slot than the last handled one, so there is nothing to roll.
        if (currentHalfHour <= supplyData.lastProcessedHalfHour) {
            AnnouncementScheduler.onServerTick(server, now);
            return;
        }
        // The slot is recorded before rolling so the same slot is never rolled twice.
        supplyData.lastProcessedHalfHour = currentHalfHour;
        supplyData.m_77762_();
        server.m_129783_().m_8895_().m_78151_();

        Random random = server.m_129783_().f_46441_;
        // An airdrop needs the config switch and a roll below the configured chance; the random
        // draw is taken only when the switch is on.
        boolean airdropRolled = Configuration.SERVER_CONFIG.allowRandomSupplyDrops.get() &&
                random.nextDouble() < (double) Configuration.SERVER_CONFIG.supplyDropEventChance.get();
        // Traders and hourly events are only rolled on every second half-hour.
        boolean eventHalfHour = currentHalfHour % 2L == 0L;
        // Odd slots only consider the airdrop.
        if (!eventHalfHour) {
            if (airdropRolled) SupplyDropUtil.spawnAirdrop(server, now);
            AnnouncementScheduler.onServerTick(server, now);
            return;
        }
        data.lastProcessedRoll = Math.floorDiv(currentHalfHour, 2L);
        data.m_77762_();

        boolean traderEligible = TraderSpawner.shouldSpawnHourly(server, now);
        boolean traderRolled = traderEligible && random.nextDouble() < WeekendMultiplier.applyWeekendBonus((double) Configuration.SERVER_CONFIG.customTraderSpawnChance.get(), now);
        // No event roll while one is running, and the random draw is skipped then too.
        boolean eventRolled = !HourlyEventManager.isActive(server)
                && random.nextDouble() < WeekendMultiplier.applyWeekendBonus((double) Configuration.SERVER_CONFIG.hourlyEventChance.get(), now);

        boolean eventAnnounced = false;
        // If both succeed, a coin flip decides which one happens. A trader counts as announced
        // only when trySpawnHourly reports success, so a failed spawn lets the airdrop go ahead.
        if (traderRolled && eventRolled) {
            if (random.nextBoolean()) {
                eventAnnounced = TraderSpawner.trySpawnHourly(server, now);
            } else {
                HourlyEventManager.startRandomEvent(server);
                eventAnnounced = true;
            }
        } else if (traderRolled) {
            eventAnnounced = TraderSpawner.trySpawnHourly(server, now);
        } else if (eventRolled) {
            HourlyEventManager.startRandomEvent(server);
            eventAnnounced = true;
        }

        // An airdrop is suppressed whenever a trader or event was announced in this slot.
        if (!eventAnnounced && airdropRolled) {
            SupplyDropUtil.spawnAirdrop(server, now);
        }
        if (eventAnnounced) {
            AnnouncementScheduler.markAnnounced(now);
        }
        AnnouncementScheduler.onServerTick(server, now);
        server.m_129783_().m_8895_().m_78151_();
    }

    private static SupplyDropData getData(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(SupplyDropData::fromTag, SupplyDropData::new, DATA_NAME);
    }

    /**
     * Schedules a supply drop at the given position.
     *
     * @param arrivalTimestamp Unix timestamp (in milliseconds) when the supply drop arrives.
     */
    public static void scheduleDrop(MinecraftServer server, SupplyDropType type, int x, int y, int z, long arrivalTimestamp) {
        // Overwrites any drop already scheduled and clears both announcement flags, so one drop is
        // tracked at a time.
        SupplyDropData supplyData = getData(server);
        supplyData.type = type;
        supplyData.x = x;
        supplyData.y = y;
        supplyData.z = z;
        supplyData.arrivalTimestamp = arrivalTimestamp;
        supplyData.halfwayAnnouncementSent = false;
        supplyData.arrivalAnnouncementSent = false;
        supplyData.m_77762_();
        server.m_129783_().m_8895_().m_78151_();
    }

    /**
     * Sends the halfway notice once when SupplyDropUtil says it is due. From the arrival time on,
     * it announces arrival once and then tries to land on each call until tryLandDrop succeeds,
     * after which the record is reset. The storage call runs only when something changed.
     */
    private static void updateDrop(MinecraftServer server, long now) {
        SupplyDropData supplyData = getData(server);
        if (supplyData.type == null) return;
        boolean changed = false;
        if (!supplyData.halfwayAnnouncementSent && SupplyDropUtil.shouldAnnounceHalfway(supplyData.arrivalTimestamp, now)) {
            SupplyDropUtil.announceHalfway(server, supplyData.type, supplyData.x, supplyData.z);
            supplyData.halfwayAnnouncementSent = true;
            supplyData.m_77762_();
            changed = true;
        }
        if (now < supplyData.arrivalTimestamp) {
            if (changed) server.m_129783_().m_8895_().m_78151_();
            return;
        }
        if (!supplyData.arrivalAnnouncementSent) {
            SupplyDropUtil.announceArrival(server, supplyData.type, supplyData.x, supplyData.z);
            supplyData.arrivalAnnouncementSent = true;
            supplyData.m_77762_();
            changed = true;
        }
        if (SupplyDropUtil.tryLandDrop(server, supplyData.type, supplyData.x, supplyData.y, supplyData.z)) {
            supplyData.reset();
            changed = true;
        }
        if (changed) server.m_129783_().m_8895_().m_78151_();
    }
}
