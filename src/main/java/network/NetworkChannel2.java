package network;

import network2.ClientboundMessage59;
import network2.ClientboundMessage61;
import network2.ClientboundMessage56;
import network2.ClientboundMessage64;
import network2.ClientboundMessage58;
import network2.ClientboundMessage62;
import network2.ClientboundMessage68;
import network2.ClientboundMessage53;
import network2.ClientboundMessage52;
import network2.ClientboundMessage1;
import network2.ClientboundMessage45;
import network2.ClientboundMessage6;
import network2.ClientboundMessage51;
import network2.ClientboundMessage38;
import network2.ClientboundMessage39;
import network2.ClientboundMessage48;
import network2.ClientboundMessage72;
import network2.ClientboundMessage70;
import network2.ClientboundMessage20;
import network2.ClientboundMessage21;
import network2.ClientboundMessage40;
import network2.ClientboundMessage41;
import network2.ClientboundMessage7;
import network2.ServerboundMessage46;
import network2.ServerboundMessage50;
import network2.ServerboundMessage5;
import network2.ServerboundMessage60;
import network2.ServerboundMessage57;
import network2.ServerboundMessage17;
import network2.ServerboundMessage18;
import network2.ServerboundMessage71;
import network2.ServerboundMessage22;
import network2.ServerboundMessage19;
import network2.ServerboundMessage65;
import network2.ServerboundMessage66;
import network2.ServerboundMessage0;
import network2.ServerboundMessage44;
import network2.ServerboundMessage49;
import network2.ServerboundMessage4;
import network2.ClientboundMessage63;
import network2.ClientboundMessage55;
import network2.ClientboundMessage43;
import network2.ClientboundMessage3;
import network2.ClientboundMessage69;

import network2.CraftPacket;
import network2.MemberActionPacket;
import network2.BaseShieldPacket;
import network2.ChestEventPacket;
import network2.ServerboundMessage54;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public enum NetworkChannel2 {
	PLAY(new ResourceLocation("tcdeuaddons", "play")) {
		@Override
		public void registerMessages(SimpleChannel simpleChannel) {
			// Each id is the wire discriminator for its class and must match on client and server;
			// reusing one id for two classes, or changing an id without bumping NETWORK_VERSION,
			// makes packets decode as the wrong type.
			simpleChannel.messageBuilder(ServerboundMessage0.class, 0,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage0::encode)
					.decoder(ServerboundMessage0::decode)
					.consumer(ServerboundMessage0::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage1.class, 1,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage1::encode)
					.decoder(ClientboundMessage1::decode)
					.consumer(ClientboundMessage1::handle)
					.add();
			// Ids run 0 to 7, skip 8 to 16, then 17 to 22, skip 23 to 37, and are contiguous again
			// from 38; the gaps are unused, so a new message can take a free number there or after
			// 72 without shifting existing ones.
			simpleChannel.messageBuilder(CraftPacket.class, 2,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(CraftPacket::encode)
					.decoder(CraftPacket::decode)
					.consumer(CraftPacket::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage3.class, 3,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage3::encode)
					.decoder(ClientboundMessage3::decode)
					.consumer(ClientboundMessage3::handle)
					.add();
			// The direction given here is enforced by the channel: a PLAY_TO_SERVER message
			// arriving on the client, or the reverse, is rejected rather than handled.
			simpleChannel.messageBuilder(ServerboundMessage4.class, 4,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage4::encode)
					.decoder(ServerboundMessage4::decode)
					.consumer(ServerboundMessage4::handle)
					.add();

			simpleChannel.messageBuilder(ServerboundMessage5.class, 5,
									NetworkDirection.PLAY_TO_SERVER)
							.encoder(ServerboundMessage5::encode)
							.decoder(ServerboundMessage5::decode)
							.consumer(ServerboundMessage5::handle)
							.add();
			simpleChannel.messageBuilder(ClientboundMessage6.class, 6,
									NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage6::encode)
					.decoder(ClientboundMessage6::decode)
					.consumer(ClientboundMessage6::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage7.class, 7,
									NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage7::encode)
					.decoder(ClientboundMessage7::decode)
					.consumer(ClientboundMessage7::handle)
					.add();

			// Ids are written on one line from here; only the layout differs, the builder calls
			// are the same.
			simpleChannel.messageBuilder(ServerboundMessage17.class, 17, NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage17::encode)
					.decoder(ServerboundMessage17::decode)
					.consumer(ServerboundMessage17::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage18.class, 18, NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage18::encode)
					.decoder(ServerboundMessage18::decode)
					.consumer(ServerboundMessage18::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage19.class, 19, NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage19::encode)
					.decoder(ServerboundMessage19::decode)
					.consumer(ServerboundMessage19::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage20.class, 20, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage20::encode)
					.decoder(ClientboundMessage20::decode)
					.consumer(ClientboundMessage20::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage21.class, 21, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage21::encode)
					.decoder(ClientboundMessage21::decode)
					.consumer(ClientboundMessage21::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage22.class, 22, NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage22::encode)
					.decoder(ServerboundMessage22::decode)
					.consumer(ServerboundMessage22::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage38.class, 38, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage38::encode)
					.decoder(ClientboundMessage38::decode)
					.consumer(ClientboundMessage38::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage39.class, 39, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage39::encode)
					.decoder(ClientboundMessage39::decode)
					.consumer(ClientboundMessage39::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage40.class, 40, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage40::encode)
					.decoder(ClientboundMessage40::decode)
					.consumer(ClientboundMessage40::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage41.class, 41, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage41::encode)
					.decoder(ClientboundMessage41::decode)
					.consumer(ClientboundMessage41::handle)
					.add();
			// Classes outside the numbered naming, such as this one, still take the next id in
			// sequence, 42, keeping the table gap-free from 38 up.
			simpleChannel.messageBuilder(MemberActionPacket.class, 42,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(MemberActionPacket::encode)
					.decoder(MemberActionPacket::decode)
					.consumer(MemberActionPacket::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage43.class, 43,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage43::encode)
					.decoder(ClientboundMessage43::decode)
					.consumer(ClientboundMessage43::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage44.class, 44,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage44::encode)
					.decoder(ServerboundMessage44::decode)
					.consumer(ServerboundMessage44::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage45.class, 45,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage45::encode)
					.decoder(ClientboundMessage45::decode)
					.consumer(ClientboundMessage45::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage46.class, 46,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage46::encode)
					.decoder(ServerboundMessage46::decode)
					.consumer(ServerboundMessage46::handle)
					.add();
			simpleChannel.messageBuilder(BaseShieldPacket.class, 47,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(BaseShieldPacket::encode)
					.decoder(BaseShieldPacket::decode)
					.consumer(BaseShieldPacket::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage48.class, 48,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage48::encode)
					.decoder(ClientboundMessage48::decode)
					.consumer(ClientboundMessage48::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage49.class, 49,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage49::encode)
					.decoder(ServerboundMessage49::decode)
					.consumer(ServerboundMessage49::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage50.class, 50,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage50::encode)
					.decoder(ServerboundMessage50::decode)
					.consumer(ServerboundMessage50::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage51.class, 51,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage51::encode)
					.decoder(ClientboundMessage51::decode)
					.consumer(ClientboundMessage51::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage52.class, 52,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage52::encode)
					.decoder(ClientboundMessage52::decode)
					.consumer(ClientboundMessage52::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage53.class, 53,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage53::encode)
					.decoder(ClientboundMessage53::decode)
					.consumer(ClientboundMessage53::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage54.class, 54,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage54::encode)
					.decoder(ServerboundMessage54::decode)
					.consumer(ServerboundMessage54::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage55.class, 55,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage55::encode)
					.decoder(ClientboundMessage55::decode)
					.consumer(ClientboundMessage55::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage56.class, 56,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage56::encode)
					.decoder(ClientboundMessage56::decode)
					.consumer(ClientboundMessage56::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage57.class, 57,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage57::encode)
					.decoder(ServerboundMessage57::decode)
					.consumer(ServerboundMessage57::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage58.class, 58,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage58::encode)
					.decoder(ClientboundMessage58::decode)
					.consumer(ClientboundMessage58::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage59.class, 59,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage59::encode)
					.decoder(ClientboundMessage59::decode)
					.consumer(ClientboundMessage59::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage60.class, 60,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage60::encode)
					.decoder(ServerboundMessage60::decode)
					.consumer(ServerboundMessage60::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage61.class, 61,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage61::encode)
					.decoder(ClientboundMessage61::decode)
					.consumer(ClientboundMessage61::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage62.class, 62,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage62::encode)
					.decoder(ClientboundMessage62::decode)
					.consumer(ClientboundMessage62::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage63.class, 63,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage63::encode)
					.decoder(ClientboundMessage63::decode)
					.consumer(ClientboundMessage63::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage64.class, 64,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage64::encode)
					.decoder(ClientboundMessage64::decode)
					.consumer(ClientboundMessage64::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage65.class, 65,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage65::encode)
					.decoder(ServerboundMessage65::decode)
					.consumer(ServerboundMessage65::handle)
					.add();
			simpleChannel.messageBuilder(ServerboundMessage66.class, 66,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage66::encode)
					.decoder(ServerboundMessage66::decode)
					.consumer(ServerboundMessage66::handle)
					.add();
			// ChestEventPacket takes id 67, between ServerboundMessage66 and ClientboundMessage68.
			simpleChannel.messageBuilder(ChestEventPacket.class, 67,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ChestEventPacket::encode)
					.decoder(ChestEventPacket::decode)
					.consumer(ChestEventPacket::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage68.class, 68,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage68::encode)
					.decoder(ClientboundMessage68::decode)
					.consumer(ClientboundMessage68::handle)
					.add();
			simpleChannel.messageBuilder(ClientboundMessage69.class, 69,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage69::encode)
					.decoder(ClientboundMessage69::decode)
					.consumer(ClientboundMessage69::handle)
					.add();

			simpleChannel.messageBuilder(ClientboundMessage70.class, 70,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage70::encode)
					.decoder(ClientboundMessage70::decode)
					.consumer(ClientboundMessage70::handle)
					.add();

			simpleChannel.messageBuilder(ServerboundMessage71.class, 71,
							NetworkDirection.PLAY_TO_SERVER)
					.encoder(ServerboundMessage71::encode)
					.decoder(ServerboundMessage71::decode)
					.consumer(ServerboundMessage71::handle)
					.add();

			// Highest id registered; a new message should use 73 or a gap value.
			simpleChannel.messageBuilder(ClientboundMessage72.class, 72,
							NetworkDirection.PLAY_TO_CLIENT)
					.encoder(ClientboundMessage72::encode)
					.decoder(ClientboundMessage72::decode)
					.consumer(ClientboundMessage72::handle)
					.add();
		}
	};

	private static final String NETWORK_VERSION = "0.0.4";
	private static boolean loaded = false;

	private final SimpleChannel simpleChannel;

	/**
	 * Each constant supplies its own message table through this body, called only from
	 * loadChannels.
	 */
	protected abstract void registerMessages(SimpleChannel simpleChannel);

	/**
	 * The channel is built once per constant, when the enum class loads; both sides accept only a
	 * peer whose protocol string equals NETWORK_VERSION exactly, so any change to ids, directions
	 * or message layouts below needs a new version string or old clients are let in with a
	 * mismatched table.
	 */
	NetworkChannel2(ResourceLocation resourceLocation) {
		this.simpleChannel = NetworkRegistry.ChannelBuilder.named(resourceLocation)
				.clientAcceptedVersions(NETWORK_VERSION::equals)
				.serverAcceptedVersions(NETWORK_VERSION::equals)
				.networkProtocolVersion(() -> NETWORK_VERSION)
				.simpleChannel();
	}

	/**
	 * Senders reach the channel through this accessor; messages sent before loadChannels has run
	 * have no registered id.
	 */
	public SimpleChannel getSimpleChannel() {
		return this.simpleChannel;
	}

	/**
	 * Registration runs at most once per JVM: the loaded flag makes later calls no-ops, since
	 * adding the same id twice to a SimpleChannel would clash. The flag is a plain static boolean,
	 * so callers are expected to invoke this from one thread during setup.
	 */
	public static void loadChannels() {
		if (!loaded) {
			for (NetworkChannel2 type : values()) {
				type.registerMessages(type.simpleChannel);
			}
			loaded = true;
		}
	}
}
