/*
 * Lets an offline player's Ender Chest be edited by reading their saved player file into a 54-slot
 * container and writing it back when the session closes. open reserves the player's UUID in a
 * shared set, so only one session per player exists at a time, then loads the items and returns an
 * EnderChestSession. That session's close writes the items back and frees the reservation. Writes
 * go to a temporary sibling file that is then moved over the original.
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

import lombok.SneakyThrows;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

public final class EnderChestStorage {

    /**
     * EnderItems is a list at the root of the player tag, while EnderChestExtraItems is a compound
     * nested inside the ForgeData compound.
     */
    private static final String ENDER_ITEMS = "EnderItems";
    private static final String FORGE_DATA = "ForgeData";
    private static final String EXTRA_ITEMS = "EnderChestExtraItems";

    /**
     * Guarded by synchronizing on the set itself. A UUID stays here from a successful open until
     * its session closes, or is removed at once if open fails.
     */
    private static final Set<UUID> OPEN_INVENTORIES = new HashSet<>();

    @SneakyThrows
    public static EnderChestSession open(MinecraftServer server, UUID playerId) {
        synchronized (OPEN_INVENTORIES) {
            if (!OPEN_INVENTORIES.add(playerId)) {
                throw new IOException("That offline Ender Chest is already open.");
            }
        }

        // Any failure after the reservation releases it. Otherwise the UUID would stay locked and
        // every later open for that player would fail.
        try {
            Path playerFile = server.m_129843_(LevelResource.f_78176_)
                    .resolve(playerId + ".dat");

            if (!Files.isRegularFile(playerFile)) {
                throw new IOException("No saved player data exists.");
            }

            CompoundTag root = NbtIo.m_128937_(playerFile.toFile());
            // There are 54 slots: 27 for the vanilla chest plus 27 extra.
            SimpleContainer container = new SimpleContainer(54);
            loadItems(root, container);
            return new EnderChestSession(server, playerId, playerFile, container);
        } catch (IOException | RuntimeException exception) {
            release(playerId);
            throw exception;
        }
    }

    // Slots 0-26 hold the vanilla Ender Chest, slots 27-53 the extra items kept in ForgeData.
    private static void loadItems(CompoundTag root, SimpleContainer container) {
        NonNullList<ItemStack> vanilla = NonNullList.m_122780_(27, ItemStack.f_41583_);
        CompoundTag inventoryTag = new CompoundTag();
        // The EnderItems list is copied under the key "Items" in a fresh tag, the same shape
        // saveItems reads back after ContainerHelper writes.
        inventoryTag.m_128365_("Items", root.m_128437_(ENDER_ITEMS, Tag.f_178203_).m_6426_());
        ContainerHelper.m_18980_(inventoryTag, vanilla);
        for (int slot = 0; slot < vanilla.size(); slot++) container.m_6836_(slot, vanilla.get(slot));

        NonNullList<ItemStack> extra = NonNullList.m_122780_(27, ItemStack.f_41583_);
        // Extra items are read from the nested compound and shifted by 27, so extra slot 0 lands
        // in container slot 27.
        ContainerHelper.m_18980_(root.m_128469_(FORGE_DATA).m_128469_(EXTRA_ITEMS), extra);
        for (int slot = 0; slot < extra.size(); slot++) {
            container.m_6836_(27 + slot, extra.get(slot));
        }
    }

    /**
     * Splits the container back into two lists: container slot 27+n goes to extra slot n, so slot
     * 40 becomes extra slot 13. Only the EnderItems key and the extra compound inside ForgeData
     * are replaced, and every other key in root is left as read.
     */
    private static void saveItems(CompoundTag root, SimpleContainer container) {
        NonNullList<ItemStack> vanilla = NonNullList.m_122780_(27, ItemStack.f_41583_);
        NonNullList<ItemStack> extra = NonNullList.m_122780_(27, ItemStack.f_41583_);
        for (int slot = 0; slot < 27; slot++) {
            vanilla.set(slot, container.m_8020_(slot));
            extra.set(slot, container.m_8020_(27 + slot));
        }

        CompoundTag inventoryTag = new CompoundTag();
        ContainerHelper.m_18973_(inventoryTag, vanilla);
        root.m_128365_(ENDER_ITEMS, inventoryTag.m_128437_("Items", Tag.f_178203_));

        CompoundTag forgeData = root.m_128469_(FORGE_DATA);
        CompoundTag extraTag = new CompoundTag();
        ContainerHelper.m_18973_(extraTag, extra);
        forgeData.m_128365_(EXTRA_ITEMS, extraTag);
        // ForgeData is put back so that it exists even when the file had none.
        root.m_128365_(FORGE_DATA, forgeData);
    }

    private static void release(UUID playerId) {
        synchronized (OPEN_INVENTORIES) {
            OPEN_INVENTORIES.remove(playerId);
        }
    }

    /**
     * The whole tag is written to "<name>.enderchest.tmp" beside the destination and then moved
     * over it. The move is atomic when the file system allows it and a plain replacing move
     * otherwise. The finally block removes the temporary file if it is still there, for example
     * when the move throws.
     */
    private static void writeAtomically(CompoundTag root, Path destination) throws IOException {
        Path temporary = destination.resolveSibling(destination.getFileName() + ".enderchest.tmp");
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

    public static final class EnderChestSession {
        private final MinecraftServer server;
        private final UUID playerId;
        private final Path playerFile;
        private final SimpleContainer container;
        /**
         * Makes close run once. close is synchronized, so two concurrent calls cannot both save.
         */
        private boolean closed;

        private EnderChestSession(MinecraftServer server, UUID playerId, Path playerFile,
                                  SimpleContainer container) {
            this.server = server;
            this.playerId = playerId;
            this.playerFile = playerFile;
            this.container = container;
        }

        public SimpleContainer getContainer() { return container; }

        public synchronized void close() {
            if (closed) return;
            closed = true;
            try {
                // If the player is online, the file is left unchanged and the container's edits
                // are not written anywhere.
                if (server.m_6846_().m_11259_(playerId) != null) {
                    AddonsMod.LOGGER.warn("Skipped saving offline Ender Chest for {} because they connected",
                            playerId);
                    return;
                }

                // The file is read again here rather than reusing the tag from open, so the Ender
                // Chest keys are replaced in the file's current contents.
                CompoundTag root = NbtIo.m_128937_(playerFile.toFile());
                saveItems(root, container);
                writeAtomically(root, playerFile);
            } catch (IOException exception) {
                // Only IOException is caught here. The reservation is released in finally whether
                // the save worked or not.
                AddonsMod.LOGGER.error("Failed to save offline Ender Chest for {}", playerId, exception);
            } finally {
                release(playerId);
            }
        }
    }
}
