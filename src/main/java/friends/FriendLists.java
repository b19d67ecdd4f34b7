package friends;

import java.util.List;

import clienthooks.FriendList;

/**
 * The client's copy of the three friend screen lists, replaced as a whole on each sync. The
 * friend ids also go to FriendList, which nameplates and targeting read.
 */
public final class FriendLists {
    /**
     * volatile: another thread sees a new list as soon as it is assigned. The three lists are
     * swapped one after another, not together.
     */
    private static volatile List<FriendEntry> online = List.of();
    private static volatile List<FriendEntry> friends = List.of();
    private static volatile List<FriendEntry> requests = List.of();

    public static void set(List<FriendEntry> online, List<FriendEntry> friends, List<FriendEntry> requests) {
        // Copies, so later changes to the caller's lists do not show here. copyOf also throws on a
        // null list or a null entry.
        FriendLists.online = List.copyOf(online);
        FriendLists.friends = List.copyOf(friends);
        FriendLists.requests = List.copyOf(requests);
        // Built from the argument rather than the stored copy. Both hold the same entries, in the
        // same order.
        FriendList.setFriends(friends.stream().map(FriendEntry::uuid).toList());
    }

    public static List<FriendEntry> getOnline() {
        return online;
    }

    public static List<FriendEntry> getFriends() {
        return friends;
    }

    public static List<FriendEntry> getRequests() {
        return requests;
    }
}
