/*
 * Checks the permission wiring. Every public static PermissionNode in PermissionNodes must be
 * among the host's gathered nodes. Each top-level command must have a Bukkit permission named
 * minecraft.command.<name> that defaults to TRUE. A non-op player gets "Unknown command" for
 * /ptime until opped.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import com.mojang.brigadier.tree.CommandNode;
import host.Host;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import org.bukkit.Bukkit;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.junit.jupiter.api.Test;
import permissions.PermissionNodes;
import server.state.ServerKeyState;
import testsupport.TestHost;

// S4: nodes gathered, command names recorded and opened through the Bukkit bridge, the node checked.
class S4PermissionsTest {
    private final Host host = TestHost.get();

    @Test
    void everyDeclaredNodeIsGathered() throws IllegalAccessException {
        // getFields returns only public fields, and the test keeps only static ones of exactly
        // PermissionNode type, so other nodes go unchecked.
        for (Field field : PermissionNodes.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == PermissionNode.class) {
                assertTrue(host.permissionNodes().contains(field.get(null)), field.getName());
            }
        }
    }

    @Test
    void registeredCommandsAreOpenedToBukkitByName() {
        // Only the root's children are checked: top-level command names, not subcommands.
        for (CommandNode<?> command : host.commands().getRoot().getChildren()) {
            Permission permission = Bukkit.getPluginManager().getPermission("minecraft.command." + command.getName());
            assertNotNull(permission, command.getName());
            assertEquals(PermissionDefault.TRUE, permission.defaultValue);
        }
    }

    @Test
    void aPlayerWithoutTheNodeIsRefused() {
        // The key is switched on first because an inactive key already answers "Unknown command",
        // and the refusal here must come from the missing node.
        ServerKeyState.setStatus(true, 1);
        host.join("S4");
        try {
            assertTrue(host.run("S4", "/ptime reset").get(0).startsWith("Unknown command"));
            host.op("S4");
            // After op the same command runs and answers with exactly one line.
            assertEquals(List.of("Time reset for S4."), host.run("S4", "/ptime reset"));
        } finally {
            host.leave("S4");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
