// Stand-in for Forge's PermissionTypes: the built-in permission value types.
package net.minecraftforge.server.permission.nodes;

public final class PermissionTypes {
    /**
     * Only BOOLEAN is defined. Forge also defines INTEGER, STRING and COMPONENT.
     */
    public static final PermissionType<Boolean> BOOLEAN = new PermissionType<>("boolean");
}
