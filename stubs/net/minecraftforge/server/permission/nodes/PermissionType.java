// Stand-in for Forge's PermissionType: the value type of a permission node (boolean, int, string...).
package net.minecraftforge.server.permission.nodes;

public final class PermissionType<T> {
    private final String typeName;

    PermissionType(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
