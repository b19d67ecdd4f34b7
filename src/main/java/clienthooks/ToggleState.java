/*
 * Holds one static on/off switch that starts enabled and changes only through setEnabled.
 */
package clienthooks;

public final class ToggleState {
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ToggleState.enabled = enabled;
    }
}
