// Stand-in host: the handle the start and tests hold; loads the mod once per JVM, runs the server and client, and records what each recipient is told.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class Host {
    public static final String CONSOLE = "console";
    private static final String MOD_CLASS = "addons2.AddonsMod";
    private static final Map<String, List<String>> told = new ConcurrentHashMap<>();
    private static Host instance;
    private static RuntimeException failure;

    private HostServer server;

    private Host(HostServer server) {
        this.server = server;
    }

    // The stand-ins hold global state (event bus, registries), so the mod loads once: a second start returns the first host.
    public static synchronized Host start(Path runDir) {
        if (instance == null) {
            if (failure != null) {
                throw failure;
            }
            try {
                instance = load(runDir.toAbsolutePath().normalize());
            } catch (RuntimeException e) {
                failure = e;
                throw e;
            }
        }
        return instance;
    }

    private static Host load(Path runDir) {
        Path worldDir = runDir.resolve("world");
        try {
            Files.createDirectories(runDir.resolve("config"));
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("forge.gameDir", runDir.toString());
        // Single player: the physical client, which also runs the integrated server.
        FMLEnvironment.dist = Dist.CLIENT;
        pointTranslationAtLoopback(runDir.resolve(Path.of("config", "addons-server.toml")));
        // The game's bootstrap: the built-in objects register under their game ids as their classes load.
        for (Class<?> builtIn : List.of(Blocks.class, Items.class, Fluids.class, MobEffects.class, SoundEvents.class, ParticleTypes.class,
                EntityType.class, RecipeSerializer.class)) {
            try {
                MethodHandles.lookup().ensureInitialized(builtIn);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Class<?> modClass;
        try {
            modClass = Class.forName(MOD_CLASS);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new IllegalStateException("the mod class " + MOD_CLASS + " is not in the build: " + Notes.describe(e));
        }
        ModLoader mod = new ModLoader(modClass);
        try {
            mod.construct();
        } catch (Throwable e) {
            throw new IllegalStateException("constructing " + MOD_CLASS + " failed: " + Notes.describe(e), e);
        }
        mod.fillRegistries();
        mod.commonSetup();
        List<PreparableReloadListener> clientListeners = mod.clientSetup();
        mod.loadComplete();

        ClassLoader loader = modClass.getClassLoader();
        Packs assets = new Packs(loader, "assets");
        Map<String, String> language = assets.language();
        language.putIfAbsent("chat.type.text", "<%s> %s");
        language.putIfAbsent("command.failed", "An unexpected error occurred trying to execute that command");
        // The language in use holds these tables (Forge loads the mods' en_us on a server too), for text made on either side.
        Language.m_128114_(new Language() {
            @Override
            public String m_6834_(String key) {
                return language.getOrDefault(key, key);
            }
        });
        assets.reload(clientListeners, "client reload");
        assets.particles(Minecraft.m_91087_().f_91061_);

        HostServer server = new HostServer(worldDir);
        server.start(new Packs(loader, "data"));
        return new Host(server);
    }

    // Chat translation talks to the loopback stand-in of its API, never to the outside address: the run's server
    // config holds its address before the mod reads the file, so every reload of the file keeps it.
    private static void pointTranslationAtLoopback(Path configFile) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(configFile).sync().preserveInsertionOrder().build()) {
            config.load();
            config.set("strings.chatTranslationApiUrl", TranslationApi.start().url());
            config.save();
        } catch (IOException | RuntimeException e) {
            Notes.failed("pointing chat translation at its loopback stand-in", e);
        }
    }

    // Prints a line as the recipient sees it and records it.
    static void tell(String recipient, String line) {
        System.out.println("[" + recipient + "] " + line);
        told.computeIfAbsent(recipient, r -> Collections.synchronizedList(new ArrayList<>())).add(line);
    }

    // What the recipient (a player name or CONSOLE) was told since the last clear; action-bar lines start "(action bar) ".
    public List<String> told(String recipient) {
        List<String> lines = told.getOrDefault(recipient, List.of());
        synchronized (lines) {
            return List.copyOf(lines);
        }
    }

    public void clearTold() {
        told.clear();
    }

    // What failed in the host's calls into the mod (event listeners, commands, reloads), which the host notes and goes on.
    public List<String> failures() {
        synchronized (Notes.failures) {
            return List.copyOf(Notes.failures);
        }
    }

    public void clearFailures() {
        Notes.failures.clear();
    }

    // The first player to join while no client is connected gets the in-process client; it is freed when that player leaves.
    public ServerPlayer join(String name) {
        server.join(name);
        return server.player(name);
    }

    public void leave(String name) {
        server.leave(name);
    }

    // The dead player clicks Respawn; returns the player the server made for it (the same one while it still lives).
    public ServerPlayer respawn(String name) {
        return server.respawn(online(name));
    }

    public void op(String name) {
        server.m_6846_().op(online(name).m_36316_());
    }

    // Runs a command as the player; returns what that player was told meanwhile.
    public List<String> run(String name, String command) {
        ServerPlayer player = online(name);
        int before = told(name).size();
        server.perform(player.m_20203_(), command.startsWith("/") ? command.substring(1) : command);
        List<String> after = told(name);
        return after.subList(Math.min(before, after.size()), after.size());
    }

    // Runs a command as the console; returns what the console was told meanwhile.
    public List<String> console(String command) {
        int before = told(CONSOLE).size();
        server.perform(server.console(), command.startsWith("/") ? command.substring(1) : command);
        List<String> after = told(CONSOLE);
        return after.subList(Math.min(before, after.size()), after.size());
    }

    public void chat(String name, String message) {
        server.chat(online(name), message);
    }

    public void tick(int count) {
        server.tick(count);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel overworld() {
        return server.m_129783_();
    }

    // Stands in for world generation placing a biome: the chunk holding the position lies in the biome registered
    // under the key, or in plains again when the key is null.
    public void setBiome(ServerLevel level, BlockPos pos, ResourceKey<Biome> key) {
        level.setBiome(pos, key == null ? null : new Holder.Reference<>(key, ForgeRegistries.BIOMES.getValue(key.m_135782_())));
    }

    public ServerPlayer player(String name) {
        return server.player(name);
    }

    // The player whose client runs in this process (client-bound packets reach only it), or null.
    public ServerPlayer client() {
        return server.client();
    }

    // Messages on mod channels that the in-process client received since the last clear, oldest first.
    public List<Object> clientReceived() {
        synchronized (SimpleChannel.receivedByClient) {
            return List.copyOf(SimpleChannel.receivedByClient);
        }
    }

    public void clearClientReceived() {
        SimpleChannel.receivedByClient.clear();
    }

    public CommandDispatcher<CommandSourceStack> commands() {
        return server.dispatcher();
    }

    // The permission nodes mods declared in PermissionGatherEvent.Nodes at server start.
    public Collection<PermissionNode<?>> permissionNodes() {
        return server.permissionNodes();
    }

    public void stop() {
        server.stop();
    }

    // Quits the world and opens it again in the same process, as single player does; players online are logged out.
    public void restart() {
        server = server.restart();
    }

    private ServerPlayer online(String name) {
        ServerPlayer player = server.player(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
