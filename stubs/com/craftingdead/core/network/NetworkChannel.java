// Stand-in for CraftingDead's NetworkChannel: the mod's network channels and the messages registered on them.
package com.craftingdead.core.network;

import com.craftingdead.core.network.message.play.HitMessage;
import com.craftingdead.core.network.message.play.OpenCraftingMenuMessage;
import com.craftingdead.core.network.message.play.OpenEquipmentMenuMessage;
import com.craftingdead.core.network.message.play.PerformActionMessage;
import com.craftingdead.core.network.message.play.StopActionMessage;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public enum NetworkChannel {

    PLAY(new ResourceLocation("craftingdead", "play"));

    private static final String VERSION = "1";

    private final SimpleChannel simpleChannel;

    NetworkChannel(ResourceLocation name) {
        this.simpleChannel = NetworkRegistry.ChannelBuilder.named(name)
                .clientAcceptedVersions(VERSION::equals)
                .serverAcceptedVersions(VERSION::equals)
                .networkProtocolVersion(() -> VERSION)
                .simpleChannel();
        // This stub registers only these five messages on the single play channel, under its own
        // indices, unlike CraftingDead, which registers many more.
        this.simpleChannel.messageBuilder(OpenEquipmentMenuMessage.class, 0,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpenEquipmentMenuMessage::encode)
                .decoder(OpenEquipmentMenuMessage::decode)
                .consumer(OpenEquipmentMenuMessage::handle)
                .add();
        this.simpleChannel.messageBuilder(OpenCraftingMenuMessage.class, 1,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpenCraftingMenuMessage::encode)
                .decoder(OpenCraftingMenuMessage::decode)
                .consumer(OpenCraftingMenuMessage::handle)
                .add();
        this.simpleChannel.messageBuilder(HitMessage.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HitMessage::encode)
                .decoder(HitMessage::decode)
                .consumer(HitMessage::handle)
                .add();
        this.simpleChannel.messageBuilder(PerformActionMessage.class, 3,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PerformActionMessage::encode)
                .decoder(PerformActionMessage::decode)
                .consumer(PerformActionMessage::handle)
                .add();
        this.simpleChannel.messageBuilder(StopActionMessage.class, 4, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StopActionMessage::encode)
                .decoder(StopActionMessage::decode)
                .consumer(StopActionMessage::handle)
                .add();
    }

    public SimpleChannel getSimpleChannel() {
        return this.simpleChannel;
    }
}
