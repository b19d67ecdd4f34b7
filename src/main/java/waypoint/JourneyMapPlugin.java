/*
 * Mirrors a list of bases into JourneyMap as persistent waypoints whose ids are "base_" + baseId.
 * setBases stores the list statically and syncs at once if a plugin is initialized; otherwise
 * initialize syncs the stored list. Syncing rebuilds basesById, removes prefixed waypoints no
 * longer listed and shows each entry, while the updating flag makes onEvent ignore events that
 * arrive meanwhile.
 */
package waypoint;

import network2.BaseListPacket;

import addons2.AddonsMod;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import journeymap.client.api.ClientPlugin;
import journeymap.client.api.IClientAPI;
import journeymap.client.api.IClientPlugin;
import journeymap.client.api.display.Waypoint;
import journeymap.client.api.event.ClientEvent;
import journeymap.client.api.event.WaypointEvent;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

@ClientPlugin
public final class JourneyMapPlugin implements IClientPlugin {
    private static final String WAYPOINT_PREFIX = "base_";
    /**
     * Set by initialize and read by the static setBases and roleRank, which both treat null as not
     * yet initialized.
     */
    private static volatile JourneyMapPlugin instance;
    private static List<BaseListPacket.Entry> bases = List.of();
    private final Map<String, BaseListPacket.Entry> basesById = new HashMap<>();
    private IClientAPI clientApi;
    /**
     * True only while syncWaypoints runs; it is reset in finally, so an exception cannot leave
     * events ignored.
     */
    private boolean updating;

    public static void setBases(List<BaseListPacket.Entry> list) {
        bases = List.copyOf(list);
        JourneyMapPlugin current = instance;
        if (current != null && current.clientApi != null) {
            current.syncWaypoints(bases);
        }
    }

    @Override
    public String getModId() {
        return "tcdeuaddons";
    }

    @Override
    public void initialize(IClientAPI api) {
        clientApi = api;
        instance = this;

        api.subscribe("tcdeuaddons", EnumSet.of(
                ClientEvent.Type.WAYPOINT,
                ClientEvent.Type.MAPPING_STARTED
        ));

        syncWaypoints(bases);
        DeathPointRemover.removeDeathPoints();
    }

    @Override
    public void onEvent(ClientEvent event) {
        if (updating) {
            return;
        }

        if (event.type == ClientEvent.Type.MAPPING_STARTED) {
            syncWaypoints(bases);
            DeathPointRemover.removeDeathPoints();
            return;
        }

        if (event instanceof WaypointEvent.WaypointDeletedEvent deletedEvent) {
            Waypoint waypoint = deletedEvent.getWaypoint();
            // Waypoints of other mods, and ids absent from basesById, are left alone.
            if (!"tcdeuaddons".equals(waypoint.getModId())) {
                return;
            }
            BaseListPacket.Entry point = basesById.get(waypoint.getId());
            if (point == null) {
                return;
            }

            // Base waypoints cannot be deleted; they are shown again right away
            if (event.isCancellable()) {
                event.cancel();
            }
            updateWaypoint(point);
        }
    }

    private void syncWaypoints(List<BaseListPacket.Entry> entries) {
        if (clientApi == null) {
            return;
        }

        updating = true;
        try {
            basesById.clear();
            for (BaseListPacket.Entry entry : entries) {
                // A repeated baseId overwrites the earlier entry here, though updateWaypoint below
                // still runs for both under the same id.
                basesById.put(waypointId(entry), entry);
            }

            // This is a copy because clientApi.remove is called inside the loop. Only ids with the
            // base_ prefix are candidates, so other waypoints of this mod survive.
            List<Waypoint> existing = List.copyOf(clientApi.getWaypoints("tcdeuaddons"));
            for (Waypoint waypoint : existing) {
                if (!waypoint.getId().startsWith(WAYPOINT_PREFIX)) {
                    continue;
                }
                if (!basesById.containsKey(waypoint.getId())) {
                    clientApi.remove(waypoint);
                }
            }

            for (BaseListPacket.Entry entry : entries) {
                updateWaypoint(entry);
            }
        } finally {
            updating = false;
        }
    }

    private void updateWaypoint(BaseListPacket.Entry point) {
        try {
            // Any exception for one entry is logged and skipped, so the remaining entries of a
            // sync are still shown.
            ResourceKey<Level> dimension = ResourceKey.m_135785_(
                    Registry.f_122819_,
                    point.dimension()
            );
            int colour = findColor(waypointId(point), point.color());
            Waypoint waypoint = new Waypoint(
                    "tcdeuaddons",
                    waypointId(point),
                    waypointName(point),
                    dimension,
                    point.position()
            ).setColor(colour).setPersistent(true).setEditable(true);

            clientApi.show(waypoint);
        } catch (Exception e) {
            AddonsMod.LOGGER.warn("Unable to update JourneyMap waypoint for base {}", point.baseId(), e);
        }
    }

    // Keeps a colour the user picked in JourneyMap over the server's default
    private int findColor(String id, int fallback) {
        // Takes the first waypoint with the same id and a non-null colour, read before show
        // replaces it.
        for (Waypoint waypoint : clientApi.getWaypoints("tcdeuaddons")) {
            if (id.equals(waypoint.getId()) && waypoint.getColor() != null) {
                return waypoint.getColor();
            }
        }
        return fallback;
    }

    private static String waypointId(BaseListPacket.Entry point) {
        return WAYPOINT_PREFIX + point.baseId();
    }

    private static String waypointName(BaseListPacket.Entry point) {
        // For example, ownerName Foo with role ADMIN gives "Foo's Base - (Admin)". The switch has
        // no default, so a new role constant must be added here and in roleRank.
        return point.ownerName() + "'s Base - (" + switch (point.role()) {
            case OWNER -> "Owner";
            case ADMIN -> "Admin";
            case TRUSTED -> "Trusted";
            case MEMBER -> "Member";
        } + ")";
    }

    public static int roleRank(String displayId) {
        JourneyMapPlugin current = instance;
        BaseListPacket.Entry entry = current == null ? null : current.basesById.get(displayId);
        // Example: the id of an ADMIN base ranks 1, and any id ranks Integer.MAX_VALUE while no
        // plugin is initialized.
        return entry == null ? Integer.MAX_VALUE : switch (entry.role()) {
            case OWNER -> 0;
            case ADMIN -> 1;
            case TRUSTED -> 2;
            case MEMBER -> 3;
        };
    }
}
