/*
 * Runs the server-wide timed event that boosts one activity by a multiplier. Its state lives in
 * one HourlyEventData record fetched from server storage under DATA_NAME on every call, so all
 * methods share it. startRandomEvent and startEvent fill that record, post a started event and
 * broadcast a message; tick, called by the server ticker, sends the five-minute and
 * two-and-a-half-minute warnings and, once the end time passes, broadcasts the end, clears the
 * record and posts an ended event. The query methods treat an event as running only while its end
 * time lies in the future, even before tick has cleared it.
 */
package app.supply;

import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.global.GlobalEventEndedEvent;
import com.lorvolia.mod.api.event.global.GlobalEventEndingSoonEvent;
import com.lorvolia.mod.api.event.global.GlobalEventStartedEvent;
import com.lorvolia.mod.api.event.global.GlobalEventType;
import com.lorvolia.mod.config.Configuration;

import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;

import addons2.AddonsMod;

public final class HourlyEventManager {
    private static final String DATA_NAME = "global_hourly_events";
    private static final long FIVE_MINUTES_MILLIS = 5L * 60L * 1000L;
    private static final long TWO_MINUTES_THIRTY_MILLIS = (2L * 60L + 30L) * 1000L;

    /**
     * Uses HourlyEventData.load when the record is stored, otherwise creates an empty one.
     */
    static HourlyEventData getData(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(HourlyEventData::load, HourlyEventData::new, DATA_NAME);
    }

    public static boolean isActive(MinecraftServer server) {
        HourlyEventData data = getData(server);
        // Both checks are needed: after the end time passes the type stays set until tick clears
        // it.
        return data.activeType != null && System.currentTimeMillis() < data.endTime;
    }

    public static boolean isTypeActive(MinecraftServer server, HourlyEventType type) {
        return isActive(server) && getData(server).activeType == type;
    }

    /**
     * Gives the stored multiplier only while that type is running, never less than 1; a stored 0
     * still yields 1, and any other type yields 1.
     */
    public static int getMultiplier(MinecraftServer server, HourlyEventType type) {
        HourlyEventData data = getData(server);
        return isTypeActive(server, type) ? Math.max(1, data.multiplier) : 1;
    }

    public static long getRemainingMillis(MinecraftServer server) {
        HourlyEventData data = getData(server);
        // Clamped at zero so a caller never sees a negative remainder.
        return isActive(server) ? Math.max(0L, data.endTime - System.currentTimeMillis()) : 0L;
    }

    /**
     * Does nothing while an event is running. Picks the type uniformly from all enum constants,
     * rolls the multiplier, and takes the duration configured for that multiplier.
     */
    static void startRandomEvent(MinecraftServer server) {
        if (isActive(server)) {
            return;
        }

        Random random = server.m_129783_().f_46441_;
        HourlyEventType[] types = HourlyEventType.values();
        HourlyEventType type = types[random.nextInt(types.length)];
        int multiplier = rollMultiplier(server, random.nextDouble());
        int durationMinutes = getDurationMinutes(multiplier);
        long startedAt = System.currentTimeMillis();
        HourlyEventData data = getData(server);
        data.activeType = type;
        data.multiplier = multiplier;
        data.startTime = startedAt;
        // The cast to long keeps minutes times 60,000 from overflowing int; for example 20 minutes
        // puts the end 1,200,000 ms after the start.
        data.endTime = startedAt + (long) durationMinutes * 60L * 1000L;
        // Clearing both flags lets tick warn again for this new event.
        data.fiveMinuteWarningSent = false;
        data.twoMinuteWarningSent = false;
        data.m_77762_();
        server.m_129783_().m_8895_().m_78151_();
        AddonsEventDispatcher.post(new GlobalEventStartedEvent(
                server,
                toGlobalEventType(type),
                multiplier,
                data.startTime,
                data.endTime
        ));

        broadcast(server, new TranslatableComponent(getStartedMessageKey(type), multiplier, durationMinutes));
    }

    /**
     * Starts a one-minute event of the requested type with a multiplier of 2.
     */
    public static void startEvent(MinecraftServer server, HourlyEventType type) {
        // Unlike startRandomEvent it does not check isActive, so a stored event is replaced
        // without an ended event being posted. Both warning flags start as set, so tick sends no
        // warnings for this one-minute run.
        long now = System.currentTimeMillis();
        HourlyEventData data = getData(server);
        data.activeType = type;
        data.multiplier = 2;
        data.startTime = now;
        data.endTime = now + 60_000L;
        data.fiveMinuteWarningSent = true;
        data.twoMinuteWarningSent = true;
        data.m_77762_();
        server.m_129783_().m_8895_().m_78151_();
        AddonsEventDispatcher.post(new GlobalEventStartedEvent(
                server,
                toGlobalEventType(type),
                2,
                data.startTime,
                data.endTime
        ));

        // Arguments mirror the random start message: multiplier 2 and a duration of 1 minute.
        broadcast(server, new TranslatableComponent(getStartedMessageKey(type), 2, 1));
    }

    /**
     * Does nothing without an active type.
     */
    static void tick(MinecraftServer server) {
        HourlyEventData data = getData(server);
        if (data.activeType == null) {
            return;
        }

        long remaining = data.endTime - System.currentTimeMillis();
        if (remaining <= 0L) {
            // Type, multiplier and end time are copied out first because reset clears them before
            // the ended event is built.
            HourlyEventType endedType = data.activeType;
            int endedMultiplier = data.multiplier;
            long plannedEndTime = data.endTime;
            // Broadcast runs before reset since it reads the multiplier and type from the record.
            broadcast(server, new TranslatableComponent(
                    "message.tcdeuaddons.event.ended",
                    data.multiplier,
                    getTypeName(data.activeType)
            ));
            reset(data);
            server.m_129783_().m_8895_().m_78151_();
            AddonsEventDispatcher.post(new GlobalEventEndedEvent(
                    server,
                    toGlobalEventType(endedType),
                    endedMultiplier,
                    plannedEndTime
            ));
            return;
        }

        // The five-minute warning fires only while the remainder is in (150,000, 300,000] ms; if
        // the first call within five minutes already finds 150,000 ms or less, only the later
        // warning is sent. Example: 200,000 ms left sends this one, 120,000 ms left skips to the
        // next.
        if (!data.fiveMinuteWarningSent && remaining <= FIVE_MINUTES_MILLIS && remaining > TWO_MINUTES_THIRTY_MILLIS) {
            broadcast(server, new TranslatableComponent(
                    "message.tcdeuaddons.event.ending.five_minutes",
                    data.multiplier,
                    getTypeName(data.activeType)
            ));
            data.fiveMinuteWarningSent = true;
            data.m_77762_();
            server.m_129783_().m_8895_().m_78151_();
            AddonsEventDispatcher.post(new GlobalEventEndingSoonEvent(
                    server,
                    toGlobalEventType(data.activeType),
                    data.multiplier,
                    data.endTime,
                    remaining
            ));
        }

        // The two ranges do not overlap, so at most one warning goes out per call.
        if (!data.twoMinuteWarningSent && remaining <= TWO_MINUTES_THIRTY_MILLIS) {
            broadcast(server, new TranslatableComponent(
                    "message.tcdeuaddons.event.ending.two_minutes_thirty_seconds",
                    data.multiplier,
                    getTypeName(data.activeType)
            ));
            data.twoMinuteWarningSent = true;
            data.m_77762_();
            server.m_129783_().m_8895_().m_78151_();
            AddonsEventDispatcher.post(new GlobalEventEndingSoonEvent(
                    server,
                    toGlobalEventType(data.activeType),
                    data.multiplier,
                    data.endTime,
                    remaining
            ));
        }
    }

    /**
     * Maps a roll in [0, 1) to a multiplier by treating the three configured chances as cumulative
     * bands. If they are not finite or do not sum to 1 within 0.000001, the 0.70/0.20/0.10
     * defaults are used. Example with the defaults: 0.75 is at least 0.70 but below 0.90, so it
     * returns 3.
     */
    private static int rollMultiplier(MinecraftServer server, double roll) {
        double doubleChance = Configuration.SERVER_CONFIG.hourlyEventDoubleMultiplierChance.get();
        double tripleChance = Configuration.SERVER_CONFIG.hourlyEventTripleMultiplierChance.get();
        double quadrupleChance = Configuration.SERVER_CONFIG.hourlyEventQuadrupleMultiplierChance.get();
        double total = doubleChance + tripleChance + quadrupleChance;
        if (!Double.isFinite(total) || Math.abs(total - 1.0D) > 0.000001D) {
            AddonsMod.LOGGER.warn("Hourly event multiplier probabilities total {} instead of 1.0; using defaults", total);
            doubleChance = 0.70D;
            tripleChance = 0.20D;
            quadrupleChance = 0.10D;
        }

        if (roll < doubleChance) return 2;
        if (roll < doubleChance + tripleChance) return 3;
        return 4;
    }

    /**
     * Any multiplier other than 3 or 4 takes the double duration.
     */
    private static int getDurationMinutes(int multiplier) {
        if (multiplier == 4) {
            return Configuration.SERVER_CONFIG.hourlyEventQuadrupleDurationMinutes.get();
        }
        if (multiplier == 3) {
            return Configuration.SERVER_CONFIG.hourlyEventTripleDurationMinutes.get();
        }
        return Configuration.SERVER_CONFIG.hourlyEventDoubleDurationMinutes.get();
    }

    /**
     * These switch expressions over the enum have no default, so adding a constant to
     * HourlyEventType needs a case here and in toGlobalEventType or the code stops compiling.
     */
    private static String getStartedMessageKey(HourlyEventType type) {
        String suffix = switch (type) {
            case SCRAP_METAL_DROPS -> "scrap_metal";
            case WOOD_FARMING -> "wood";
            case STONE_FARMING -> "stone";
            case SULFUR_FARMING -> "sulfur";
            case METAL_FARMING -> "metal";
        };
        return "message.tcdeuaddons.event.started." + suffix;
    }

    private static GlobalEventType toGlobalEventType(HourlyEventType type) {
        return switch (type) {
            case SCRAP_METAL_DROPS -> GlobalEventType.SCRAP_METAL_DROPS;
            case WOOD_FARMING -> GlobalEventType.WOOD_FARMING;
            case STONE_FARMING -> GlobalEventType.STONE_FARMING;
            case SULFUR_FARMING -> GlobalEventType.SULFUR_FARMING;
            case METAL_FARMING -> GlobalEventType.METAL_FARMING;
        };
    }

    private static Component getTypeName(HourlyEventType type) {
        return new TranslatableComponent(type.getDisplayKey());
    }

    /**
     * Records the current time with AnnouncementScheduler.markAnnounced before sending, then sends
     * one red-formatted copy to each player the server lists, all under one message id.
     */
    private static void broadcast(MinecraftServer server, Component message) {
        AnnouncementScheduler.markAnnounced(System.currentTimeMillis());
        MutableComponent formatted = message.m_6881_().m_130940_(ChatFormatting.RED);
        UUID messageId = UUID.randomUUID();
        server.m_6846_().m_11314_().forEach(player -> player.m_9146_(formatted, ChatType.SYSTEM, messageId));
    }

    /**
     * Clears everything except lastProcessedRoll; callers make the storage call afterwards, as
     * tick does.
     */
    private static void reset(HourlyEventData data) {
        data.activeType = null;
        data.multiplier = 0;
        data.startTime = 0L;
        data.endTime = 0L;
        data.fiveMinuteWarningSent = false;
        data.twoMinuteWarningSent = false;
        data.m_77762_();
    }
}
