/*
 * Builds a versioned Forge SimpleChannel and registers the message classes listed here on it, each
 * with an id, a fixed direction and the class's own encode, decode and handle methods. The enum
 * constant creates its channel when the enum class initializes. No message exists on that channel
 * until loadChannels runs registerMessages, so loadChannels has to run before any packet is sent
 * or received. getSimpleChannel hands out that same channel for sending. Client and server must
 * run the same registrations under the same version string to talk.
 */
package network;

import network2.AutoCloseDoorStatePacket;
import network2.BaseBlockDataPacket;
import network2.BaseListPacket;
import network2.BaseMembersPacket;
import network2.BaseRegistrySyncPacket;
import network2.BaseShieldPacket;
import network2.BaseTransferResponseMessage;
import network2.BaseUpdatePacket;
import network2.ChatTranslationPacket;
import network2.ChestEventPacket;
import network2.ChunkCenterPacket;
import network2.ChunkDataPacket;
import network2.ChunkLandPacket;
import network2.ClientInfoPacket;
import network2.ConfigPackets;
import network2.ConfigSyncPacket;
import network2.CorpsePointsPacket;
import network2.CraftPacket;
import network2.CraftRecipePacket;
import network2.CraftRecipeSyncPacket;
import network2.EquipmentSlotClickPacket;
import network2.FriendActionPacket;
import network2.FriendRequestPacket;
import network2.FriendSyncPacket;
import network2.GunAnimationPacket;
import network2.LandOwnerUpdatePacket;
import network2.MailBoxStatePacket;
import network2.MemberActionPacket;
import network2.MemberActionResultPacket;
import network2.OpenFriendMenuPacket;
import network2.OpenInspectPacket;
import network2.OwnerAddedPacket;
import network2.OwnerRemovedPacket;
import network2.PacketFactory;
import network2.ParachuteSyncPacket;
import network2.PickupItemPacket;
import network2.RecipeBookSyncPacket;
import network2.RenameItemMessage;
import network2.RotateItemPacket;
import network2.ServerStatePacket;
import network2.SleepingBagPacket;
import network2.SleepingBagSyncPacket;
import network2.SortChestPacket;
import network2.StorageTransferPacket;
import network2.SyncWaterPacket;
import network2.TransferOwnershipRequestPacket;
import network2.VanishPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Each constant names one channel and supplies its own registerMessages body; a new constant would
 * get its own SimpleChannel from the constructor and be registered by the same loadChannels loop.
 */
public enum NetworkChannel2 {
	/**
	 * Both sides look the channel up by this exact namespace and path pair, so changing either
	 * string cuts contact with peers built with the old name.
	 */
	PLAY(new ResourceLocation("tcdeuaddons", "play")) {
		// loadChannels calls this once, passing this constant's own channel.
		@Override
		public void registerMessages(SimpleChannel simpleChannel) {
			// Each id is the wire discriminator for its class and must match on client and server;
			// reusing one id for two classes, or changing an id without bumping NETWORK_VERSION,
			// makes packets decode as the wrong type.
			// The direction given here is enforced by the channel: a PLAY_TO_SERVER message
			// arriving on the client, or the reverse, is rejected rather than handled.
			// Ids run 0 to 7, skip 8 to 16, then 17 to 22, skip 23 to 37, and run from 38 to 70;
			// 71 and 72 and the gaps are unused, so a new message can take a free number there or
			// after 72 without shifting existing ones.
			simpleChannel.messageBuilder(SortChestPacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
					.encoder(SortChestPacket::encode)
					.decoder(SortChestPacket::decode)
					.consumer(SortChestPacket::handle)
					.add();
			// In every registration, encode writes the message's fields to the outgoing buffer and
			// decode reads them back on the receiving side in the same order. A field added to one
			// method must be added to the other at the same position, or every later field is
			// misread.
			simpleChannel.messageBuilder(BaseRegistrySyncPacket.class, 1, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(BaseRegistrySyncPacket::encode)
					.decoder(BaseRegistrySyncPacket::decode)
					.consumer(BaseRegistrySyncPacket::handle)
					.add();
			// The consumer gets the decoded message with a context supplier and is called on the
			// network thread rather than the game thread, so handle itself has to move any world
			// or player change onto the main thread.
			simpleChannel.messageBuilder(CraftPacket.class, 2, NetworkDirection.PLAY_TO_SERVER)
					.encoder(CraftPacket::encode)
					.decoder(CraftPacket::decode)
					.consumer(CraftPacket::handle)
					.add();
			simpleChannel.messageBuilder(ChunkDataPacket.class, 3, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ChunkDataPacket::encode)
					.decoder(ChunkDataPacket::decode)
					.consumer(ChunkDataPacket::handle)
					.add();
			simpleChannel.messageBuilder(OpenFriendMenuPacket.class, 4, NetworkDirection.PLAY_TO_SERVER)
					.encoder(OpenFriendMenuPacket::encode)
					.decoder(OpenFriendMenuPacket::decode)
					.consumer(OpenFriendMenuPacket::handle)
					.add();
			simpleChannel.messageBuilder(FriendActionPacket.class, 5, NetworkDirection.PLAY_TO_SERVER)
					.encoder(FriendActionPacket::encode)
					.decoder(FriendActionPacket::decode)
					.consumer(FriendActionPacket::handle)
					.add();
			simpleChannel.messageBuilder(ChunkLandPacket.class, 6, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ChunkLandPacket::encode)
					.decoder(ChunkLandPacket::decode)
					.consumer(ChunkLandPacket::handle)
					.add();
			simpleChannel.messageBuilder(OwnerAddedPacket.class, 7, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(OwnerAddedPacket::encode)
					.decoder(OwnerAddedPacket::decode)
					.consumer(OwnerAddedPacket::handle)
					.add();
			simpleChannel.messageBuilder(FriendRequestPacket.class, 17, NetworkDirection.PLAY_TO_SERVER)
					.encoder(FriendRequestPacket::encode)
					.decoder(FriendRequestPacket::decode)
					.consumer(FriendRequestPacket::handle)
					.add();
			simpleChannel.messageBuilder(OpenInspectPacket.class, 18, NetworkDirection.PLAY_TO_SERVER)
					.encoder(OpenInspectPacket::encode)
					.decoder(OpenInspectPacket::decode)
					.consumer(OpenInspectPacket::handle)
					.add();
			simpleChannel.messageBuilder(EquipmentSlotClickPacket.class, 19, NetworkDirection.PLAY_TO_SERVER)
					.encoder(EquipmentSlotClickPacket::encode)
					.decoder(EquipmentSlotClickPacket::decode)
					.consumer(EquipmentSlotClickPacket::handle)
					.add();
			simpleChannel.messageBuilder(OwnerRemovedPacket.class, 20, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(OwnerRemovedPacket::encode)
					.decoder(OwnerRemovedPacket::decode)
					.consumer(OwnerRemovedPacket::handle)
					.add();
			simpleChannel.messageBuilder(LandOwnerUpdatePacket.class, 21, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(LandOwnerUpdatePacket::encode)
					.decoder(LandOwnerUpdatePacket::decode)
					.consumer(LandOwnerUpdatePacket::handle)
					.add();
			simpleChannel.messageBuilder(StorageTransferPacket.class, 22, NetworkDirection.PLAY_TO_SERVER)
					.encoder(StorageTransferPacket::encode)
					.decoder(StorageTransferPacket::decode)
					.consumer(StorageTransferPacket::handle)
					.add();
			simpleChannel.messageBuilder(BaseUpdatePacket.class, 38, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(BaseUpdatePacket::encode)
					.decoder(BaseUpdatePacket::decode)
					.consumer(BaseUpdatePacket::handle)
					.add();
			simpleChannel.messageBuilder(BaseBlockDataPacket.class, 39, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(BaseBlockDataPacket::encode)
					.decoder(BaseBlockDataPacket::decode)
					.consumer(BaseBlockDataPacket::handle)
					.add();
			simpleChannel.messageBuilder(BaseListPacket.class, 40, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(BaseListPacket::encode)
					.decoder(BaseListPacket::decode)
					.consumer(BaseListPacket::handle)
					.add();
			simpleChannel.messageBuilder(BaseMembersPacket.class, 41, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(BaseMembersPacket::encode)
					.decoder(BaseMembersPacket::decode)
					.consumer(BaseMembersPacket::handle)
					.add();
			simpleChannel.messageBuilder(MemberActionPacket.class, 42, NetworkDirection.PLAY_TO_SERVER)
					.encoder(MemberActionPacket::encode)
					.decoder(MemberActionPacket::decode)
					.consumer(MemberActionPacket::handle)
					.add();
			simpleChannel.messageBuilder(MemberActionResultPacket.class, 43, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(MemberActionResultPacket::encode)
					.decoder(MemberActionResultPacket::decode)
					.consumer(MemberActionResultPacket::handle)
					.add();
			simpleChannel.messageBuilder(BaseTransferResponseMessage.class, 44, NetworkDirection.PLAY_TO_SERVER)
					.encoder(BaseTransferResponseMessage::encode)
					.decoder(BaseTransferResponseMessage::decode)
					.consumer(BaseTransferResponseMessage::handle)
					.add();
			simpleChannel.messageBuilder(TransferOwnershipRequestPacket.class, 45, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(TransferOwnershipRequestPacket::encode)
					.decoder(TransferOwnershipRequestPacket::decode)
					.consumer(TransferOwnershipRequestPacket::handle)
					.add();
			simpleChannel.messageBuilder(CraftRecipePacket.class, 46, NetworkDirection.PLAY_TO_SERVER)
					.encoder(CraftRecipePacket::encode)
					.decoder(CraftRecipePacket::decode)
					.consumer(CraftRecipePacket::handle)
					.add();
			simpleChannel.messageBuilder(BaseShieldPacket.class, 47, NetworkDirection.PLAY_TO_SERVER)
					.encoder(BaseShieldPacket::encode)
					.decoder(BaseShieldPacket::decode)
					.consumer(BaseShieldPacket::handle)
					.add();
			simpleChannel.messageBuilder(SyncWaterPacket.class, 48, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(SyncWaterPacket::encode)
					.decoder(SyncWaterPacket::decode)
					.consumer(SyncWaterPacket::handle)
					.add();
			simpleChannel.messageBuilder(SleepingBagPacket.class, 49, NetworkDirection.PLAY_TO_SERVER)
					.encoder(SleepingBagPacket::encode)
					.decoder(SleepingBagPacket::decode)
					.consumer(SleepingBagPacket::handle)
					.add();
			simpleChannel.messageBuilder(PickupItemPacket.class, 50, NetworkDirection.PLAY_TO_SERVER)
					.encoder(PickupItemPacket::encode)
					.decoder(PickupItemPacket::decode)
					.consumer(PickupItemPacket::handle)
					.add();
			simpleChannel.messageBuilder(SleepingBagSyncPacket.class, 51, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(SleepingBagSyncPacket::encode)
					.decoder(SleepingBagSyncPacket::decode)
					.consumer(SleepingBagSyncPacket::handle)
					.add();
			simpleChannel.messageBuilder(MailBoxStatePacket.class, 52, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(MailBoxStatePacket::encode)
					.decoder(MailBoxStatePacket::decode)
					.consumer(MailBoxStatePacket::handle)
					.add();
			simpleChannel.messageBuilder(CorpsePointsPacket.class, 53, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(CorpsePointsPacket::encode)
					.decoder(CorpsePointsPacket::decode)
					.consumer(CorpsePointsPacket::handle)
					.add();
			simpleChannel.messageBuilder(RotateItemPacket.class, 54, NetworkDirection.PLAY_TO_SERVER)
					.encoder(RotateItemPacket::encode)
					.decoder(RotateItemPacket::decode)
					.consumer(RotateItemPacket::handle)
					.add();
			simpleChannel.messageBuilder(ParachuteSyncPacket.class, 55, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ParachuteSyncPacket::encode)
					.decoder(ParachuteSyncPacket::decode)
					.consumer(ParachuteSyncPacket::handle)
					.add();
			simpleChannel.messageBuilder(ChunkCenterPacket.class, 56, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ChunkCenterPacket::encode)
					.decoder(ChunkCenterPacket::decode)
					.consumer(ChunkCenterPacket::handle)
					.add();
			simpleChannel.messageBuilder(RenameItemMessage.class, 57, NetworkDirection.PLAY_TO_SERVER)
					.encoder(RenameItemMessage::encode)
					.decoder(RenameItemMessage::decode)
					.consumer(RenameItemMessage::handle)
					.add();
			simpleChannel.messageBuilder(VanishPacket.class, 58, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(VanishPacket::encode)
					.decoder(VanishPacket::decode)
					.consumer(VanishPacket::handle)
					.add();
			simpleChannel.messageBuilder(ServerStatePacket.class, 59, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ServerStatePacket::encode)
					.decoder(ServerStatePacket::decode)
					.consumer(ServerStatePacket::handle)
					.add();
			simpleChannel.messageBuilder(PacketFactory.class, 60, NetworkDirection.PLAY_TO_SERVER)
					.encoder(PacketFactory::encode)
					.decoder(PacketFactory::decode)
					.consumer(PacketFactory::handle)
					.add();
			simpleChannel.messageBuilder(ConfigSyncPacket.class, 61, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ConfigSyncPacket::encode)
					.decoder(ConfigSyncPacket::decode)
					.consumer(ConfigSyncPacket::handle)
					.add();
			simpleChannel.messageBuilder(ConfigPackets.class, 62, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ConfigPackets::encode)
					.decoder(ConfigPackets::decode)
					.consumer(ConfigPackets::handle)
					.add();
			simpleChannel.messageBuilder(ChatTranslationPacket.class, 63, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ChatTranslationPacket::encode)
					.decoder(ChatTranslationPacket::decode)
					.consumer(ChatTranslationPacket::handle)
					.add();
			simpleChannel.messageBuilder(CraftRecipeSyncPacket.class, 64, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(CraftRecipeSyncPacket::encode)
					.decoder(CraftRecipeSyncPacket::decode)
					.consumer(CraftRecipeSyncPacket::handle)
					.add();
			simpleChannel.messageBuilder(ClientInfoPacket.class, 65, NetworkDirection.PLAY_TO_SERVER)
					.encoder(ClientInfoPacket::encode)
					.decoder(ClientInfoPacket::decode)
					.consumer(ClientInfoPacket::handle)
					.add();
			simpleChannel.messageBuilder(GunAnimationPacket.class, 66, NetworkDirection.PLAY_TO_SERVER)
					.encoder(GunAnimationPacket::encode)
					.decoder(GunAnimationPacket::decode)
					.consumer(GunAnimationPacket::handle)
					.add();
			simpleChannel.messageBuilder(ChestEventPacket.class, 67, NetworkDirection.PLAY_TO_SERVER)
					.encoder(ChestEventPacket::encode)
					.decoder(ChestEventPacket::decode)
					.consumer(ChestEventPacket::handle)
					.add();
			simpleChannel.messageBuilder(RecipeBookSyncPacket.class, 68, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(RecipeBookSyncPacket::encode)
					.decoder(RecipeBookSyncPacket::decode)
					.consumer(RecipeBookSyncPacket::handle)
					.add();
			simpleChannel.messageBuilder(FriendSyncPacket.class, 69, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(FriendSyncPacket::encode)
					.decoder(FriendSyncPacket::decode)
					.consumer(FriendSyncPacket::handle)
					.add();
			simpleChannel.messageBuilder(AutoCloseDoorStatePacket.class, 70, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(AutoCloseDoorStatePacket::encode)
					.decoder(AutoCloseDoorStatePacket::decode)
					.consumer(AutoCloseDoorStatePacket::handle)
					.add();
		}
	};

	/**
	 * A change to the byte layout of any registered packet, not only to an id, needs a new value
	 * here so older builds are turned away instead of misreading bytes.
	 */
	private static final String NETWORK_VERSION = "0.0.5";
	/**
	 * Once true, further loadChannels calls do nothing, so ids are not added a second time to the
	 * same channel.
	 */
	private static boolean loaded = false;

	/**
	 * Built once in the constructor and never replaced; getSimpleChannel returns this same
	 * instance.
	 */
	private final SimpleChannel simpleChannel;

	/**
	 * Abstract, so the enum constant has to provide a body. It adds messages to the channel it is
	 * given, and loadChannels calls it with the constant's own channel.
	 */
	protected abstract void registerMessages(SimpleChannel simpleChannel);

	/**
	 * Runs once per constant while the enum class initializes, so the channel is registered with
	 * NetworkRegistry the first time any code touches NetworkChannel2, before loadChannels adds
	 * its messages.
	 */
	NetworkChannel2(ResourceLocation resourceLocation) {
		// The supplier reports this version to the peer, and the client and server predicates
		// accept only an exactly equal string. A peer with another version, or one without this
		// channel, fails the check when it connects.
		this.simpleChannel = NetworkRegistry.ChannelBuilder.named(resourceLocation)
				.clientAcceptedVersions(NETWORK_VERSION::equals)
				.serverAcceptedVersions(NETWORK_VERSION::equals)
				.networkProtocolVersion(() -> NETWORK_VERSION)
				.simpleChannel();
	}

	/**
	 * Nothing can be sent through this channel before loadChannels has run, since until then no
	 * message class has an id on it.
	 */
	public SimpleChannel getSimpleChannel() {
		return this.simpleChannel;
	}

	/**
	 * After one complete run, repeated calls return at once.
	 */
	public static void loadChannels() {
		if (!loaded) {
			for (NetworkChannel2 type : values()) {
				// Each constant registers onto its own channel, never onto another constant's.
				type.registerMessages(type.simpleChannel);
			}
			// Set only after the loop, so an exception thrown while registering leaves the flag
			// false. A later call then runs every registerMessages again from the start, including
			// messages that were already added.
			loaded = true;
		}
	}
}
