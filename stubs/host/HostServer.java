// Stand-in host: the integrated server (one overworld) with the client side in the same process, as in single player.
package host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;

final class HostServer extends MinecraftServer {
    private static final IEventBus FORGE = MinecraftForge.EVENT_BUS;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSourceStack console = new CommandSourceStack(this, null, 4);
    private final PlayerDataStorage playerData;
    private ServerLevel overworld;
    private ServerPlayer localServerPlayer;
    private LocalPlayer localPlayer;
    private Collection<PermissionNode<?>> permissionNodes = List.of();
    private Packs data;

    HostServer(Path worldDirectory) {
        super(worldDirectory);
        this.playerData = new PlayerDataStorage(worldDirectory.resolve("playerdata").toFile());
    }

    @Override
    public void m_6352_(Component message, UUID sender) {
        Host.tell(Host.CONSOLE, message.getString());
    }

    CommandSourceStack console() {
        return console;
    }

    CommandDispatcher<CommandSourceStack> dispatcher() {
        return dispatcher;
    }

    Collection<PermissionNode<?>> permissionNodes() {
        return permissionNodes;
    }

    ServerPlayer client() {
        return localServerPlayer;
    }

    // Server start: levels, permission nodes, data reload listeners, commands, the saved level, then ServerStartedEvent.
    void start(Packs data) {
        this.data = data;
        ServerLifecycleHooks.handleServerAboutToStart(this);
        overworld = new ServerLevel(this, Level.f_46428_, 0L);
        PermissionGatherEvent.Nodes nodes = new PermissionGatherEvent.Nodes();
        Notes.post(FORGE, nodes, "PermissionGatherEvent.Nodes");
        permissionNodes = nodes.getNodes();
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        Notes.post(FORGE, reload, "AddReloadListenerEvent");
        Tags.load(data);
        // The game's own listeners (recipes, loot tables) come before the ones mods added.
        List<PreparableReloadListener> listeners = new ArrayList<>(List.of(m_129894_(), m_129898_()));
        listeners.addAll(reload.getListeners());
        data.reload(listeners, "data reload");
        Notes.post(FORGE, new RegisterCommandsEvent(dispatcher), "RegisterCommandsEvent");
        System.out.println("[host] commands: " + dispatcher.getRoot().getChildren().size() + " registered");
        try {
            overworld.load();
        } catch (RuntimeException e) {
            Notes.failed("loading the saved level", e);
        }
        Notes.post(FORGE, new ServerStartedEvent(this), "ServerStartedEvent");
        System.out.println("[host] server started");
    }

    // Runs a command as Forge's Commands.performCommand does: parse, CommandEvent, execute, errors to the source.
    int perform(CommandSourceStack source, String command) {
        // The string is parsed exactly as given. The game's performCommand skips one leading slash
        // first, so a command passed here with its slash does not match the command's root
        // literal.
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
        CommandEvent event = new CommandEvent(parse);
        if (Notes.post(FORGE, event, "CommandEvent")) {
            return 0;
        }
        try {
            return dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException e) {
            source.m_81352_(new TextComponent(e.getMessage()));
        } catch (Throwable e) {
            source.m_81352_(new TranslatableComponent("command.failed"));
            Notes.failed("command /" + command, e);
        }
        return 0;
    }

    ServerPlayer player(String name) {
        return m_6846_().m_11255_(name);
    }

    void join(String name) {
        if (player(name) != null) {
            Notes.note(name + " is already online");
            return;
        }
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        ServerPlayer player = new ServerPlayer(this, overworld, profile);
        try {
            playerData.m_78435_(player);
        } catch (RuntimeException e) {
            Notes.failed("loading the player data of " + name, e);
        }
        new HostConnection(this, player);
        m_6846_().m_11261_(new Connection(), player);
        // The client is connected before the player is added to the level, so it gets the chunks the server then sends.
        if (localServerPlayer == null) {
            connectClient(player);
        }
        overworld.m_7967_(player);
        Notes.post(FORGE, new PlayerEvent.PlayerLoggedInEvent(player), "PlayerLoggedInEvent");
        System.out.println("[host] " + name + " joined" + (player == localServerPlayer ? " (the local client's player)" : ""));
    }

    // The in-process client: its level (the server's world, as in single player), its connection and its player under
    // the server player's id; packets on mod channels reach this client.
    private void connectClient(ServerPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel(overworld);
        LocalPlayer local = new LocalPlayer(level, player.m_36316_(), new ClientPacketListener(() -> respawn(localServerPlayer),
                () -> localServerPlayer.m_9230_()));
        local.m_20234_(player.m_142049_());
        level.m_7967_(local);
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = local;
        minecraft.m_91118_(local);
        localServerPlayer = player;
        localPlayer = local;
        SimpleChannel.localPlayer = player;
        Notes.post(FORGE, new ClientPlayerNetworkEvent.LoggedInEvent(local), "ClientPlayerNetworkEvent.LoggedInEvent");
    }

    void leave(String name) {
        ServerPlayer player = player(name);
        if (player == null) {
            Notes.note(name + " is not online");
            return;
        }
        logout(player);
        System.out.println("[host] " + name + " left");
    }

    @Override
    public void disconnect(ServerPlayer player) {
        if (m_6846_().m_11314_().contains(player)) {
            logout(player);
            System.out.println("[host] " + player.m_36316_().getName() + " was disconnected");
        }
    }

    private void logout(ServerPlayer player) {
        Notes.post(FORGE, new PlayerEvent.PlayerLoggedOutEvent(player), "PlayerLoggedOutEvent");
        if (player == localServerPlayer) {
            Notes.post(FORGE, new ClientPlayerNetworkEvent.LoggedOutEvent(localPlayer), "ClientPlayerNetworkEvent.LoggedOutEvent");
            Minecraft minecraft = Minecraft.m_91087_();
            // The disconnected client leaves whatever screen it had open.
            minecraft.m_91152_(null);
            minecraft.f_91074_ = null;
            minecraft.f_91073_ = null;
            minecraft.m_91118_(null);
            localServerPlayer = null;
            localPlayer = null;
            SimpleChannel.localPlayer = null;
        } else if (localPlayer != null) {
            localPlayer.f_108617_.remove(player.m_36316_().getId());
        }
        try {
            playerData.m_78433_(player);
        } catch (RuntimeException e) {
            Notes.failed("saving the player data of " + player.m_36316_().getName(), e);
        }
        m_6846_().remove(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    // The player's click on Respawn, as the game's handleClientCommand: ignored while the player lives; else the player
    // list respawns it, and its connection (and the in-process client, when it is this player's) follows the new player.
    ServerPlayer respawn(ServerPlayer player) {
        if (player.m_21223_() > 0.0F) {
            return player;
        }
        ServerPlayer next = m_6846_().m_11236_(player, false);
        next.f_8906_.f_9743_ = next;
        if (player == localServerPlayer) {
            localServerPlayer = next;
            SimpleChannel.localPlayer = next;
        }
        return next;
    }

    // A chat line from a player: ServerChatEvent, then the message goes to every player.
    void chat(ServerPlayer player, String message) {
        Component component = new TranslatableComponent("chat.type.text", player.m_5446_(), message);
        ServerChatEvent event = new ServerChatEvent(player, message, component);
        if (Notes.post(FORGE, event, "ServerChatEvent")) {
            return;
        }
        System.out.println("[chat] <" + player.m_36316_().getName() + "> " + message);
        for (ServerPlayer receiver : List.copyOf(m_6846_().m_11314_())) {
            receiver.m_9146_(event.getComponent(), ChatType.CHAT, player.m_142081_());
        }
    }

    // Server ticks (the overworld ticks, then each player and its chunks), each followed by a client tick when the client is connected.
    void tick(int count) {
        for (int i = 0; i < count; i++) {
            Notes.post(FORGE, new TickEvent.ServerTickEvent(TickEvent.Phase.START), "ServerTickEvent");
            m_5705_(() -> true);
            overworld.m_8793_(() -> true);
            for (ServerPlayer player : List.copyOf(m_6846_().m_11314_())) {
                Notes.post(FORGE, new TickEvent.PlayerTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, player), "PlayerTickEvent (server)");
                player.m_8119_();
                Notes.post(FORGE, new TickEvent.PlayerTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, player), "PlayerTickEvent (server)");
                // As the connection's movement handling: the chunks in the player's view follow where it now is.
                player.m_183503_().m_7726_().m_8385_(player);
            }
            Notes.post(FORGE, new TickEvent.ServerTickEvent(TickEvent.Phase.END), "ServerTickEvent");
            syncClient();
            Notes.post(FORGE, new TickEvent.ClientTickEvent(TickEvent.Phase.START), "ClientTickEvent");
            // The client tick as the game's: the open screen, the player and the particles, then the sounds (unless paused).
            Minecraft minecraft = Minecraft.m_91087_();
            Screen open = minecraft.f_91080_;
            if (open != null) {
                try {
                    open.m_96624_();
                } catch (RuntimeException e) {
                    Notes.failed("ticking " + open.getClass().getSimpleName(), e);
                }
            }
            LocalPlayer local = localPlayer;
            if (local != null) {
                Notes.post(FORGE, new TickEvent.PlayerTickEvent(LogicalSide.CLIENT, TickEvent.Phase.START, local), "PlayerTickEvent (client)");
                local.m_8119_();
                Notes.post(FORGE, new TickEvent.PlayerTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, local), "PlayerTickEvent (client)");
                minecraft.f_91061_.m_107388_();
            }
            minecraft.m_91106_().m_120389_(minecraft.m_91104_());
            Notes.post(FORGE, new TickEvent.ClientTickEvent(TickEvent.Phase.END), "ClientTickEvent");
            if (local != null) {
                renderLevel(minecraft, local);
            }
            // The frame after the tick, as Forge's drawScreen: the open screen renders, then its draw event is posted.
            Screen screen = minecraft.f_91080_;
            if (screen != null) {
                // Only the Post event is posted, always with the mouse at 0, 0 and a partial tick
                // of 1. Forge's drawScreen also posts DrawScreenEvent.Pre, whose cancellation
                // skips the render, and it passes the real mouse position and partial tick.
                PoseStack pose = new PoseStack();
                try {
                    screen.m_6305_(pose, 0, 0, 1F);
                } catch (RuntimeException e) {
                    Notes.failed("rendering " + screen.getClass().getSimpleName(), e);
                }
                Notes.post(FORGE, new ScreenEvent.DrawScreenEvent.Post(screen, pose, 0, 0), "ScreenEvent.DrawScreenEvent.Post");
            }
        }
    }

    // What the game's sync packets give the client after a server tick: its player's position, changed inventory slots and
    // selected slot, the tab list (every online player's entry and game mode) and the camera (the entity with the server camera's id in the client's level).
    private void syncClient() {
        if (localPlayer == null) {
            return;
        }
        localPlayer.m_6034_(localServerPlayer.m_20185_(), localServerPlayer.m_20186_(), localServerPlayer.m_20189_());
        Inventory from = localServerPlayer.m_150109_();
        Inventory to = localPlayer.m_150109_();
        for (int slot = 0; slot < from.m_6643_(); slot++) {
            ItemStack stack = from.m_8020_(slot);
            if (!ItemStack.m_150942_(stack, to.m_8020_(slot)) || stack.m_41613_() != to.m_8020_(slot).m_41613_()) {
                to.m_6836_(slot, stack.m_41777_());
            }
        }
        to.f_35977_ = from.f_35977_;
        for (ServerPlayer player : m_6846_().m_11314_()) {
            localPlayer.f_108617_.add(player.m_36316_()).m_105317_(player.f_8941_.m_9290_());
        }
        Minecraft.m_91087_().m_91118_(localPlayer.f_108545_.m_6815_(localServerPlayer.m_8954_().m_142049_()));
    }

    // The frame's world, as the game's LevelRenderer: each entity of the client level that has a renderer (not the camera's
    // own in first person), then the block entities of the chunks in view, through the client's dispatchers (drawing nothing).
    private void renderLevel(Minecraft minecraft, LocalPlayer local) {
        Entity camera = minecraft.m_91288_() == null ? local : minecraft.m_91288_();
        boolean firstPerson = minecraft.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
        ClientLevel level = minecraft.f_91073_;
        PoseStack pose = new PoseStack();
        MultiBufferSource buffers = minecraft.m_91269_().m_110104_();
        float partialTick = minecraft.m_91297_();
        // Unlike the game's LevelRenderer, nothing is culled by frustum or distance. Every live
        // entity of the client level that has a renderer goes through the dispatcher each frame.
        for (Entity entity : level.liveEntities()) {
            if (entity == camera && firstPerson || entity instanceof LocalPlayer && entity != camera
                    || minecraft.m_91290_().m_114382_(entity) == null) {
                continue;
            }
            try {
                minecraft.m_91290_().m_114384_(entity, entity.m_20185_() - camera.m_20185_(), entity.m_20186_() - camera.m_20186_(),
                        entity.m_20189_() - camera.m_20189_(), entity.m_146908_(), partialTick, pose, buffers,
                        LevelRenderer.m_109541_(level, entity.m_142538_()));
            } catch (RuntimeException e) {
                Notes.failed("rendering " + entity.getClass().getSimpleName(), e);
            }
        }
        ChunkPos centre = camera.m_146902_();
        int range = m_6846_().m_11312_();
        // Every chunk in the square within the server's view distance is visited. The game's
        // renderer takes block entities only from the sections in the camera's frustum.
        for (int x = centre.f_45578_ - range; x <= centre.f_45578_ + range; x++) {
            for (int z = centre.f_45579_ - range; z <= centre.f_45579_ + range; z++) {
                LevelChunk chunk = level.m_7726_().m_7131_(x, z);
                for (BlockEntity blockEntity : chunk == null ? List.<BlockEntity>of() : List.copyOf(chunk.m_62954_().values())) {
                    try {
                        minecraft.m_167982_().m_112267_(blockEntity, partialTick, pose, buffers);
                    } catch (RuntimeException e) {
                        Notes.failed("rendering " + blockEntity.getClass().getSimpleName(), e);
                    }
                }
            }
        }
    }

    void stop() {
        Notes.post(FORGE, new ServerStoppingEvent(this), "ServerStoppingEvent");
        for (ServerPlayer player : List.copyOf(m_6846_().m_11314_())) {
            logout(player);
        }
        try {
            overworld.save();
        } catch (RuntimeException e) {
            Notes.failed("saving the level", e);
        }
        ServerLifecycleHooks.handleServerStopped(this);
        System.out.println("[host] server stopped");
    }

    // As single player's quit and reopen: this server stops (saving the world) and a new one starts on the same world.
    HostServer restart() {
        stop();
        HostServer next = new HostServer(m_129843_(LevelResource.f_78182_));
        next.start(data);
        return next;
    }
}
