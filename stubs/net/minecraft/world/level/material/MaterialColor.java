// Stand-in for Minecraft's MaterialColor: a map colour.
package net.minecraft.world.level.material;

/**
 * Only two of the game's colours are here, and neither carries an id.
 */
public class MaterialColor {
    public static final MaterialColor f_76398_ = new MaterialColor(0);
    public static final MaterialColor f_76399_ = new MaterialColor(0x7FB238);

    private final int color;

    public MaterialColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "MaterialColor{" + Integer.toHexString(color) + "}";
    }
}
