// Stand-in for CraftingDead's OpenCraftingMenuMessage: asks the server to open the sender's crafting menu.
package com.craftingdead.core.network.message.play;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.CraftingMenu;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;

public record OpenCraftingMenuMessage() {

    public void encode(FriendlyByteBuf out) {}

    public static OpenCraftingMenuMessage decode(FriendlyByteBuf in) {
        return new OpenCraftingMenuMessage();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        if (sender != null) {
            sender.m_5893_(new SimpleMenuProvider(
                    (windowId, inventory, player) ->
                            new CraftingMenu(windowId, PlayerExtension.getOrThrow(player)),
                    new TranslatableComponent("container.crafting")));
        }
        ctx.get().setPacketHandled(true);
    }
}
