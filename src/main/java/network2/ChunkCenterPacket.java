/*
 * Builds, compares and carries a snapshot of what a watched player is doing: the action progress
 * bar's text and fraction, and the ground item in that player's view. The server builds it with
 * of, can skip sending it when sameAs finds it unchanged, and encode and decode use one fixed
 * field order. On the client, handle queues the snapshot onto the main thread and hands it to
 * ClientPacketHandler.updateSpectated.
 */
package network2;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.action.ProgressBar;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.util.ItemPickupUtil;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: what a spectator needs of the player it watches and cannot compute itself:
 * the watched player's action progress (message, sub-message, progress) and the item on the
 * ground that player is looking at.
 */
public record ChunkCenterPacket(UUID targetId, @Nullable String message, @Nullable String subMessage, float progress,
                                ItemStack lookedAtItem) {

    public static ChunkCenterPacket of(ServerPlayer target) {
        // If there is no extension, no action observer or no progress bar, the chain yields null,
        // and of then builds the empty-message form below.
        ProgressBar progressBar = PlayerExtension.getOptional(target)
                .flatMap(extension -> extension.getActionObserver())
                .flatMap(ActionObserver::getProgressBar)
                .orElse(null);
        ItemEntity lookedAt = ItemPickupUtil.findLookedAtItem(target, 1.0F);
        // With no item entity in view, the stack is the ItemStack constant field, so encode and
        // sameAs always get a stack to work on.
        ItemStack lookedAtItem = lookedAt == null ? ItemStack.f_41583_ : lookedAt.m_32055_().m_41777_();
        if (progressBar == null) {
            // Without a bar, both texts are null and progress is 0, so encode writes the two
            // strings as a single false flag each.
            return new ChunkCenterPacket(target.m_142081_(), null, null, 0.0F, lookedAtItem);
        }
        return new ChunkCenterPacket(target.m_142081_(),
                progressBar.getMessage().getString(),
                progressBar.getSubMessage().map(Component::getString).orElse(null),
                progressBar.getProgress(1.0F),
                lookedAtItem);
    }

    /**
     * True when sending this packet would tell the spectator nothing new; a null previous packet
     * is never the same.
     */
    public boolean sameAs(@Nullable ChunkCenterPacket previous) {
        // Float.compare is used instead of ==, so two NaN progress values count as equal and 0.0F
        // differs from -0.0F. The stack count is checked by its own comparison, next to the
        // library item-and-tag check.
        return previous != null
                && this.targetId.equals(previous.targetId)
                && Objects.equals(this.message, previous.message)
                && Objects.equals(this.subMessage, previous.subMessage)
                && Float.compare(this.progress, previous.progress) == 0
                && this.lookedAtItem.m_41613_() == previous.lookedAtItem.m_41613_()
                && ItemStack.m_150942_(this.lookedAtItem, previous.lookedAtItem);
    }

    public static void encode(ChunkCenterPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.targetId);
        writeNullableString(buf, msg.message);
        writeNullableString(buf, msg.subMessage);
        // The float is sent as its raw 32-bit pattern, so the client gets exactly the value the
        // server computed.
        buf.writeInt(Float.floatToIntBits(msg.progress));
        buf.m_130055_(msg.lookedAtItem);
    }

    public static ChunkCenterPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the two readNullableString calls
        // fill message first and subMessage second, matching the write order.
        return new ChunkCenterPacket(buf.m_130259_(), readNullableString(buf), readNullableString(buf),
                Float.intBitsToFloat(buf.readInt()), buf.m_130267_());
    }

    public static void handle(ChunkCenterPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientPacketHandler.updateSpectated(msg));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Writes a presence flag, then the string only when it is present. A null value costs one
     * false byte, and "Done" costs the flag plus the string.
     */
    private static void writeNullableString(FriendlyByteBuf buf, @Nullable String value) {
        buf.writeBoolean(value != null);
        if (value != null) {
            buf.m_130070_(value);
        }
    }

    @Nullable
    private static String readNullableString(FriendlyByteBuf buf) {
        // The flag decides whether a string follows, so a false flag consumes only its own byte.
        return buf.readBoolean() ? buf.m_130277_() : null;
    }
}
