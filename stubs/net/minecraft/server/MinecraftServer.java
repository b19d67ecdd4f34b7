// Stand-in for Minecraft's MinecraftServer: the running server with its world directory, levels and players.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.LootTables;

public class MinecraftServer {
    public static final GameProfile f_195496_ = new GameProfile(new UUID(0L, 0L), "Anonymous Player");

    private final Path worldDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache;
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    private final RecipeManager recipeManager = new RecipeManager();
    private final LootTables lootTables = new LootTables();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Random f_129758_ = new Random();
    private final ServerStatus f_129757_ = new ServerStatus();
    private int tickCount;

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        // As the game: usercache.json lies in the run folder, beside the world.
        this.profileCache = new GameProfileCache(worldDirectory.resolveSibling("usercache.json"));
        this.playerList = new PlayerList(this);
    }

    // The first level added is the overworld.
    public void addLevel(ResourceKey<Level> dimension, ServerLevel level) {
        levels.put(dimension, level);
    }

    /**
     * The first level added, unlike the game, which looks up the overworld's key.
     */
    public ServerLevel m_129783_() {
        return levels.values().stream().findFirst().orElse(null);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    // A connection closed by the server: the player leaves the game (the host logs them out).
    public void disconnect(ServerPlayer player) {
        playerList.remove(player);
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public MinecraftSessionService m_129925_() {
        return sessionService;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public LootTables m_129898_() {
        return lootTables;
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDirectory.resolve(resource.toString()).normalize();
    }

    /**
     * Only counts the tick; the game's tickServer also ticks every level and connection.
     */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        tickCount++;
    }

    public int m_129921_() {
        return tickCount;
    }

    public boolean m_183306_() {
        return false;
    }

    // The server as a command source: the console prints what it is told.
    public void m_6352_(Component message, UUID sender) {
        System.out.println(message.getString());
    }

    // Tasks run at once: this stand-in has no separate server thread.
    public void execute(Runnable task) {
        task.run();
    }
}
