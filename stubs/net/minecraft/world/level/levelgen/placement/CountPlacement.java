// Stand-in for Minecraft's CountPlacement: repeats a position a number of times.
package net.minecraft.world.level.levelgen.placement;

public class CountPlacement extends PlacementModifier {
    private final int count;

    private CountPlacement(int count) {
        this.count = count;
    }

    public static CountPlacement m_191628_(int count) {
        return new CountPlacement(count);
    }

    @Override
    public String toString() {
        return "CountPlacement{" + count + "}";
    }
}
