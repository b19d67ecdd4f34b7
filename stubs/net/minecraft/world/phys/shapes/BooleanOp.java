// Stand-in for Minecraft's BooleanOp: a boolean function used to combine shapes.
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    BooleanOp f_82689_ = (a, b) -> a && b;

    boolean m_82704_(boolean a, boolean b);
}
