// Stand-in for CraftingDead's PerformActionMessage: tells clients that a living entity started an action, in its type's encoding.
package com.craftingdead.core.network.message.play;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.ActionType;
import com.craftingdead.core.world.action.ActionTypes;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import io.netty.buffer.Unpooled;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.RegistryManager;

public record PerformActionMessage(int entityId, ResourceLocation typeId, byte[] data) {

    public static PerformActionMessage of(LivingExtension<?, ?> performer, Action action) {
        var data = new FriendlyByteBuf(Unpooled.buffer());
        action.type().encode(action, data);
        var bytes = new byte[data.readableBytes()];
        data.readBytes(bytes);
        return new PerformActionMessage(performer.entity().m_142049_(),
                RegistryManager.ACTIVE.getRegistry(ActionTypes.REGISTRY_KEY).getKey(action.type()), bytes);
    }

    public void encode(FriendlyByteBuf out) {
        out.writeInt(this.entityId);
        out.m_130070_(this.typeId.toString());
        out.m_130087_(this.data);
    }

    public static PerformActionMessage decode(FriendlyByteBuf in) {
        return new PerformActionMessage(in.readInt(), new ResourceLocation(in.m_130277_()), in.m_130052_());
    }

    // The client's copy of the entity performs the action too (without sending it on).
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            var extension = clientExtension(this.entityId);
            ActionType<?> type = RegistryManager.ACTIVE.getRegistry(ActionTypes.REGISTRY_KEY).getValue(this.typeId);
            if (extension != null && type != null) {
                extension.performAction(
                        type.decode(extension, new FriendlyByteBuf(Unpooled.wrappedBuffer(this.data))), false);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    // The extension of the client's own entity with this id; the stand-in client level also answers the server's
    // entities, which are not the client's copies.
    static LivingExtension<?, ?> clientExtension(int entityId) {
        var level = Minecraft.m_91087_().f_91073_;
        return level != null && level.m_6815_(entityId) instanceof LivingEntity entity && entity.f_19853_.m_5776_()
                ? LivingExtension.get(entity)
                : null;
    }
}
