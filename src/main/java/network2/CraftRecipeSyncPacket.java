package network2;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import recipes.CraftRecipe;

/**
 * Server -> Client, on login: the server's base crafting recipes, so the base screen lists the
 * recipes the server will craft.
 */
public record CraftRecipeSyncPacket(CompoundTag data) {

    /**
     * Sent as one tag, whose layout must match what CraftRecipe.loadSyncData reads.
     */
    public static void encode(CraftRecipeSyncPacket msg, FriendlyByteBuf buf) {
        PacketData.writeTag(buf, msg.data);
    }

    public static CraftRecipeSyncPacket decode(FriendlyByteBuf buf) {
        return new CraftRecipeSyncPacket(PacketData.readTag(buf));
    }

    public static void handle(CraftRecipeSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Loaded on the client thread, not on the network thread that decoded the tag.
        ctx.get().enqueueWork(() -> CraftRecipe.loadSyncData(msg.data));
        ctx.get().setPacketHandled(true);
    }
}
