// Stand-in for Mojang's Window: the game window's sizes.
package com.mojang.blaze3d.platform;

public class Window {
    // The game's default 854x480 window at its automatic GUI scale of 2.
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
