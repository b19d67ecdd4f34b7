// Stand-in for Minecraft's Material: a block material with its map colour and solidity.
package net.minecraft.world.level.material;

public class Material {
    public static final Material f_76278_ = new Material(MaterialColor.f_76399_, true);
    public static final Material f_76279_ = new Material(MaterialColor.f_76399_, true);

    private final MaterialColor color;
    private final boolean solid;

    public Material(MaterialColor color, boolean solid) {
        this.color = color;
        this.solid = solid;
    }

    public MaterialColor m_76339_() {
        return color;
    }

    public boolean m_76333_() {
        return solid;
    }
}
