// Stand-in for Minecraft's ServerPlayer: a player connected to the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundChatPacket;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ServerboundClientInformationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public ServerGamePacketListenerImpl f_8906_;
    private String language = "en_us";
    private boolean allowsListing = true;
    /**
     * The camera is always the player itself here, unlike the game, where setCamera can point it
     * at another entity.
     */
    private Entity camera = this;
    public int f_8940_;
    // As the game's containerSynchronizer: an open menu's contents and changes go to the player's client (no state ids kept).
    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override
        public void m_142589_(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
            f_8906_.m_141995_(new ClientboundContainerSetContentPacket(menu.f_38840_, items, carried));
            for (int id = 0; id < data.length; id++) {
                m_142145_(menu, id, data[id]);
            }
        }

        @Override
        public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) {
            f_8906_.m_141995_(new ClientboundContainerSetSlotPacket(menu.f_38840_, 0, slot, stack));
        }

        @Override
        public void m_142145_(AbstractContainerMenu menu, int id, int value) {
            f_8906_.m_141995_(new ClientboundContainerSetDataPacket(menu.f_38840_, id, value));
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
    }

    @Override
    public ServerLevel m_183503_() {
        return (ServerLevel) f_19853_;
    }

    public void m_9156_(ServerboundClientInformationPacket packet) {
        this.language = packet.f_133863_();
        this.allowsListing = packet.allowsListing();
    }

    public String getLanguage() {
        return language;
    }

    public boolean m_184128_() {
        return allowsListing;
    }

    public Entity m_8954_() {
        return camera;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    public void m_9146_(Component message, ChatType type, UUID sender) {
        if (f_8906_ != null) f_8906_.m_141995_(new ClientboundChatPacket(message, type, sender));
    }

    @Override
    public void m_6352_(Component message, UUID sender) {
        m_9146_(message, ChatType.SYSTEM, sender);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        m_9146_(message, actionBar ? ChatType.GAME_INFO : ChatType.SYSTEM, Util.f_137441_);
    }

    // The game's hurt for a player: one invulnerable to the source is refused before any event is posted.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return !m_6673_(source) && super.m_6469_(source, amount);
    }

    // The game's die for a player: Forge's LivingDeathEvent first (cancelled, no death); then, unless a spectator or
    // keepInventory is on, the inventory drops where the player died (what a death handler took is gone from it).
    @Override
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (m_5833_() || f_19853_.m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }
        // Items go straight to the ground here with no LivingDropsEvent posted, unlike Forge,
        // which posts one before dropping them.
        for (List<ItemStack> list : List.of(m_150109_().f_35974_, m_150109_().f_35975_, m_150109_().f_35976_)) {
            for (int i = 0; i < list.size(); i++) {
                m_36176_(list.get(i), false);
                list.set(i, ItemStack.f_41583_);
            }
        }
    }

    // The game's restoreFrom on respawn: the inventory stays when everything is kept, keepInventory is on or the old
    // player was a spectator; the ender chest always does. Then Forge posts Clone (new, old).
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        // Only the inventory and ender chest carry over here, unlike the game, which also copies
        // experience, and health and food when everything is kept.
        if (keepEverything || old.m_5833_() || f_19853_.m_46469_().m_46207_(GameRules.f_46133_)) {
            copy(old.m_150109_(), m_150109_());
        }
        copy(old.m_36327_(), m_36327_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old));
    }

    private static void copy(Container from, Container to) {
        for (int slot = 0; slot < from.m_6643_(); slot++) {
            to.m_6836_(slot, from.m_8020_(slot).m_41777_());
        }
    }

    // As the game's tick for a player: the open menu is broadcast, then closed (and the client told) once it is no longer valid.
    @Override
    public void m_8119_() {
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) {
            m_6915_();
        }
        super.m_8119_();
    }

    // As the game's nextContainerCounter (public in Forge), counting 1 to 100 over the window ids.
    public void m_9217_() {
        f_8940_ = f_8940_ % 100 + 1;
    }

    // As the game's openMenu: a menu still open (not the inventory menu) is closed first; the new one is made under the next
    // window id, the client is told to open the screen of the menu's type and sent the menu's contents, and Forge posts Open.
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (f_36096_ != f_36095_) {
            m_6915_();
        }
        m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(f_8940_, m_150109_(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        f_8906_.m_141995_(new ClientboundOpenScreenPacket(menu.f_38840_, menu.m_6772_(), provider.m_5446_()));
        m_143399_(menu);
        f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, f_36096_));
        return OptionalInt.of(f_8940_);
    }

    // As the game's initMenu (public in Forge): the menu sends its contents to the client, and its changes from then on.
    public void m_143399_(AbstractContainerMenu menu) {
        menu.m_150416_(containerSynchronizer);
    }

    // As the game's closeContainer: the menu closes on the server and the client is told to close its screen.
    @Override
    public void m_6915_() {
        int containerId = f_36096_.f_38840_;
        m_9230_();
        f_8906_.m_141995_(new ClientboundContainerClosePacket(containerId));
    }

    // As the game's doCloseContainer (also what the client's close packet does): the menu is removed, Forge posts Close,
    // and the inventory menu is the open one again.
    public void m_9230_() {
        f_36096_.m_6877_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, f_36096_));
        f_36096_ = f_36095_;
    }

    // Operators of the server get the full permission level.
    @Override
    protected int m_8088_() {
        // Every operator gets 4 here, unlike the game, which gives each operator the level
        // recorded for it.
        return f_8924_.m_6846_().m_11303_(m_36316_()) ? 4 : 0;
    }

    public void m_19890_(double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        f_19853_ = level;
        m_7678_(x, y, z, yRot, xRot);
    }
}
