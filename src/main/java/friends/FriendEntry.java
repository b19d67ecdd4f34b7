package friends;

import java.util.UUID;

/**
 * One row of the friend screen.
 */
public record FriendEntry(UUID uuid, String name, boolean isOnline) {
}
