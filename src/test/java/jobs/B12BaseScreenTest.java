package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import base.screen.BaseManagementScreen;
import com.mojang.blaze3d.vertex.PoseStack;
import host.Host;
import item.ModItems2;
import journeymap.client.api.IClientAPI;
import journeymap.client.api.display.Waypoint;
import journeymap.client.api.event.ClientEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;
import waypoint.JourneyMapPlugin;

// B12: the base list reaches the client and JourneyMap shows a waypoint; right-click opens the base screen,
// whose four tabs switch and draw, and the shield tab's button raises the shield.
class B12BaseScreenTest {
    private final Host host = TestHost.get();

    @Test
    void baseListWaypointAndScreenModes() throws ReflectiveOperationException {
        // Clears earlier failures, so the empty-list check at the end only counts what happens
        // during this test.
        host.clearFailures();
        List<Waypoint> shown = new ArrayList<>();
        // Installed before the player joins and the site is built, so the list already records the
        // base waypoint when it is shown.
        journeyMapInstalled(shown);
        ServerPlayer owner = host.join("B12a");
        BaseSite site = new BaseSite(host, owner, new BlockPos(12000, 64, 12000));
        try {
            // The waypoint id is "base_" followed by the base id, and its position must equal the
            // site's position; on failure the message prints every recorded waypoint.
            assertTrue(shown.stream().anyMatch(w -> w.getId().equals("base_" + site.center.getBaseId())
                    && w.getPosition().equals(site.pos)), shown.toString());

            // An expiry of 0 ends the starting shield, so the button pressed later can raise a new
            // one instead of being refused while one runs.
            site.reload(tag -> tag.m_128356_("ShieldExpiresAtMillis", 0L));
            owner.m_150109_().m_6836_(0, new ItemStack(ModItems2.baseShieldNormal.get()));
            // Moves the normal shield from slot 0 into shield storage directly on the server,
            // without the packet path.
            site.center.importShieldStorageResources(owner);

            site.open(owner);
            BaseManagementScreen screen = assertInstanceOf(BaseManagementScreen.class, Minecraft.m_91087_().f_91080_);
            // Tab and button positions are computed from these two offsets.
            int left = field(screen, "f_97735_", Integer.class), top = field(screen, "f_97736_", Integer.class);
            String[] modes = {"RECIPES", "MEMBERS", "BASE_INFORMATION", "SHIELD"};
            // Tabs sit 30 pixels apart and are clicked 10 pixels in and 20 above the top; for
            // example i = 2 clicks (left + 70, top - 20) and expects BASE_INFORMATION.
            for (int i = 0; i < modes.length; i++) {
                assertTrue(screen.m_6375_(left + i * 30 + 10, top - 20, 0), modes[i]);
                assertEquals(modes[i], field(screen, "screenMode", Enum.class).name());
                // Draws each mode once, so an exception while rendering any tab fails the test.
                screen.m_6305_(new PoseStack(), left + 40, top + 40, 0.0F);
            }
            // The loop leaves the screen in SHIELD mode; this clicks 2 pixels inside the button
            // whose corner is at (left + 135, top + 22).
            assertTrue(screen.m_6375_(left + 135 + 2, top + 22 + 2, 0), "the shield tab's add button");
            assertTrue(site.center.isShieldActive());
            assertEquals(List.of(), host.failures());
        } finally {
            // Closes the screen so that later tests do not find it still open.
            Minecraft.m_91087_().m_91152_(null);
            site.remove();
            host.leave("B12a");
        }
    }

    // JourneyMap is installed and starts the mod's plugin with its client API, which records the waypoints shown.
    private static void journeyMapInstalled(List<Waypoint> shown) {
        // Registers a container with the id "journeymap", so the mod list reports it as loaded;
        // its owning file is null.
        ModList.get().addMod(new ModContainer(new IModInfo() {
            public String getModId() { return "journeymap"; }
            public String getDisplayName() { return "JourneyMap"; }
            public IModFileInfo getOwningFile() { return null; }
        }));
        new JourneyMapPlugin().initialize(new IClientAPI() {
            public void subscribe(String modId, EnumSet<ClientEvent.Type> types) { }
            public List<Waypoint> getWaypoints(String modId) { return List.copyOf(shown); }
            public void show(Waypoint waypoint) { shown.removeIf(w -> w.getId().equals(waypoint.getId())); shown.add(waypoint); }
            public void remove(Waypoint waypoint) { shown.remove(waypoint); }
        });
    }

    /**
     * Walks from the runtime class up through each superclass, and the first class declaring the
     * name wins. An int field comes back boxed, so Integer.class casts it, and a missing field
     * ends in NoSuchFieldException.
     */
    private static <T> T field(Object owner, String name, Class<T> type) throws ReflectiveOperationException {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return type.cast(field.get(owner));
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
