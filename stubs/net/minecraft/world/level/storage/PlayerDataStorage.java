// Stand-in for Minecraft's PlayerDataStorage: the player data files of a world, one NBT file per player UUID.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.player.Player;

public class PlayerDataStorage {
    private final File playerDir;

    public PlayerDataStorage(File playerDir) {
        this.playerDir = playerDir;
    }

    /**
     * The game writes a temp file and only logs failures; here it writes in place and throws.
     */
    public void m_78433_(Player player) {
        try {
            playerDir.mkdirs();
            NbtIo.m_128944_(player.m_20240_(new CompoundTag()), new File(playerDir, player.m_142081_() + ".dat"));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to save player data for " + player.m_142081_(), e);
        }
    }

    public CompoundTag m_78435_(Player player) {
        File file = new File(playerDir, player.m_142081_() + ".dat");
        if (!file.isFile()) {
            return null;
        }
        try {
            CompoundTag tag = NbtIo.m_128937_(file);
            // Unlike the game, this runs no data-fixer upgrade first.
            player.m_20258_(tag);
            return tag;
        } catch (IOException e) {
            return null;
        }
    }

    public String[] m_78432_() {
        String[] files = playerDir.list((dir, name) -> name.endsWith(".dat"));
        if (files == null) {
            return new String[0];
        }
        for (int i = 0; i < files.length; i++) {
            files[i] = files[i].substring(0, files[i].length() - 4);
        }
        return files;
    }
}
