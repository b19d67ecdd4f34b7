/*
 * Keeps one in-memory record per player, keyed by player id, and serves every per-player read and
 * update from it. Records come from JSON files, either all at once in loadDiscordLinkIndex or one
 * at a time when getAccount misses the cache. Each load also fills the Discord-id and
 * lower-cased-name lookups that linking and name resolution rely on. Setters only mark a record
 * dirty. flushDirty later serialises dirty records and chains their writes onto one future run by
 * a single writer thread. saveNow joins that same chain and waits, so the writes for one file land
 * in the order they were queued.
 */
package addons.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import addons2.AddonsMod;
import friends.FriendEntry;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.PacketDistributor;

import network.NetworkChannel2;
import network2.FriendSyncPacket;

/**
 * Per-player account data: play time, kill and death counts, personal toggles, friends and the
 * linked Discord account. Each player has one JSON file under addons/accounts in the world
 * folder. Every file is read on server start, which also builds the Discord and name indexes;
 * changes are kept in memory and written by flushDirty on a background thread, except links and
 * unlinks, which are saved before they report success.
 */
public final class DiscordAccountManager {
    /**
     * Gson writes the non-transient fields of Account, so the dirty flag never reaches the file;
     * pretty printing keeps each file readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * At 20 ticks per second one tick is 50 ms; play time is counted in wall-clock time.
     */
    private static final long MILLIS_PER_TICK = 50L;
    /**
     * Upper bound for both flushAndWait and saveNow. When it expires, the caller stops waiting;
     * the running write is not cancelled.
     */
    private static final long FLUSH_TIMEOUT_SECONDS = 30L;

    /**
     * Cache of loaded accounts. The same Account objects are read by the writer thread, which sets
     * dirty again after a failed write.
     */
    private static final Map<UUID, Account> accounts = new ConcurrentHashMap<>();
    /**
     * Discord id to player id. index fills it with putIfAbsent, so when two files hold the same
     * id, the first one read keeps it. Link and unlink change it only after their save succeeded.
     */
    private static final Map<String, UUID> uuidByDiscordId = new ConcurrentHashMap<>();
    /**
     * Keyed by the lower-cased name, so look-ups ignore case.
     */
    private static final Map<String, UUID> uuidByName = new ConcurrentHashMap<>();
    /**
     * Wall-clock time up to which each online player's play time has been counted.
     */
    private static final Map<UUID, Long> trackedSince = new ConcurrentHashMap<>();

    /**
     * One writer thread keeps writes to the same file in the order they were queued.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Addons account writer");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Tail of the write chain. Each new write runs after this future on the writer thread and then
     * becomes the new tail. It is volatile so that flushAndWait, on another thread, waits on the
     * latest tail.
     */
    private static volatile CompletableFuture<Void> lastWrite = CompletableFuture.completedFuture(null);

    /**
     * Rebuilds the whole cache from disk. Each *.json file in the account folder is parsed; read
     * skips files that fail to parse or lack a uuid. A later file with the same uuid replaces an
     * earlier one. A missing folder leaves the cache empty. An error while listing the folder
     * keeps the accounts read so far.
     */
    public static void loadDiscordLinkIndex(MinecraftServer server) {
        clearDiscordLinkIndex();
        Path folder = accountFolder(server);
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.json")) {
            for (Path file : files) {
                Account account = read(file);
                if (account != null) {
                    accounts.put(account.uuid, account);
                    index(account);
                }
            }
        } catch (IOException e) {
            AddonsMod.LOGGER.error("Could not read the account folder {}", folder, e);
        }
        AddonsMod.LOGGER.info("Loaded {} player accounts, {} linked to Discord", accounts.size(), uuidByDiscordId.size());
    }

    /**
     * Also drops play-time tracking, so players who stay online across a reload are not counted
     * until startTracking runs for them again.
     */
    public static void clearDiscordLinkIndex() {
        accounts.clear();
        uuidByDiscordId.clear();
        uuidByName.clear();
        trackedSince.clear();
    }

    /**
     * True when an account is cached or can be loaded from the player's file; getAccount may read
     * the disk here.
     */
    public static boolean hasUserData(ServerPlayer player) {
        return getAccount(player.m_20194_(), player.m_142081_()) != null;
    }

    /**
     * Creates the account on the first login, which is when new-player protection is granted, and
     * keeps the stored name current.
     */
    public static void savePlayerData(ServerPlayer player, boolean login) {
        MinecraftServer server = player.m_20194_();
        UUID playerId = player.m_142081_();
        long now = System.currentTimeMillis();
        // getAccount falls back to the player's file, so an account that is not cached yet is
        // loaded rather than recreated. A new account is made only when no valid file is found.
        Account account = getAccount(server, playerId);
        if (account == null) {
            account = new Account();
            account.uuid = playerId;
            account.firstJoin = now;
            account.newPlayerProtection = true;
            accounts.put(playerId, account);
        }
        String name = player.m_36316_().getName();
        // Blank names are ignored. On a rename, the old lower-cased key is removed only while it
        // still points at this player, so another player who now has that name keeps their entry;
        // index below adds the new key.
        if (name != null && !name.isBlank() && !name.equals(account.name)) {
            if (account.name != null) {
                uuidByName.remove(account.name.toLowerCase(Locale.ROOT), playerId);
            }
            account.name = name;
        }
        if (login) {
            account.lastLogin = now;
        } else {
            account.lastLogout = now;
        }
        // Runs on every call, even when nothing changed. The name entry is overwritten; the
        // Discord entry is only added when absent.
        index(account);
        account.dirty = true;
    }

    /**
     * Sets the baseline to now, so time before this call is never counted. updatePlayTime does
     * nothing for a player who was not started here.
     */
    public static void startTracking(ServerPlayer player) {
        trackedSince.put(player.m_142081_(), System.currentTimeMillis());
    }

    /**
     * Time since the last updatePlayTime is dropped rather than added to the account.
     */
    public static void stopTracking(ServerPlayer player) {
        trackedSince.remove(player.m_142081_());
    }

    /**
     * Adds the time since the last update to the stored play time. Partial ticks are carried over
     * to the next update.
     */
    public static void updatePlayTime(ServerPlayer player) {
        Long since = trackedSince.get(player.m_142081_());
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        if (since == null || account == null) {
            return;
        }
        // Example: 130 ms since the baseline gives 2 ticks. The baseline then moves forward 100
        // ms, not to now, so the remaining 30 ms counts toward the next call. A clock that went
        // backwards gives zero ticks instead of a negative count.
        long ticks = Math.max(0L, System.currentTimeMillis() - since) / MILLIS_PER_TICK;
        if (ticks > 0L) {
            account.playTimeTicks += ticks;
            account.dirty = true;
            trackedSince.put(player.m_142081_(), since + ticks * MILLIS_PER_TICK);
        }
    }

    /**
     * The stored play time plus the time not yet added by updatePlayTime.
     */
    public static long getCurrentPlayTimeTicks(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        long stored = account == null ? 0L : account.playTimeTicks;
        Long since = trackedSince.get(player.m_142081_());
        // Uses the same rounding as updatePlayTime but does not move the baseline, so repeated
        // calls leave stored data unchanged. A player who is not tracked gets the stored value
        // alone.
        return since == null ? stored : stored + Math.max(0L, System.currentTimeMillis() - since) / MILLIS_PER_TICK;
    }

    /**
     * Counters change only in memory. A player without an account is not counted, and no account
     * is created here; the same holds for the three counters below.
     */
    public static void incrementZombieKills(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        if (account != null) {
            account.zombieKills++;
            account.dirty = true;
        }
    }

    public static void incrementAnimalKills(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        if (account != null) {
            account.animalKills++;
            account.dirty = true;
        }
    }

    public static void incrementPlayerKills(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        if (account != null) {
            account.playerKills++;
            account.dirty = true;
        }
    }

    public static void incrementDeaths(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        if (account != null) {
            account.deaths++;
            account.dirty = true;
        }
    }

    /**
     * Players without an account get the kill feed, as new accounts do.
     */
    public static boolean isKillFeedEnabled(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        return account == null || account.killFeedEnabled;
    }

    public static void setKillFeedEnabled(ServerPlayer player, boolean enabled) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        if (account != null) {
            account.killFeedEnabled = enabled;
            account.dirty = true;
        }
    }

    /**
     * Records the welcome pack as claimed; false when it was claimed before or there is no account.
     */
    public static boolean claimWelcomePack(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        if (account == null || account.welcomePackClaimed) {
            return false;
        }
        account.welcomePackClaimed = true;
        account.dirty = true;
        return true;
    }

    public static boolean isChatTranslationEnabled(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        // Same default as the kill feed: with no account, translation counts as enabled.
        return account == null || account.chatTranslationEnabled;
    }


    /**
     * Off by default: a missing account, or a file without the field, gives false.
     */
    public static boolean hasAutomaticVanish(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        return account != null && account.automaticVanish;
    }

    /**
     * Only savePlayerData grants this, when it creates an account. Accounts read from a file keep
     * the stored value, which is false when the field is absent.
     */
    public static boolean hasNewPlayerProtection(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        return account != null && account.newPlayerProtection;
    }

    /**
     * Only the first call that finds protection on marks the account dirty; later calls change
     * nothing.
     */
    public static void completeNewPlayerProtection(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        if (account != null && account.newPlayerProtection) {
            account.newPlayerProtection = false;
            account.dirty = true;
        }
    }

    // Discord link

    public static boolean isAccountLinked(ServerPlayer player) {
        Account account = getAccount(player.m_20194_(), player.m_142081_());
        return account != null && account.discordId != null;
    }

    /**
     * The checks run in this order, so a player already linked to another id gets
     * PLAYER_ALREADY_LINKED even when the new id is also taken. Example: A holds id 123 and B
     * calls with " 123 ". The id is trimmed to 123, B has no id, and the holder A is not B, so the
     * result is DISCORD_ALREADY_LINKED.
     */
    public static LinkResult linkDiscordAccount(ServerPlayer player, String discordId) {
        MinecraftServer server = player.m_20194_();
        Account account = getAccount(server, player.m_142081_());
        if (account == null || discordId == null || discordId.isBlank()) {
            return LinkResult.DATA_NOT_FOUND;
        }
        String id = discordId.trim();
        if (id.equals(account.discordId)) {
            return LinkResult.ALREADY_LINKED;
        }
        if (account.discordId != null) {
            return LinkResult.PLAYER_ALREADY_LINKED;
        }
        UUID holder = uuidByDiscordId.get(id);
        if (holder != null && !holder.equals(account.uuid)) {
            return LinkResult.DISCORD_ALREADY_LINKED;
        }
        // The id is set before saving because saveNow serialises the account as it is. A failed
        // save resets it to null, and the index is updated only once the file holds the link.
        account.discordId = id;
        if (!saveNow(server, account)) {
            account.discordId = null;
            return LinkResult.SAVE_FAILED;
        }
        uuidByDiscordId.put(id, account.uuid);
        return LinkResult.SUCCESS;
    }

    public static UnlinkResult unlinkDiscordAccount(MinecraftServer server, String discordId) {
        // Only the index decides whether an id is linked; the id is trimmed the same way as when
        // linking.
        UUID playerId = discordId == null ? null : uuidByDiscordId.get(discordId.trim());
        if (playerId == null) {
            return UnlinkResult.NOT_LINKED;
        }
        Account account = getAccount(server, playerId);
        if (account == null) {
            return UnlinkResult.DATA_NOT_FOUND;
        }
        // The previous id is kept so that a failed save can restore the link in memory. On
        // success, the index entry is removed only while it still maps to this player.
        String previous = account.discordId;
        account.discordId = null;
        if (!saveNow(server, account)) {
            account.discordId = previous;
            return UnlinkResult.SAVE_FAILED;
        }
        uuidByDiscordId.remove(discordId.trim(), playerId);
        return UnlinkResult.SUCCESS;
    }

    @Nullable
    public static String getDiscordId(MinecraftServer server, UUID playerId) {
        Account account = getAccount(server, playerId);
        return account == null ? null : account.discordId;
    }

    @Nullable
    public static UUID getUUIDFromDiscordId(MinecraftServer server, String discordId) {
        // Index only: the server argument is not used and no file is read.
        return discordId == null ? null : uuidByDiscordId.get(discordId.trim());
    }

    /**
     * Online players first, then the stored accounts, then the server's profile cache.
     */
    @Nullable
    public static String getNameFromUUID(MinecraftServer server, UUID playerId) {
        if (playerId == null) {
            return null;
        }
        ServerPlayer online = server.m_6846_().m_11259_(playerId);
        if (online != null) {
            return online.m_36316_().getName();
        }
        Account account = getAccount(server, playerId);
        if (account != null && account.name != null) {
            return account.name;
        }
        // A miss in this last step gives null.
        return server.m_129927_().m_11002_(playerId).map(profile -> profile.getName()).orElse(null);
    }

    @Nullable
    public static UUID getUUIDFromName(MinecraftServer server, String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        ServerPlayer online = server.m_6846_().m_11255_(name);
        if (online != null) {
            return online.m_142081_();
        }
        // This stored step matches names in any case, because keys are lower-cased with the root
        // locale on both sides.
        UUID stored = uuidByName.get(name.toLowerCase(Locale.ROOT));
        if (stored != null) {
            return stored;
        }
        return server.m_129927_().m_10996_(name).map(profile -> profile.getId()).orElse(null);
    }

    // Friends

    public static List<UUID> getFriends(MinecraftServer server, UUID playerId) {
        // Returns copies, so callers can iterate while the account's own list changes. A missing
        // account gives an empty unmodifiable list.
        Account account = getAccount(server, playerId);
        return account == null ? List.of() : List.copyOf(account.friends);
    }

    /**
     * The players who asked this player for friendship, oldest first.
     */
    public static List<UUID> getFriendRequests(MinecraftServer server, UUID playerId) {
        Account account = getAccount(server, playerId);
        return account == null ? List.of() : List.copyOf(account.friendRequests);
    }

    /**
     * Refused when the target has no account, already has a request from this sender, or already
     * counts the sender as a friend. This keeps at most one request per sender. The sender's own
     * account is not looked up.
     */
    public static boolean addFriendRequest(MinecraftServer server, UUID from, UUID to) {
        Account target = getAccount(server, to);
        if (target == null || target.friendRequests.contains(from) || target.friends.contains(from)) {
            return false;
        }
        target.friendRequests.add(from);
        target.dirty = true;
        return true;
    }

    /**
     * False when there is no such request. List.remove(Object) drops the first match, and
     * addFriendRequest allows only one.
     */
    public static boolean removeFriendRequest(MinecraftServer server, UUID from, UUID to) {
        Account target = getAccount(server, to);
        if (target == null || !target.friendRequests.remove(from)) {
            return false;
        }
        target.dirty = true;
        return true;
    }

    /**
     * Friendship is stored on both sides; pending requests between the two are dropped.
     */
    public static boolean addFriends(MinecraftServer server, UUID first, UUID second) {
        // Both accounts must exist. Adding an existing friendship again still returns true and
        // marks both accounts dirty: link skips the duplicate entry but always sets dirty.
        Account firstAccount = getAccount(server, first);
        Account secondAccount = getAccount(server, second);
        if (firstAccount == null || secondAccount == null || first.equals(second)) {
            return false;
        }
        link(firstAccount, secondAccount);
        link(secondAccount, firstAccount);
        return true;
    }

    /**
     * Each side is cleaned on its own, so an entry that is left on only one account is still
     * removed. Returns true when either list changed.
     */
    public static boolean removeFriends(MinecraftServer server, UUID first, UUID second) {
        Account firstAccount = getAccount(server, first);
        Account secondAccount = getAccount(server, second);
        boolean removed = false;
        if (firstAccount != null && firstAccount.friends.remove(second)) {
            firstAccount.dirty = true;
            removed = true;
        }
        if (secondAccount != null && secondAccount.friends.remove(first)) {
            secondAccount.dirty = true;
            removed = true;
        }
        return removed;
    }

    public static void syncFriendsToClient(ServerPlayer player) {
        syncFriendsToClient(player, false);
    }

    /**
     * Sends the player's online, friends and requests lists; with openMenu the client opens the
     * friend screen, otherwise it only updates its lists.
     */
    public static void syncFriendsToClient(ServerPlayer player, boolean openMenu) {
        // Without a server there is nothing to look up, and no packet is sent.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        UUID playerId = player.m_142081_();
        // Snapshots are taken once, so all three tabs are built from the same state.
        List<UUID> friendIds = getFriends(server, playerId);
        List<UUID> requestIds = getFriendRequests(server, playerId);

        List<FriendEntry> online = new ArrayList<>();
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            UUID otherId = other.m_142081_();
            // The online tab lists the players one could still ask.
            if (!otherId.equals(playerId) && !friendIds.contains(otherId) && !requestIds.contains(otherId)) {
                online.add(new FriendEntry(otherId, other.m_36316_().getName(), true));
            }
        }
        List<FriendEntry> friends = new ArrayList<>();
        for (UUID friendId : friendIds) {
            // Friends and requests include offline players. entry marks who is online and uses the
            // id text when no name is known.
            friends.add(entry(server, friendId));
        }
        List<FriendEntry> requests = new ArrayList<>();
        for (UUID requesterId : requestIds) {
            requests.add(entry(server, requesterId));
        }
        // The packet goes only to this player.
        NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                new FriendSyncPacket(online, friends, requests, openMenu));
    }

    // Saving

    /**
     * Queues a write of every changed account. The data is copied now, so later changes wait for
     * the next flush.
     */
    public static void flushDirty(MinecraftServer server) {
        if (server == null) {
            return;
        }
        Path folder = accountFolder(server);
        for (Account account : accounts.values()) {
            if (account.dirty) {
                // Cleared before serialising, so a change made after this line either lands in
                // this JSON or sets dirty again. Either way it is not lost.
                account.dirty = false;
                String json = GSON.toJson(account);
                queueWrite(folder, account, json);
            }
        }
    }

    /**
     * Flushes and blocks until every queued write is done, at most 30 seconds.
     */
    public static void flushAndWait(MinecraftServer server) {
        flushDirty(server);
        try {
            // Waits on the tail, which completes after every write queued before it. queueWrite
            // catches its own errors, so one failed file does not fail the chain. A timeout or
            // interruption is only logged.
            lastWrite.get(FLUSH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            AddonsMod.LOGGER.error("Player accounts were not all saved before the server stopped", e);
        }
    }

    private static void queueWrite(Path folder, Account account, String json) {
        // Chained after the current tail and run on the single writer, so two writes of the same
        // file land in the order they were queued; the new future becomes the tail.
        lastWrite = lastWrite.thenRunAsync(() -> {
            try {
                write(folder.resolve(account.uuid + ".json"), json);
            } catch (IOException | RuntimeException e) {
                AddonsMod.LOGGER.error("Could not save the account of {}", account.uuid, e);
                // Marked again so the next flush retries.
                account.dirty = true;
            }
        }, writer);
    }

    /**
     * Writes the account through the writer thread and waits, so an older queued write can never
     * land after it.
     */
    private static boolean saveNow(MinecraftServer server, Account account) {
        // The JSON is built on the calling thread before waiting, so the file holds exactly the
        // state the caller set up, including a value set just for this save.
        Path file = accountFolder(server).resolve(account.uuid + ".json");
        String json = GSON.toJson(account);
        // Cleared because this write covers all pending changes; the failure path sets it again.
        account.dirty = false;
        CompletableFuture<Void> write = lastWrite.thenRunAsync(() -> {
            try {
                write(file, json);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, writer);
        // A failed save must not fail the writes queued after it.
        lastWrite = write.exceptionally(ignored -> null);
        try {
            // Blocks the caller for up to 30 seconds, including behind writes queued earlier. Any
            // exception, a timeout among them, counts as a failed save.
            write.get(FLUSH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            return true;
        } catch (Exception e) {
            AddonsMod.LOGGER.error("Could not save the account of {}", account.uuid, e);
            account.dirty = true;
            return false;
        }
    }

    /**
     * Writes a .tmp sibling first and then moves it over the target, so the account file is
     * replaced in one step rather than half-written. Where the file system cannot move atomically,
     * a plain replace is used. The finally deletes the temporary file when the move failed; after
     * a successful move there is nothing left to delete.
     */
    private static void write(Path file, String json) throws IOException {
        Files.createDirectories(file.getParent());
        Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(temporary, json, StandardCharsets.UTF_8);
        try {
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            Files.deleteIfExists(temporary);
        }
    }

    // Helpers

    /**
     * The cached account, or the one on disk when the cache does not have it yet.
     */
    @Nullable
    private static Account getAccount(@Nullable MinecraftServer server, @Nullable UUID playerId) {
        if (playerId == null) {
            return null;
        }
        // A cached account is returned without touching the disk; without a server, nothing can be
        // loaded.
        Account account = accounts.get(playerId);
        if (account != null || server == null) {
            return account;
        }
        Path file = accountFolder(server).resolve(playerId + ".json");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        account = read(file);
        // A file whose stored uuid differs from its name is not used, so an account is never
        // cached under another player's id.
        if (account == null || !playerId.equals(account.uuid)) {
            return null;
        }
        // Two threads may load the same file at once. putIfAbsent keeps one object that every
        // caller shares, and only the thread that inserted it indexes it.
        Account previous = accounts.putIfAbsent(playerId, account);
        if (previous != null) {
            return previous;
        }
        index(account);
        return account;
    }

    @Nullable
    private static Account read(Path file) {
        try {
            Account account = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Account.class);
            if (account == null || account.uuid == null) {
                AddonsMod.LOGGER.warn("Skipping account file without a player id: {}", file);
                return null;
            }
            // Files that omit the lists, or set them to null, get empty ones, so callers can add
            // to them without null checks.
            if (account.friends == null) {
                account.friends = new ArrayList<>();
            }
            if (account.friendRequests == null) {
                account.friendRequests = new ArrayList<>();
            }
            // A blank id counts as no link, so it neither shows as linked nor enters the Discord
            // index.
            if (account.discordId != null && account.discordId.isBlank()) {
                account.discordId = null;
            }
            return account;
        } catch (IOException | JsonParseException e) {
            AddonsMod.LOGGER.error("Could not read the account file {}", file, e);
            return null;
        }
    }

    /**
     * Adds the account's lookups. The Discord entry is added only while the id is free, so an
     * existing holder is kept. The name entry always overwrites, so the account indexed last with
     * a given name wins.
     */
    private static void index(Account account) {
        if (account.discordId != null) {
            uuidByDiscordId.putIfAbsent(account.discordId, account.uuid);
        }
        if (account.name != null && !account.name.isBlank()) {
            uuidByName.put(account.name.toLowerCase(Locale.ROOT), account.uuid);
        }
    }

    /**
     * Works in one direction only: adds friend to account's list at most once, drops any request
     * friend had sent to account, and marks account dirty even when nothing changed.
     */
    private static void link(Account account, Account friend) {
        if (!account.friends.contains(friend.uuid)) {
            account.friends.add(friend.uuid);
        }
        account.friendRequests.remove(friend.uuid);
        account.dirty = true;
    }

    private static FriendEntry entry(MinecraftServer server, UUID playerId) {
        String name = getNameFromUUID(server, playerId);
        // Online status is checked again here, not taken from the online tab.
        return new FriendEntry(playerId, name == null ? playerId.toString() : name, server.m_6846_().m_11259_(playerId) != null);
    }

    private static Path accountFolder(MinecraftServer server) {
        // Every account file lives directly in this folder as <uuid>.json, which getAccount,
        // saveNow and flushDirty all rely on.
        return server.m_129843_(LevelResource.f_78182_).resolve("addons").resolve("accounts");
    }

    /**
     * The stored form of one account. Gson fills the fields; missing ones keep these defaults.
     */
    private static final class Account {
        /**
         * Also the file name, and the key in every map.
         */
        UUID uuid;
        String name;
        /**
         * Null when not linked; read turns a blank stored id into null.
         */
        String discordId;
        /**
         * These times are epoch milliseconds from System.currentTimeMillis.
         */
        long firstJoin;
        long lastLogin;
        long lastLogout;
        long playTimeTicks;
        int zombieKills;
        int animalKills;
        int playerKills;
        int deaths;
        boolean killFeedEnabled = true;
        boolean chatTranslationEnabled = true;
        boolean automaticVanish;
        boolean newPlayerProtection;
        boolean welcomePackClaimed;
        List<UUID> friends = new ArrayList<>();
        List<UUID> friendRequests = new ArrayList<>();
        /**
         * Transient, so Gson neither writes nor reads it. It is volatile because the writer thread
         * sets it after a failed write while the server thread reads and clears it.
         */
        transient volatile boolean dirty;
    }
}
