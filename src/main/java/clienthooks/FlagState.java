/*
 * Holds one static boolean that every reader shares; it is false until setFlag is called.
 */
package clienthooks;

public final class FlagState {
    private static boolean flag = false;

    public static boolean isFlag() {
        return flag;
    }

    public static void setFlag(boolean flag) {
        FlagState.flag = flag;
    }
}
