/*
 * Keeps static memory of the inspected target for the inspect screens to share. Each value holds
 * the last one set until it is overwritten or clear is called.
 */
package base.screen;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public final class InvSeeState {

    private static UUID target;
    private static String name;
    private static Player inspectedPlayer;
    private static boolean openingInvSeeRecipes;

    public static void set(UUID uuid, String targetName) {
        target = uuid;
        name = targetName;
    }

    public static void setPlayer(Player player) {
        // The player must not be null, as its id and name are read right after.
        inspectedPlayer = player;
        set(player.m_142081_(), player.m_7755_().getString());
    }

    public static UUID target() {
        return target;
    }

    public static String name() {
        return name;
    }

    public static boolean active() {
        return target != null;
    }

    public static Player player() {
        return inspectedPlayer;
    }

    public static void prepareRecipeScreen() {
        // Arms a one-shot flag only when a target is set. consumeRecipeScreenFlag returns it and
        // resets it to false, so a second read without a new prepare yields false.
        openingInvSeeRecipes = active();
    }

    public static boolean consumeRecipeScreenFlag() {
        boolean value = openingInvSeeRecipes;
        openingInvSeeRecipes = false;
        return value;
    }

    public static void clear() {
        target = null;
        name = null;
        inspectedPlayer = null;
        openingInvSeeRecipes = false;
    }
}
