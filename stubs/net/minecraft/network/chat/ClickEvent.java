// Stand-in for Minecraft's ClickEvent: what clicking a chat component does.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    /**
     * Only two of the game's click actions exist in this stub.
     */
    public enum Action {
        OPEN_URL,
        COPY_TO_CLIPBOARD
    }
}
