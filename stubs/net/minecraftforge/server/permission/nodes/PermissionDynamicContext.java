// Stand-in for Forge's PermissionDynamicContext: an extra value (e.g. a target) passed along a permission query.
package net.minecraftforge.server.permission.nodes;

public final class PermissionDynamicContext<T> {
}
