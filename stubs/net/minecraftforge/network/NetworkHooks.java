// Stand-in for Forge's NetworkHooks: opening menus with extra client data, and the modded entity spawn packet.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHooks {
    // The packet that tells clients to create a modded entity.
    public record SpawnEntityPacket(Entity entity) implements Packet<PacketListener> {
    }

    public static Packet<?> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntityPacket(entity);
    }

    public static void openGui(ServerPlayer player, MenuProvider containerSupplier) {
        openGui(player, containerSupplier, buf -> {
        });
    }

    public static void openGui(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openGui(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    // Opens the menu as Forge does: the menu still open is closed first, then the extra data is written for the client,
    // the new menu is made under the player's next window id, the in-process client opens its screen, the menu is opened
    // and sends the client its contents, and Forge posts PlayerContainerEvent.Open.
    public static void openGui(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        // Forge returns first when the player's level is client-side; this stub has no such check.
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
        }
        player.m_9217_();
        int windowId = player.f_8940_;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        // Forge throws when the extra data exceeds 32600 bytes; this stub does not check.
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        if (player == SimpleChannel.localPlayer) {
            openOnClient(menu.m_6772_(), windowId, containerSupplier.m_5446_(), extraData);
        }
        player.f_36096_ = menu;
        player.m_143399_(menu);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
    }

    // The in-process client gets the open-container message: it builds the menu from the extra data and shows the registered screen.
    private static <T extends AbstractContainerMenu> void openOnClient(MenuType<T> type, int windowId, Component title, FriendlyByteBuf extraData) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (type == null || minecraft.f_91074_ == null) {
            return;
        }
        MenuScreens.getScreenFactory(type, minecraft, windowId, title).ifPresent(factory -> {
            T menu = type.create(windowId, minecraft.f_91074_.m_150109_(), extraData);
            minecraft.f_91074_.f_36096_ = menu;
            minecraft.m_91152_(factory.m_96214_(menu, minecraft.f_91074_.m_150109_(), title));
        });
    }
}
