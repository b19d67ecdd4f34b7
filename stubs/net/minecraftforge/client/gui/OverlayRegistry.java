// Stand-in for Forge's OverlayRegistry: the ordered list of HUD overlay layers.
package net.minecraftforge.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OverlayRegistry {
    /**
     * Entries here have no enabled flag, while Forge's can be switched with enableOverlay.
     */
    public record OverlayEntry(String displayName, IIngameOverlay overlay) {
    }

    private static final List<OverlayEntry> ORDERING = new ArrayList<>();

    public static synchronized IIngameOverlay registerOverlayBottom(String displayName, IIngameOverlay overlay) {
        ORDERING.add(0, new OverlayEntry(displayName, overlay));
        return overlay;
    }

    public static synchronized IIngameOverlay registerOverlayTop(String displayName, IIngameOverlay overlay) {
        ORDERING.add(new OverlayEntry(displayName, overlay));
        return overlay;
    }

    public static synchronized List<OverlayEntry> orderedEntries() {
        return Collections.unmodifiableList(new ArrayList<>(ORDERING));
    }
}
