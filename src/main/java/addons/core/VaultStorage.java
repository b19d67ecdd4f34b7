/*
 * Opens an offline player's vault by reading their saved player file and loading the compound
 * under ForgeCaps/"tcdeuaddons:vault" into a StorageInventory. A VaultSession exposes its
 * ItemStackHandler. Each UUID is reserved in a shared set for as long as its session is open. On
 * close the edits go either to the online player's capability or back into the file through a
 * temporary file and a move.
 */
package addons.core;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import addons2.AddonsMod;
import capability.BackendCapabilities;

import lombok.SneakyThrows;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.items.ItemStackHandler;

public final class VaultStorage {

    private static final String FORGE_CAPS_KEY = "ForgeCaps";
    private static final String VAULT_KEY = "tcdeuaddons:vault";
    /**
     * Guarded by synchronizing on the set itself. An entry lives from a successful open until the
     * session closes, or is removed at once if open fails.
     */
    private static final Set<UUID> OPEN_VAULTS = new HashSet<>();

    @SneakyThrows
    public static VaultSession open(MinecraftServer server, UUID playerId) {
        synchronized (OPEN_VAULTS) {
            if (!OPEN_VAULTS.add(playerId)) {
                throw new IOException("That offline vault is already open.");
            }
        }

        // A failure after the reservation releases it, so the player is not locked out of later
        // opens.
        try {
            Path playerFile = server.m_129843_(LevelResource.f_78176_)
                    .resolve(playerId + ".dat");
            if (!Files.isRegularFile(playerFile)) {
                throw new IOException("No saved player data exists.");
            }

            CompoundTag root = NbtIo.m_128937_(playerFile.toFile());
            StorageInventory storage = new StorageInventory();
            CompoundTag forgeCaps = root.m_128469_(FORGE_CAPS_KEY);
            // Without a compound under the key the vault starts empty.
            if (forgeCaps.m_128425_(VAULT_KEY, Tag.f_178203_)) {
                storage.load(forgeCaps.m_128469_(VAULT_KEY));
                // The freshly loaded state is marked as not dirty.
                storage.setDirty(false);
            }
            return new VaultSession(server, playerId, playerFile, storage);
        } catch (IOException | RuntimeException exception) {
            release(playerId);
            throw exception;
        }
    }

    private static void release(UUID playerId) {
        synchronized (OPEN_VAULTS) {
            OPEN_VAULTS.remove(playerId);
        }
    }

    public static final class VaultSession {
        private final MinecraftServer server;
        private final UUID playerId;
        private final Path playerFile;
        private final StorageInventory vault;
        /**
         * Makes close run once. close is synchronized, so concurrent calls cannot save twice.
         */
        private boolean closed;

        private VaultSession(MinecraftServer server, UUID playerId, Path playerFile,
                             StorageInventory vault) {
            this.server = server;
            this.playerId = playerId;
            this.playerFile = playerFile;
            this.vault = vault;
        }

        /**
         * Edits through this handler change only the in-memory vault until close.
         */
        public ItemStackHandler getItems() { return vault.getItems(); }

        public synchronized void close() {
            if (closed) return;
            closed = true;

            try {
                ServerPlayer player = server.m_6846_().m_11259_(playerId);
                if (player != null) {
                    // The player is online again: hand the edits to the live capability instead of the file.
                    player.getCapability(BackendCapabilities.backendCapability).ifPresent(target ->
                            target.load(vault.save()));
                    return;
                }

                // The file is read again at close, and only the vault key inside ForgeCaps is
                // replaced, so the other capability data and root keys are kept.
                CompoundTag root = NbtIo.m_128937_(playerFile.toFile());
                CompoundTag forgeCaps = root.m_128469_(FORGE_CAPS_KEY);
                forgeCaps.m_128365_(VAULT_KEY, vault.save());
                root.m_128365_(FORGE_CAPS_KEY, forgeCaps);
                writeAtomically(root, playerFile);
            } catch (IOException exception) {
                AddonsMod.LOGGER.error("Failed to save offline vault for {}", playerId, exception);
            } finally {
                release(playerId);
            }
        }

        /**
         * The ".vault.tmp" suffix differs from the Ender Chest one, so the two temporary files
         * never share a name for the same player file. The move is atomic when supported and a
         * plain replacing move otherwise, and any leftover temporary file is deleted.
         */
        private static void writeAtomically(CompoundTag root, Path destination) throws IOException {
            Path temporary = destination.resolveSibling(destination.getFileName() + ".vault.tmp");
            NbtIo.m_128944_(root, temporary.toFile());
            try {
                Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                Files.deleteIfExists(temporary);
            }
        }
    }
}
