/*
 * Holds one static PluginManager with permissions in a concurrent map keyed by name. addPermission
 * replaces any entry with the same name, getPermission returns null for an unknown name, and
 * recalculatePermissionDefaults does nothing.
 */
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.permissions.Permission;

// Test double of the Bukkit API that the mod's permission bridge finds by reflection.
public final class Bukkit {
    private static final PluginManager PLUGIN_MANAGER = new PluginManager();

    public static PluginManager getPluginManager() {
        return PLUGIN_MANAGER;
    }

    public static final class PluginManager {
        private final Map<String, Permission> permissions = new ConcurrentHashMap<>();

        public Permission getPermission(String name) {
            return permissions.get(name);
        }

        public void addPermission(Permission permission) {
            permissions.put(permission.name, permission);
        }

        public void recalculatePermissionDefaults(Permission permission) {
        }
    }
}
