// Stand-in host: a player's connection; chat packets the server sends are printed as the player's client shows them, and particles, open-screen, container contents and container-close packets reach the in-process client.
package host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundChatPacket;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

final class HostConnection extends ServerGamePacketListenerImpl {
    private final HostServer server;
    private final String name;

    HostConnection(HostServer server, ServerPlayer player) {
        super(server, player);
        this.server = server;
        this.name = player.m_36316_().getName();
    }

    @Override
    public void m_141995_(Packet<?> packet) {
        super.m_141995_(packet);
        if (packet instanceof ClientboundChatPacket chat) {
            String prefix = chat.m_131841_() == ChatType.GAME_INFO ? "(action bar) " : "";
            Host.tell(name, prefix + chat.m_131836_().getString());
        }
        // The in-process client shows the particles the server sends its player.
        if (packet instanceof ClientboundLevelParticlesPacket particles && f_9743_ == server.client()) {
            particles.show(Minecraft.m_91087_().f_91061_, f_9743_.m_21187_());
        }
        // The in-process client opens the screen registered for the menu type, or closes its container screen, as the
        // game's client does on these packets.
        Minecraft minecraft = Minecraft.m_91087_();
        if (packet instanceof ClientboundOpenScreenPacket open && f_9743_ == server.client()) {
            MenuScreens.m_96201_(open.type(), minecraft, open.containerId(), open.title());
        } else if (packet instanceof ClientboundContainerClosePacket && f_9743_ == server.client()) {
            minecraft.f_91074_.f_36096_ = minecraft.f_91074_.f_36095_;
            minecraft.m_91152_(null);
        }
        // The client's open menu of the container id takes the slots and data slots the server's menu sends it.
        AbstractContainerMenu menu = f_9743_ == server.client() && minecraft.f_91074_ != null ? minecraft.f_91074_.f_36096_ : null;
        if (packet instanceof ClientboundContainerSetContentPacket content && menu != null && content.containerId() == menu.f_38840_) {
            for (int slot = 0; slot < content.items().size(); slot++) {
                setSlot(menu, slot, content.items().get(slot));
            }
            menu.m_142503_(content.carried());
        } else if (packet instanceof ClientboundContainerSetSlotPacket set && menu != null && set.containerId() == menu.f_38840_) {
            setSlot(menu, set.slot(), set.stack());
        } else if (packet instanceof ClientboundContainerSetDataPacket data && menu != null && data.containerId() == menu.f_38840_) {
            menu.m_7511_(data.id(), data.value());
        }
    }

    // A client slot that already holds an equal stack (one the client's menu reads from the server's container) is left alone.
    private static void setSlot(AbstractContainerMenu menu, int slot, ItemStack stack) {
        if (slot < menu.f_38839_.size() && !ItemStack.m_41728_(menu.m_38853_(slot).m_7993_(), stack)) {
            menu.m_38853_(slot).m_5852_(stack);
        }
    }
}
