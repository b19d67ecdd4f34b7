// Stand-in for Minecraft's ConfirmScreen: a yes/no prompt that reports the answer to a callback.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected final BooleanConsumer f_95649_;
    private final Component message;
    private final Component yesButton;
    private final Component noButton;
    private int delayTicker;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButton,
                         Component noButton) {
        super(title);
        // The callback is only stored here: no buttons are added, unlike Minecraft, whose yes and
        // no buttons call it.
        this.f_95649_ = callback;
        this.message = message;
        this.yesButton = yesButton;
        this.noButton = noButton;
    }

    public void m_95663_(int delay) {
        this.delayTicker = delay;
    }
}
