// Stand-in for CraftingDead's message that tells clients a living entity's action stopped, and why.
package com.craftingdead.core.network.message.play;

import com.craftingdead.core.world.action.Action;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record StopActionMessage(int entityId, Action.StopReason reason) {

    public void encode(FriendlyByteBuf out) {
        out.writeInt(this.entityId);
        out.m_130068_(this.reason);
    }

    public static StopActionMessage decode(FriendlyByteBuf in) {
        return new StopActionMessage(in.readInt(), in.m_130066_(Action.StopReason.class));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            var extension = PerformActionMessage.clientExtension(this.entityId);
            if (extension != null) {
                extension.stopAction(this.reason);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
