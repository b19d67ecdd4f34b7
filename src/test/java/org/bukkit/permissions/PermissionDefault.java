package org.bukkit.permissions;

// Test double of Bukkit's permission defaults.
public enum PermissionDefault {
    /**
     * Only these two defaults exist here.
     */
    TRUE,
    FALSE
}
