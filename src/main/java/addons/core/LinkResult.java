/*
 * Six outcome constants with no behaviour: SUCCESS and five named failure cases.
 */
package addons.core;

public enum LinkResult {
    SUCCESS,
    ALREADY_LINKED,
    PLAYER_ALREADY_LINKED,
    DISCORD_ALREADY_LINKED,
    DATA_NOT_FOUND,
    SAVE_FAILED
}
