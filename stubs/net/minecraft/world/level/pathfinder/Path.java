// Stand-in for Minecraft's Path: a list of nodes walked one by one.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    public BlockPos m_77406_() {
        return target;
    }

    // A path that is only its target.
    public Path(BlockPos target) {
        this(List.of(new Node(target.m_123341_(), target.m_123342_(), target.m_123343_())), target, true);
    }

    public void m_77374_() {
        nextNodeIndex++;
    }

    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    public int m_77398_() {
        return nodes.size();
    }

    public int m_77399_() {
        return nextNodeIndex;
    }

    public Node m_77375_(int index) {
        return nodes.get(index);
    }

    // Where the entity should stand at the next node: the node's bottom centre, widened by the entity's width.
    public Vec3 m_77380_(Entity entity) {
        Node node = nodes.get(nextNodeIndex);
        double offset = (int) (entity.m_20205_() + 1.0F) * 0.5;
        return new Vec3(node.f_77271_ + offset, node.f_77272_, node.f_77273_ + offset);
    }

    @Override
    public String toString() {
        return "Path{target=" + target + ", reached=" + reached + ", nodes=" + nodes.size() + "}";
    }
}
