// Stand-in for Minecraft's KeyboardHandler: keyboard input settings.
package net.minecraft.client;

public class KeyboardHandler {
    private boolean sendRepeatsToGui;

    public void m_90926_(boolean sendRepeatsToGui) {
        this.sendRepeatsToGui = sendRepeatsToGui;
    }
}
