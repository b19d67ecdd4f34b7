/*
 * Orders JourneyMap waypoints so that this mod's base waypoints come first, by role rank and then
 * case-insensitive name; any two other waypoints compare as equal.
 */
package waypoint;

import journeymap.client.waypoint.Waypoint;

public final class BaseWaypointSorter {
    private static final String WAYPOINT_PREFIX = "base_";

    public static boolean isBaseWaypoint(Waypoint waypoint) {
        return waypoint != null
                && "tcdeuaddons".equals(waypoint.getOrigin())
                && waypoint.getDisplayId() != null
                && waypoint.getDisplayId().startsWith(WAYPOINT_PREFIX);
    }

    public static int compare(Waypoint a, Waypoint b) {
        boolean aBase = isBaseWaypoint(a);
        boolean bBase = isBaseWaypoint(b);
        if (aBase != bBase) {
            return aBase ? -1 : 1;
        }
        if (!aBase) {
            return 0;
        }
        // JourneyMapPlugin.roleRank gives OWNER 0 through MEMBER 3, and Integer.MAX_VALUE for an
        // unknown id, which sorts last among bases.
        int roleCompare = Integer.compare(rank(a), rank(b));
        if (roleCompare != 0) {
            return roleCompare;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }

    private static int rank(Waypoint waypoint) {
        return JourneyMapPlugin.roleRank(waypoint.getDisplayId());
    }
}
