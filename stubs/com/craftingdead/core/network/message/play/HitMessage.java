// Stand-in for CraftingDead's HitMessage: tells a client that an entity was hit, and where, for the hit marker.
package com.craftingdead.core.network.message.play;

import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record HitMessage(int hitEntityId, Vec3 localHitPos, Vec3 hitPos, boolean dead,
        boolean gunHit, boolean headshot, boolean showHitMarker) {

    public void encode(FriendlyByteBuf out) {
        out.writeInt(this.hitEntityId);
        writeVec(out, this.localHitPos);
        writeVec(out, this.hitPos);
        out.writeBoolean(this.dead);
        out.writeBoolean(this.gunHit);
        out.writeBoolean(this.headshot);
        out.writeBoolean(this.showHitMarker);
    }

    public static HitMessage decode(FriendlyByteBuf in) {
        return new HitMessage(in.readInt(), readVec(in), readVec(in), in.readBoolean(),
                in.readBoolean(), in.readBoolean(), in.readBoolean());
    }

    /**
     * Here a received hit only marks the packet handled and shows nothing, unlike CraftingDead,
     * whose client acts on it.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }

    private static void writeVec(FriendlyByteBuf out, Vec3 vec) {
        out.writeLong(Double.doubleToRawLongBits(vec.m_7096_()));
        out.writeLong(Double.doubleToRawLongBits(vec.m_7098_()));
        out.writeLong(Double.doubleToRawLongBits(vec.m_7094_()));
    }

    private static Vec3 readVec(FriendlyByteBuf in) {
        return new Vec3(Double.longBitsToDouble(in.readLong()),
                Double.longBitsToDouble(in.readLong()), Double.longBitsToDouble(in.readLong()));
    }
}
