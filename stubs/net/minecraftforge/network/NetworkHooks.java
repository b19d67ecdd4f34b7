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

    // Opens the menu on the server as Forge does: the menu still open is closed first, then the extra data is written
    // as it would be for the client, and the new menu opens (the player's m_5893_ posts PlayerContainerEvent.Open).
    public static void openGui(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        java.util.OptionalInt windowId = player.m_5893_(containerSupplier);
        if (windowId.isPresent() && player == SimpleChannel.localPlayer && player.f_36096_ != null) {
            openOnClient(player.f_36096_.m_6772_(), windowId.getAsInt(), containerSupplier.m_5446_(), extraData);
        }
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
