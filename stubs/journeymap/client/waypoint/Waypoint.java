// Stand-in for JourneyMap's own Waypoint: a stored waypoint with origin, display id, position and dimensions.
package journeymap.client.waypoint;

import net.minecraft.core.BlockPos;

import java.util.Collection;
import java.util.List;

public class Waypoint {
    private final String name;
    private final String origin;
    private final String displayId;
    private final BlockPos blockPos;
    private final Collection<String> dimensions;
    private final boolean deathPoint;

    public Waypoint(String name, String origin, String displayId, BlockPos blockPos, Collection<String> dimensions,
            boolean deathPoint) {
        this.name = name;
        this.origin = origin;
        this.displayId = displayId;
        this.blockPos = blockPos;
        this.dimensions = List.copyOf(dimensions);
        this.deathPoint = deathPoint;
    }

    public String getName() {
        return name;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDisplayId() {
        return displayId;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Collection<String> getDimensions() {
        return dimensions;
    }

    public boolean isDeathPoint() {
        return deathPoint;
    }
}
