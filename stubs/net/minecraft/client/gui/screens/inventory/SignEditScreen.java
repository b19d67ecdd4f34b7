// Stand-in for Minecraft's SignEditScreen: the sign text editor.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;

public class SignEditScreen extends net.minecraft.client.gui.screens.Screen {
    public final String[] f_99258_ = new String[4];

    public SignEditScreen(Component title) {
        super(title);
    }
}
