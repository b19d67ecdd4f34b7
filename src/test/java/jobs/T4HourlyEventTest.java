package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import app.supply.HourlyEventManager;
import app.supply.HourlyEventType;
import host.Host;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// T4: the scheduler's roll starts a global event with a multiplier; the scheduler tick warns 5 minutes ahead and ends it.
class T4HourlyEventTest {
    private final Host host = TestHost.get();

    @Test
    void aRolledEventMultipliesWarnsAndEnds() throws Exception {
        // The status is turned on for the whole run, and the finally block always sets it back to
        // (false, 0).
        ServerKeyState.setStatus(true, 1);
        MinecraftServer server = host.server();
        try {
            // An event left running by an earlier test is ended first, so the roll below starts
            // with no active event.
            endRunningEvent(host);
            // T4 joins before the roll, so the start broadcast is the first line told to T4; index
            // 0 is read below.
            host.join("T4");
            call("startRandomEvent", server);
            Object data = call("getData", server);
            // These are private fields read by reflection, so renaming activeType or endTime
            // breaks this only at run time.
            HourlyEventType type = (HourlyEventType) field(data, "activeType").get(data);
            int multiplier = HourlyEventManager.getMultiplier(server, type);
            // A rolled event always multiplies by at least 2. After an event ends, 1 is what the
            // multiplier falls back to.
            assertTrue(multiplier >= 2 && HourlyEventManager.isActive(server));
            assertTrue(host.told("T4").get(0).startsWith("Global event: " + multiplier + "x"), host.told("T4").toString());

            // The remaining time the tick reads from the saved end time.
            field(data, "endTime").setLong(data, System.currentTimeMillis() + 4 * 60_000L);
            // With 4 minutes left, the line still reads 5 minutes. The warning covers the last
            // five minutes, not an exact minute count.
            host.tick(20);
            assertTrue(host.told("T4").stream().anyMatch(line -> line.endsWith("event ends in 5 minutes.")), host.told("T4").toString());

            // One millisecond in the past is enough for the end time to count as passed on the
            // next check.
            field(data, "endTime").setLong(data, System.currentTimeMillis() - 1);
            host.tick(20);
            List<String> told = host.told("T4");
            // The scan runs from the newest line back, so only the latest end message counts and
            // any roll after it is seen in the tail.
            int ended = told.size() - 1;
            while (ended >= 0 && !told.get(ended).endsWith("event has ended.")) {
                ended--;
            }
            assertTrue(ended >= 0, told.toString());
            // The same check rolls a new event right after the end if a real half-hour slot has just begun.
            boolean rolled = told.subList(ended + 1, told.size()).stream().anyMatch(line -> line.startsWith("Global event: "));
            assertEquals(rolled, HourlyEventManager.isActive(server));
            if (!rolled) {
                // When no new event follows, the old type's multiplier is back to 1.
                assertEquals(1, HourlyEventManager.getMultiplier(server, type));
            }
        } finally {
            endRunningEvent(host);
            host.leave("T4");
            ServerKeyState.setStatus(false, 0);
        }
    }

    // Ends the saved event as the mod does: its end time passes and the scheduler's next check (every 20 ticks) ends it.
    static void endRunningEvent(Host host) throws Exception {
        Object data = call("getData", host.server());
        for (int i = 0; i < 3 && field(data, "activeType").get(data) != null; i++) {
            field(data, "endTime").setLong(data, System.currentTimeMillis() - 1);
            host.tick(20);
        }
        assertNull(field(data, "activeType").get(data));
    }

    /**
     * This invokes a private static HourlyEventManager method that takes only the server. The
     * receiver is null because the method is static.
     */
    private static Object call(String name, MinecraftServer server) throws Exception {
        Method method = HourlyEventManager.class.getDeclaredMethod(name, MinecraftServer.class);
        method.setAccessible(true);
        return method.invoke(null, server);
    }

    /**
     * The lookup is on target's runtime class only, so an inherited field throws
     * NoSuchFieldException.
     */
    private static Field field(Object target, String name) throws NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
