/*
 * Keeps what the client shows while spectating another player. setMessage and setHeldItem store
 * their data together with the UUID of the player it belongs to. The getters return that data only
 * while getSpectatedPlayer finds a player whose m_142081_ value equals that UUID; otherwise they
 * give null or the empty stack. clear resets everything, but only once no player is being
 * spectated.
 */
package clienthooks;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class SpectatorState {

    private static UUID spectatorId;
    private static SpectatorMessage message;
    /**
     * Starts as the empty-stack constant, so getHeldItem never returns null.
     */
    private static ItemStack heldItem = ItemStack.f_41583_;

    @Nullable
    public static AbstractClientPlayer getSpectatedPlayer() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer localPlayer = minecraft.f_91074_;
        // Returns null unless a local player exists and passes the m_5833_ check.
        if (localPlayer == null || !localPlayer.m_5833_()) {
            return null;
        }
        // The m_91288_ entity must be a client player other than the local one and must fail the
        // m_146910_ check.
        return minecraft.m_91288_() instanceof AbstractClientPlayer player
                && player != localPlayer
                && !player.m_146910_()
                                ? player
                                : null;
    }

    public static void setMessage(
            UUID spectatorId,
            @Nullable Component message,
            @Nullable Component subMessage,
            float progress) {
        SpectatorState.spectatorId = spectatorId;
        // A null main message drops any earlier message, even when a sub-message or progress is
        // passed.
        SpectatorState.message = message == null
                ? null
                : new SpectatorMessage(message, subMessage, progress);
    }

    public static void setHeldItem(UUID spectatorId, ItemStack stack) {
        // Both setters overwrite the same spectatorId, so setting a held item for one player hides
        // a message stored for a different player.
        SpectatorState.spectatorId = spectatorId;
        SpectatorState.heldItem = stack.m_41777_();
    }

    @Nullable
    public static SpectatorMessage getMessage() {
        AbstractClientPlayer player = getSpectatedPlayer();
        return player == null || !player.m_142081_().equals(spectatorId)
                ? null
                : message;
    }

    public static ItemStack getHeldItem() {
        AbstractClientPlayer player = getSpectatedPlayer();
        return player == null || !player.m_142081_().equals(spectatorId)
                ? ItemStack.f_41583_
                : heldItem;
    }

    public static void clear() {
        // Nothing is cleared while a spectated player is still found, so calling this every frame
        // keeps the data for the current target.
        if (getSpectatedPlayer() == null) {
            spectatorId = null;
            message = null;
            heldItem = ItemStack.f_41583_;
        }
    }

    public record SpectatorMessage(
            Component message,
            @Nullable Component subMessage,
            float progress) {
    }
}
