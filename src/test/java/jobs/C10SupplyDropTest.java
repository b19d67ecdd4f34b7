/*
 * Runs /supplydrop against the live server. The test tries spawn with no points, adds a point with
 * a weight and reads the saved JSON, spawns a drop and reads its coordinates through reflection,
 * and starts a known event and an unknown one. The ticker's private getData is reached by
 * reflection so that the scheduled drop can be inspected and reset. The finally block clears the
 * drop and ends the event, so other tests see neither.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import app.supply.HourlyEventManager;
import app.supply.HourlyEventType;
import app.supply.SupplyDropTicker;
import com.lorvolia.mod.util.Messages;
import host.Host;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C10: /supplydrop add [weight] saves a drop point, spawn schedules a drop at one, event <type> starts a 2x event.
class C10SupplyDropTest {
    private final Host host = TestHost.get();

    @Test
    void addSpawnAndEvent() throws Exception {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = host.join("C10");
        try {
            host.clearFailures();
            host.op("C10");
            // With no points saved, spawn has to refuse. The test relies on this running before
            // any point is added.
            assertTrue(host.run("C10", "/supplydrop spawn").get(0).endsWith("No supply drop points are set."));
            player.m_6021_(120.5, 64, -40.5);
            // The player stands at 120.5, 64, -40.5. The saved point is 120 64 -41, because -40.5
            // rounds down to -41.
            assertTrue(host.run("C10", "/supplydrop add 3").get(0).endsWith("Supply drop point added at 120 64 -41 with weight 3."));
            String saved = Files.readString(TestHost.RUN_DIR.resolve("world/addons/supplydrop.json"));
            // Both compact and spaced JSON are accepted, so the check does not depend on how the
            // file is formatted.
            assertTrue(saved.contains("\"weight\": 3") || saved.contains("\"weight\":3"), saved);

            List<String> spawned = host.run("C10", "/supplydrop spawn");
            // The drop's kind is a single word that the test does not fix, so only the position is
            // checked.
            assertTrue(spawned.get(0).matches("A \\w+ supply drop will land at X: 120 Z: -41 soon\\."), spawned::toString);
            assertEquals(Messages.checkPrefix + "Supply drop announced.", spawned.get(1));
            Object drop = data(SupplyDropTicker.class);
            assertEquals(List.of(120, 64, -41), List.of(get(drop, "x"), get(drop, "y"), get(drop, "z")));

            assertEquals(List.of("Global event: 2x wood farming for 1 minutes!"), host.run("C10", "/supplydrop event wood_farming"));
            assertTrue(HourlyEventManager.isTypeActive(host.server(), HourlyEventType.WOOD_FARMING));
            assertTrue(host.run("C10", "/supplydrop event rain").get(0).endsWith("Unknown event type: rain"));
            assertEquals(List.of(), host.failures());
        } finally {
            set(data(SupplyDropTicker.class), "type", null);
            T4HourlyEventTest.endRunningEvent(host);
            host.leave("C10");
            ServerKeyState.setStatus(false, 0);
        }
    }

    private Object data(Class<?> owner) throws ReflectiveOperationException {
        // getData is looked up as a static method that takes the server, so the invoke call passes
        // null as its target.
        Method getData = owner.getDeclaredMethod("getData", MinecraftServer.class);
        getData.setAccessible(true);
        return getData.invoke(null, host.server());
    }

    private static Object get(Object data, String name) throws ReflectiveOperationException {
        // getDeclaredField only finds fields declared on the runtime class itself, so the x, y, z
        // and type fields have to live there.
        Field field = data.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(data);
    }

    private static void set(Object data, String name, Object value) throws ReflectiveOperationException {
        Field field = data.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(data, value);
    }
}
