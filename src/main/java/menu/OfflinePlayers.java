package menu;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.mixin.PlayerListAccessor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.PlayerDataStorage;

public final class OfflinePlayers {
	private static final Map<UUID, ServerPlayer> loadedPlayers = new HashMap<>();
	private static final Map<UUID, UUID> targetLinks = new HashMap<>();

	/**
	 * Loads the saved representation of a player from the level's playerdata folder.
	 *
	 * <p>Returns null when the player is online or has no saved data. Loaded players are cached
	 * until they are unloaded.</p>
	 */
	public static ServerPlayer loadOfflinePlayer(MinecraftServer server, GameProfile profile) {
		// Online players always return null, so live data is never shadowed by a copy loaded from
		// disk.
		if (server.m_6846_().m_11259_(profile.getId()) != null) {
			// Online players are not loaded from disk.
			return null;
		}

		ServerPlayer existing = loadedPlayers.get(profile.getId());
		if (existing != null) {
			return existing;
		}

		PlayerDataStorage storage = playerDataStorage(server);
		String targetId = profile.getId().toString();
		// The stored file names are compared with the UUID text, ignoring case.
		boolean hasOfflineData = Arrays.stream(storage.m_78432_()).anyMatch(targetId::equalsIgnoreCase);
		if (!hasOfflineData) {
			return null;
		}

		ServerPlayer offlinePlayer = new ServerPlayer(server, server.m_129783_(), profile);
		// A null result from the load means the data could not be read, so nothing is cached.
		if (storage.m_78435_(offlinePlayer) == null) {
			return null;
		}
		// Make sure the player extension is attached to the loaded player.
		PlayerExtension.getOrThrow(offlinePlayer);

		loadedPlayers.put(profile.getId(), offlinePlayer);
		return offlinePlayer;
	}

	public static ServerPlayer getLoadedPlayer(UUID uuid) {
		return loadedPlayers.get(uuid);
	}

	public static void saveOfflinePlayer(MinecraftServer server, UUID uuid) {
		ServerPlayer offlinePlayer = loadedPlayers.get(uuid);
		// Never writes while the player is online, because that would overwrite their live save
		// with the cached copy.
		if (offlinePlayer != null && server.m_6846_().m_11259_(uuid) == null) {
			playerDataStorage(server).m_78433_(offlinePlayer);
		}
	}

	public static void unloadOfflinePlayer(MinecraftServer server, UUID uuid) {
		// Removing from the cache first means later saves for this UUID do nothing.
		ServerPlayer offlinePlayer = loadedPlayers.remove(uuid);
		if (offlinePlayer == null) {
			return;
		}

		// Close every inspection menu still showing the unloaded player, and the storage views linked to it.
		for (ServerPlayer viewer : server.m_6846_().m_11314_()) {
			if (viewer.f_36096_ instanceof TargetEquipmentMenu openMenu
					&& openMenu.getTargetUuid().equals(uuid)
					|| uuid.equals(targetLinks.get(viewer.m_142081_()))) {
				viewer.m_6915_();
			}
		}
	}

	public static void linkTarget(UUID originPlayer, UUID offlinePlayer) {
		// A link is only recorded for players already in the cache.
		if (loadedPlayers.containsKey(offlinePlayer)) {
			targetLinks.put(originPlayer, offlinePlayer);
		}
	}

	public static void unlinkTarget(MinecraftServer server, UUID originPlayer) {
		// Unlinking saves the linked player once but does not unload it.
		UUID offlinePlayer = targetLinks.remove(originPlayer);
		if (offlinePlayer != null) {
			saveOfflinePlayer(server, offlinePlayer);
		}
	}

	private static PlayerDataStorage playerDataStorage(MinecraftServer server) {
		return ((PlayerListAccessor) server.m_6846_()).getPlayerDataStorage();
	}

	private OfflinePlayers() {}
}
