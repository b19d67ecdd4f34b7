package network2;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import clienthooks.BedEntryRegistry;

/**
 * Server -> Client: the sleeping bags the player may respawn at, with the time each one's
 * cooldown ends. The list replaces the client's whole copy.
 */
public record SleepingBagSyncPacket(List<ClientEntry> entries) {

    public static void encode(SleepingBagSyncPacket msg, FriendlyByteBuf buf) {
        PacketData.writeList(buf, msg.entries, ClientEntry::write);
    }

    public static SleepingBagSyncPacket decode(FriendlyByteBuf buf) {
        return new SleepingBagSyncPacket(PacketData.readList(buf, ClientEntry::read));
    }

    public static void handle(SleepingBagSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The received list replaces the client's copy on the client main thread.
        ctx.get().enqueueWork(() -> BedEntryRegistry.setEntries(msg.entries));
        ctx.get().setPacketHandled(true);
    }

    /**
     * One bag: its id, the base it stands in, its level, the position of its foot half and the
     * server time (epoch millis) its cooldown ends.
     */
    public record ClientEntry(UUID id, UUID baseId, ResourceLocation dimension, BlockPos pos, long cooldownUntilMillis) {

        private static void write(FriendlyByteBuf buf, ClientEntry entry) {
            // The field order here must match read: id, baseId, dimension, pos, cooldown end.
            buf.m_130077_(entry.id);
            buf.m_130077_(entry.baseId);
            // The dimension travels as its string form and is parsed back into a ResourceLocation
            // on read.
            buf.m_130070_(entry.dimension.toString());
            buf.m_130064_(entry.pos);
            buf.writeLong(entry.cooldownUntilMillis);
        }

        private static ClientEntry read(FriendlyByteBuf buf) {
            // Arguments are evaluated left to right, so the first UUID read is the bag id and the
            // second is the base id.
            return new ClientEntry(buf.m_130259_(), buf.m_130259_(), new ResourceLocation(buf.m_130277_()),
                    buf.m_130135_(), buf.readLong());
        }
    }
}
