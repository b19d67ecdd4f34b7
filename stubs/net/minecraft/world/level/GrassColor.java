// Stand-in for Minecraft's GrassColor: grass colour for a climate, blended between a dry and a lush green.
package net.minecraft.world.level;

public class GrassColor {
    private static final int DRY = 0xBFB755;
    private static final int LUSH = 0x47CD33;

    public static int m_46415_(double temperature, double downfall) {
        double t = Math.max(0.0, Math.min(1.0, temperature));
        // The game samples a colormap image here, not a two-colour blend.
        double lushness = Math.max(0.0, Math.min(1.0, downfall)) * t;
        int red = blend(DRY >> 16 & 0xFF, LUSH >> 16 & 0xFF, lushness);
        int green = blend(DRY >> 8 & 0xFF, LUSH >> 8 & 0xFF, lushness);
        int blue = blend(DRY & 0xFF, LUSH & 0xFF, lushness);
        return red << 16 | green << 8 | blue;
    }

    private static int blend(int from, int to, double amount) {
        return (int) Math.round(from + (to - from) * amount);
    }
}
