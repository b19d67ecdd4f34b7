package network2;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import recipes.RecipeBook;

/**
 * Server -> Client, on login: the server's recipe book, so the client's recipe screens show the
 * server's recipes.
 */
public record RecipeBookSyncPacket(CompoundTag data) {

    public static void encode(RecipeBookSyncPacket msg, FriendlyByteBuf buf) {
        // Only PacketData writes and reads the tag, so encode and decode stay symmetric.
        PacketData.writeTag(buf, msg.data);
    }

    public static RecipeBookSyncPacket decode(FriendlyByteBuf buf) {
        return new RecipeBookSyncPacket(PacketData.readTag(buf));
    }

    public static void handle(RecipeBookSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Loading runs later on the client main thread through enqueueWork, not on the network
        // thread that decoded the packet.
        ctx.get().enqueueWork(() -> RecipeBook.loadSyncData(msg.data));
        ctx.get().setPacketHandled(true);
    }
}
