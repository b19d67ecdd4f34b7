package org.bukkit.permissions;

// Test double of a Bukkit permission: a name and its default.
public final class Permission {
    public final String name;
    /**
     * Mutable through setDefault, while the name stays fixed.
     */
    public PermissionDefault defaultValue;

    public Permission(String name, PermissionDefault defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public void setDefault(PermissionDefault defaultValue) {
        this.defaultValue = defaultValue;
    }
}
