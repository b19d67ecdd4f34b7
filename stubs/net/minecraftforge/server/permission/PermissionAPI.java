// Stand-in for Forge's PermissionAPI: answers permission queries; without a permission plugin the node's default resolver decides.
package net.minecraftforge.server.permission;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.PermissionDynamicContext;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        // The default resolver always decides. Forge asks the active permission handler.
        return node.getDefaultResolver().resolve(player, player.m_142081_(), context);
    }
}
