/*
 * Stores the friend UUIDs last received. setFriends replaces the contents, and getFriends hands
 * out the live list itself.
 */
package clienthooks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FriendList {
    /**
     * Single calls on this synchronized list are locked, but iterating it still needs a
     * synchronized block on the list.
     */
    private static final List<UUID> friends = Collections.synchronizedList(new ArrayList<>());

    public static void setFriends(List<UUID> list) {
        friends.clear();
        friends.addAll(list);
    }

    public static List<UUID> getFriends() {
        return friends;
    }
}
