package permissions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

/**
 * Central registry of all permission nodes used by LorvoLiaAddons.
 *
 * Nodes are namespaced under "tcdeuaddons.", e.g.:
 *   tcdeuaddons.baseowner
 *   etc.
 *
 * Default resolvers return false (deny) for all nodes; access is granted by a
 * permission provider or by Bukkit permissions.
 */
public class PermissionNodes {

    // ── Reflection caches ─────────────────────────────────────────────────────

    // Cache of bridge$getBukkitEntity() lookups keyed by runtime player class.
    // Empty value means the lookup has already failed for that class.
    private static final Map<Class<?>, Optional<Method>> BUKKIT_METHOD_CACHE = new ConcurrentHashMap<>();

    // Set of current command names, populated by setCommandNames()
    private static final Set<String> commandNames = ConcurrentHashMap.newKeySet();

    // Cached reflective handle to Permissible#hasPermission(String).
    // volatile + synchronized in getBukkitHasPermissionMethod
    // is a standard double-checked-init.
    private static volatile Method bukkitHasPermissionMethod = null;

    // ── Default resolver (always false) ──────────────────────────────────────

    private static final PermissionNode.PermissionResolver<Boolean> DEFAULT_RESOLVER = (p, u, ctx) -> false;

    // ── Nodes ─────────────────────────────────────────────────────────────────

    /** Supply drop node. **/
    public static final PermissionNode<Boolean> SUPPLY_DROP =
        new PermissionNode<>("tcdeuaddons", "supplydrop", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Toggle vanish. **/
    public static final PermissionNode<Boolean> VANISH =
        new PermissionNode<>("tcdeuaddons", "vanish", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Hydrate node. **/
    public static final PermissionNode<Boolean> HYDRATE =
        new PermissionNode<>("tcdeuaddons", "hydrate", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Base owner node. **/
    public static final PermissionNode<Boolean> BASE_OWNER =
        new PermissionNode<>("tcdeuaddons", "baseowner", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Base coordinates node. **/
    public static final PermissionNode<Boolean> BASE_COORDINATES =
        new PermissionNode<>("tcdeuaddons", "base.coordinates", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Base teleport node. **/
    public static final PermissionNode<Boolean> BASE_TELEPORT =
        new PermissionNode<>("tcdeuaddons", "base.teleport", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Access to other players' bases. **/
    public static final PermissionNode<Boolean> BASE_OTHERS =
        new PermissionNode<>("tcdeuaddons", "base.others", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Breaking in other players' bases. **/
    public static final PermissionNode<Boolean> BASE_OTHERS_BREAK =
        new PermissionNode<>("tcdeuaddons", "base.others.break", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Transferring other players' bases. **/
    public static final PermissionNode<Boolean> BASE_OTHERS_TRANSFER =
        new PermissionNode<>("tcdeuaddons", "base.others.transfer", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Allows clearing the player's inventory. **/
    public static final PermissionNode<Boolean> CLEAR_INVENTORY =
        new PermissionNode<>("tcdeuaddons", "clearinventory", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Allows clearing the inventory of another player. **/
    public static final PermissionNode<Boolean> CLEAR_INVENTORY_OTHERS =
        new PermissionNode<>("tcdeuaddons", "clearinventory.others", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Allows viewing other players' inventories (/invsee). **/
    public static final PermissionNode<Boolean> INVSEE =
        new PermissionNode<>("tcdeuaddons", "invsee", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Allows editing other players' inventories (/invsee edit mode). **/
    public static final PermissionNode<Boolean> INVSEE_EDITABLE =
        new PermissionNode<>("tcdeuaddons", "invsee.editable", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    // ── Vault / storage nodes ──────────────────────────────────────────────────

    /** Allows opening the vault. **/
    public static final PermissionNode<Boolean> VAULT =
        new PermissionNode<>("tcdeuaddons", "vault", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Vault row expansion: 2 rows (18 slots). **/
    public static final PermissionNode<Boolean> VAULT_ROWS_2 =
        new PermissionNode<>("tcdeuaddons", "vault.rows.2", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Vault row expansion: 3 rows (27 slots). **/
    public static final PermissionNode<Boolean> VAULT_ROWS_3 =
        new PermissionNode<>("tcdeuaddons", "vault.rows.3", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Vault row expansion: 4 rows (36 slots). **/
    public static final PermissionNode<Boolean> VAULT_ROWS_4 =
        new PermissionNode<>("tcdeuaddons", "vault.rows.4", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Vault row expansion: 5 rows (45 slots). **/
    public static final PermissionNode<Boolean> VAULT_ROWS_5 =
        new PermissionNode<>("tcdeuaddons", "vault.rows.5", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Vault row expansion: 6 rows (54 slots). **/
    public static final PermissionNode<Boolean> VAULT_ROWS_6 =
        new PermissionNode<>("tcdeuaddons", "vault.rows.6", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Allows opening your own enderchest. **/
    public static final PermissionNode<Boolean> ENDERCHEST =
        new PermissionNode<>("tcdeuaddons", "enderchest", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Enderchest row expansion: 4 rows (36 slots). **/
    public static final PermissionNode<Boolean> ENDERCHEST_ROWS_4 =
        new PermissionNode<>("tcdeuaddons", "enderchest.rows.4", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Enderchest row expansion: 5 rows (45 slots). **/
    public static final PermissionNode<Boolean> ENDERCHEST_ROWS_5 =
        new PermissionNode<>("tcdeuaddons", "enderchest.rows.5", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Enderchest row expansion: 6 rows (54 slots). **/
    public static final PermissionNode<Boolean> ENDERCHEST_ROWS_6 =
        new PermissionNode<>("tcdeuaddons", "enderchest.rows.6", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Allows opening another player's enderchest. **/
    public static final PermissionNode<Boolean> ENDERCHEST_OTHERS =
        new PermissionNode<>("tcdeuaddons", "enderchest.others", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Allows opening another player's vault. **/
    public static final PermissionNode<Boolean> VAULT_OTHERS =
        new PermissionNode<>("tcdeuaddons", "vault.others", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    // ── Other command nodes ────────────────────────────────────────────────────

    /** Antidote node. **/
    public static final PermissionNode<Boolean> ANTIDOTE =
        new PermissionNode<>("tcdeuaddons", "antidote", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Allows setting a player's time (/ptime). **/
    public static final PermissionNode<Boolean> PTIME =
        new PermissionNode<>("tcdeuaddons", "ptime", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Allows setting a player's weather (/pweather). **/
    public static final PermissionNode<Boolean> PWEATHER =
        new PermissionNode<>("tcdeuaddons", "pweather", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);
    /** Item tracking node. **/
    public static final PermissionNode<Boolean> ITEM_TRACKING =
        new PermissionNode<>("tcdeuaddons", "itemtracking", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    // ── Sleeping bag cooldown override nodes ──────────────────────────────────

    /** Sleeping bag cooldown override: 10. **/
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_10 =
        new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.10", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Sleeping bag cooldown override: 20. **/
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_20 =
        new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.20", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Sleeping bag cooldown override: 30. **/
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_30 =
        new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.30", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Sleeping bag cooldown override: 40. **/
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_40 =
        new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.40", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Sleeping bag cooldown override: 50. **/
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_50 =
        new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.50", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    /** Sleeping bag cooldown override: 60. **/
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_60 =
        new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.60", PermissionTypes.BOOLEAN, DEFAULT_RESOLVER);

    // ── Convenience helper ────────────────────────────────────────────────────

    /**
     * Checks a node for the given server player. Returns true for server ops.
     *
     * <p>Otherwise the Forge {@link PermissionAPI} is asked first; if it does not
     * grant the node, Bukkit's {@code Permissible#hasPermission(String)} is asked
     * via reflection.</p>
     */
    public static boolean hasPermission(
        ServerPlayer player,
        PermissionNode<Boolean> node) {
        // A player the player list reports as op is allowed without asking the Forge or Bukkit
        // systems.
        if (player.m_20194_().m_6846_().m_11303_(player.m_36316_())) return true;
        // The Forge answer can only grant. A false from it, including the default resolver, falls
        // through to Bukkit.
        if (PermissionAPI.getPermission(player, node)) return true;
        return hasBukkitPermission(player, node.getNodeName());
    }

    /**
     * Variant of {@link #hasPermission} that does NOT auto-grant server-ops.
     */
    public static boolean hasPermissionNoOp(
        ServerPlayer player,
        PermissionNode<Boolean> node) {
        if (PermissionAPI.getPermission(player, node)) return true;
        return hasBukkitPermission(player, node.getNodeName());
    }

    /**
     * Reflectively asks the Bukkit permission system whether {@code player}
     * has {@code permission}. Returns false on:
     *   - {@code bridge$getBukkitEntity} not found on the player class
     *   - any reflection or runtime failure
     *   - the Bukkit answer itself being false
     */
    private static boolean hasBukkitPermission(
        ServerPlayer player,
        String permission) {
        try {
            // Classes where the lookup failed are kept as empty, so getMethod is not tried again
            // for each check.
            Method bukkitEntityMethod = BUKKIT_METHOD_CACHE.computeIfAbsent(player.getClass(), c -> {
                try { return Optional.of(c.getMethod("bridge$getBukkitEntity")); }
                catch (ReflectiveOperationException e) { return Optional.empty(); }
            }).orElse(null);
            if (bukkitEntityMethod == null) return false;
            Object bukkitPlayer = bukkitEntityMethod.invoke(player);
            if (bukkitPlayer == null) return false;
            // Permissible is loaded through the Bukkit player's own loader, since the mod's loader
            // may not see Bukkit classes.
            Method hasPermMethod = getBukkitHasPermissionMethod(bukkitPlayer.getClass().getClassLoader());
            if (hasPermMethod == null) return false;
            // Boolean.TRUE.equals turns a null or non-Boolean result into false.
            return Boolean.TRUE.equals(hasPermMethod.invoke(bukkitPlayer, permission));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Any failure, including one thrown by the Bukkit call itself, counts as a denial.
            return false;
        }
    }

    /**
     * Returns the cached {@code Permissible#hasPermission(String)} method,
     * resolving it on first call via the provided class loader. Returns null
     * if Bukkit can't be found through that loader.
     */
    private static Method getBukkitHasPermissionMethod(ClassLoader contextLoader) {
        // A single volatile read serves the usual cached case without locking.
        Method cached = bukkitHasPermissionMethod;
        if (cached != null) return cached;
        synchronized (PermissionNodes.class) {
            // Checked again under the lock, so threads that raced past the first check do not look
            // the method up twice.
            if (bukkitHasPermissionMethod != null) return bukkitHasPermissionMethod;
            try {
                Class<?> permissibleClass = Class.forName("org.bukkit.permissions.Permissible", false, contextLoader);
                // Only the first loader that succeeds is kept. A failed lookup stays null, so the
                // lookup is tried again on later calls.
                bukkitHasPermissionMethod = permissibleClass.getMethod("hasPermission", String.class);
            } catch (ReflectiveOperationException | LinkageError notOnBukkitClasspath) {
                // Bukkit isn't on this classpath → vanilla Forge path.
                bukkitHasPermissionMethod = null;
            }
            return bukkitHasPermissionMethod;
        }
    }

    /**
     * Sets the list of current command names so they can be registered as Bukkit permissions.
     */
    public static void setCommandNames(Collection<String> names) {
        // clear then addAll is not atomic. A reader running between the two calls can see an empty
        // or partly filled set.
        commandNames.clear();
        commandNames.addAll(names);
    }

    /**
     * Registers Bukkit permissions {@code minecraft.command.<name>} for all current
     * commands as default-true, or sets existing ones to default-true and
     * recalculates their defaults.
     */
    public static void registerBukkitPermissions() {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit", false, cl);
            Class<?> permClass = Class.forName("org.bukkit.permissions.Permission", false, cl);
            Class<?> defaultClass = Class.forName("org.bukkit.permissions.PermissionDefault", false, cl);
            @SuppressWarnings({"unchecked", "rawtypes"})
            Enum<?> defaultTrue = Enum.valueOf((Class) defaultClass, "TRUE");
            Object pluginManager = bukkitClass.getMethod("getPluginManager").invoke(null);
            Method getPerm = pluginManager.getClass().getMethod("getPermission", String.class);
            Method addPerm = pluginManager.getClass().getMethod("addPermission", permClass);
            Method recalcPerms = pluginManager.getClass().getMethod("recalculatePermissionDefaults", permClass);
            Method setDefault = permClass.getMethod("setDefault", defaultClass);
            Constructor<?> permCtor = permClass.getConstructor(String.class, defaultClass);
            // Methods are looked up once, before the loop. If Bukkit is missing, the whole call
            // does nothing.
            for (String name : commandNames) {
                String bukkitPerm = "minecraft.command." + name;
                Object existing = getPerm.invoke(pluginManager, bukkitPerm);
                if (existing == null) {
                    Object perm = permCtor.newInstance(bukkitPerm, defaultTrue);
                    addPerm.invoke(pluginManager, perm);
                } else {
                    // An existing permission is switched to default TRUE.
                    // recalculatePermissionDefaults then updates players who already hold it.
                    setDefault.invoke(existing, defaultTrue);
                    recalcPerms.invoke(pluginManager, existing);
                }
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {}
    }

    /**
     * For each current command name, points Bukkit's un-namespaced command-map
     * entry at a {@code VanillaCommandWrapper}: the "minecraft:" entry if it is
     * one, otherwise the first entry in any namespace that is.
     */
    public static void linkVanillaCommands() {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit", false, cl);
            Object server = bukkitClass.getMethod("getServer").invoke(null);
            Object commandMap = server.getClass().getMethod("getCommandMap").invoke(server);

            // Access knownCommands field by searching the hierarchy
            Field knownField = null;
            Class<?> clazz = commandMap.getClass();
            // knownCommands may be declared on a superclass of the command map, so the search
            // walks up the hierarchy until the field is found or none is left.
            while (clazz != null && knownField == null) {
                try {
                    knownField = clazz.getDeclaredField("knownCommands");
                } catch (NoSuchFieldException e) {
                    clazz = clazz.getSuperclass();
                }
            }
            if (knownField == null) return;
            knownField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Object> knownCommands =
                (Map<String, Object>) knownField.get(commandMap);

            // For each command name, link the plain key to a vanilla wrapper
            for (String name : commandNames) {
                String vanillaKey = "minecraft:" + name;
                Object vanillaCmd = knownCommands.get(vanillaKey);
                // The class name is checked as text because the wrapper class is not on this
                // classpath.
                if (vanillaCmd == null || !vanillaCmd.getClass().getName().endsWith("VanillaCommandWrapper")) {
                    // Not present or not a wrapper — scan all namespaces
                    vanillaCmd = knownCommands.entrySet().stream()
                        .filter(e -> e.getKey().endsWith(":" + name))
                        .map(Map.Entry::getValue)
                        .filter(v -> v.getClass().getName().endsWith("VanillaCommandWrapper"))
                        .findFirst()
                        .orElse(null);
                }
                if (vanillaCmd != null) {
                    // This replaces whatever the plain name pointed to, so vanilla behaviour wins
                    // over a plugin command with the same name.
                    knownCommands.put(name, vanillaCmd);
                }
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
    }
}
