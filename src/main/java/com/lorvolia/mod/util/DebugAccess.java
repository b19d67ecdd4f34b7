package com.lorvolia.mod.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Client-side debug rights of the local player. Creative and spectator players may debug,
 * operators (permission level 2) as well; overlays are only hidden on request and only for them.
 */
public final class DebugAccess {
    /**
     * Static, so a hide request survives world changes until reset() runs.
     */
    private static boolean overlayHidden = false;

    public static boolean isDebugAllowed() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // No local player, as before joining a world, means no rights.
        return player != null && (player.m_7500_() || player.m_5833_());
    }

    public static boolean hasDebugAccess() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Permission level 2 or higher, or creative or spectator, is enough.
        return player != null && (player.m_20310_(2) || isDebugAllowed());
    }

    /**
     * A hide request outlives a loss of access, but is not applied until access returns.
     */
    public static boolean isOverlayHidden() {
        return overlayHidden && hasDebugAccess();
    }

    public static void reset() {
        overlayHidden = false;
    }
}
