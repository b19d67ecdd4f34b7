// Stand-in for Minecraft's DeathScreen: the "you died" screen with its exit buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private int f_95906_;
    private final boolean f_95908_;
    private final List<Button> f_169295_ = new ArrayList<>();

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(causeOfDeath);
        this.f_95908_ = hardcore;
    }

    @Override
    public void m_96624_() {
        // This only counts ticks; Minecraft's screen also enables its exit buttons once the count
        // reaches 20.
        f_95906_++;
    }

    private void m_95934_() {
        f_96541_.m_91152_(null);
    }
}
