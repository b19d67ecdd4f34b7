/*
 * Four outcome constants with no behaviour: SUCCESS and three named failure cases.
 */
package addons.core;

public enum UnlinkResult {
    SUCCESS,
    NOT_LINKED,
    DATA_NOT_FOUND,
    SAVE_FAILED
}
