package friends;

/**
 * The tabs of the friend screen. A FriendActionPacket carries the tab it was sent from: a player
 * on the online tab is asked for friendship, one on the friends tab is removed.
 */
public enum FriendTab {
    ONLINE,
    FRIENDS,
    /**
     * On this tab the target is a player whose request is accepted.
     */
    REQUESTS
}
