// Stand-in for Minecraft's DisconnectedScreen: shows why the connection ended.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Component reason;
    private int f_95991_;

    /**
     * The parent is dropped here; Minecraft returns to it.
     */
    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
        this.reason = reason;
    }
}
