// Stand-in for Forge's ServerChatEvent: a player's chat line on the server; canceling drops it.
package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class ServerChatEvent extends Event {
    private final String message;
    private final ServerPlayer player;
    /**
     * Final and without a setter here, unlike Forge's ServerChatEvent, whose setComponent lets
     * listeners replace the broadcast line.
     */
    private final Component component;

    public ServerChatEvent(ServerPlayer player, String message, Component component) {
        this.player = player;
        this.message = message;
        this.component = component;
    }

    public String getMessage() {
        return message;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Component getComponent() {
        return component;
    }
}
