// Stand-in for Forge's PermissionGatherEvent: Nodes collects the permission nodes mods declare.
package net.minecraftforge.server.permission.events;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final Set<PermissionNode<?>> nodes = new LinkedHashSet<>();

        public Collection<PermissionNode<?>> getNodes() {
            return Collections.unmodifiableCollection(nodes);
        }

        public void addNodes(PermissionNode<?>... newNodes) {
            Collections.addAll(nodes, newNodes);
        }
    }
}
