package menu;

/**
 * Callback for state changes of an inspected player.
 */
public interface PlayerStateListener {

	/**
	 * Called when the state of the target player changes.
	 *
	 * @param online whether the target player is online.
	 */
	void onStateChanged(boolean online);
}
