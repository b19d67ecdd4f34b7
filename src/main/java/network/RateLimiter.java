/*
 * Counts requests per player and per action name in fixed time windows, and refuses a request once
 * the current window's count has reached the limit. Counts live in a static map keyed by the
 * player's UUID and stay there until clearPlayer removes that player.
 */
package network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class RateLimiter {
    private static final Map<UUID, Map<String, RequestWindow>> requestCounts = new HashMap<>();

    public static boolean tryAcquire(ServerPlayer player, String action, int maxRequests, long windowMillis) {
        long now = System.currentTimeMillis();
        Map<String, RequestWindow> actions = requestCounts.computeIfAbsent(player.m_142081_(), ignored -> new HashMap<>());
        RequestWindow current = actions.get(action);

        // Example: limit 3, window 1000 ms; calls at 0, 100 and 200 pass, 300 is refused, and a
        // call at 1000 starts a new window.
        if (current == null || now - current.startedAt() >= windowMillis) {
            actions.put(action, new RequestWindow(now, 1));
            return true;
        }

        if (current.count() >= maxRequests) {
            return false;
        }

        actions.put(action, new RequestWindow(current.startedAt(), current.count() + 1));
        return true;
    }

    public static void clearPlayer(UUID playerId) {
        requestCounts.remove(playerId);
    }

    private record RequestWindow(long startedAt, int count) {
    }
}
