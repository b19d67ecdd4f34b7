/*
 * Passes every argument unchanged to ConfirmScreen and differs from it only in that m_7043_
 * returns false on every call.
 */
package base.screen;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;

public class NoEscapeConfirmScreen extends ConfirmScreen {

    public NoEscapeConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButtonMessage, Component noButtonMessage) {
        super(callback, title, message, yesButtonMessage, noButtonMessage);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
