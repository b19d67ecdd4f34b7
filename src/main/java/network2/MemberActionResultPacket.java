package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: whether the server accepted a held base action (START_BREAK_BASE or
 * START_PROMOTE_OWNER), or turned down its completion. The base screen starts its countdown only
 * after an accepting answer.
 */
public record MemberActionResultPacket(MemberActionPacket.MemberAction action, boolean success) {

    public static void encode(MemberActionResultPacket msg, FriendlyByteBuf buf) {
        // The action is written by its position in MemberActionPacket.MemberAction, so both sides
        // need the same enum order.
        buf.m_130068_(msg.action);
        buf.writeBoolean(msg.success);
    }

    public static MemberActionResultPacket decode(FriendlyByteBuf buf) {
        return new MemberActionResultPacket(buf.m_130066_(MemberActionPacket.MemberAction.class), buf.readBoolean());
    }

    public static void handle(MemberActionResultPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Applied on the client's main thread, through enqueueWork.
        ctx.get().enqueueWork(() -> ClientPacketHandler.memberActionResult(msg.action, msg.success));
        ctx.get().setPacketHandled(true);
    }
}
