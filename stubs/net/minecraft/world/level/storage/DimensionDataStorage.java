// Stand-in for Minecraft's DimensionDataStorage: the saved data of one dimension, by name, in the files <name>.dat of its data folder.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    // Loads from the saved file (its "data" compound) when there is one, otherwise creates fresh data.
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File file = new File(dataFolder, name + ".dat");
            try {
                // A read failure throws here, unlike the game, which logs it and falls back to
                // fresh data from the factory.
                data = file.isFile() ? loader.apply(NbtIo.m_128937_(file).m_128469_("data")) : factory.get();
            } catch (IOException e) {
                throw new UncheckedIOException("Could not load saved data " + name, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    // Writes every dirty entry to its file.
    public synchronized void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                CompoundTag tag = new CompoundTag();
                tag.m_128365_("data", data.m_7176_(new CompoundTag()));
                try {
                    dataFolder.mkdirs();
                    NbtIo.m_128944_(tag, new File(dataFolder, name + ".dat"));
                } catch (IOException e) {
                    throw new UncheckedIOException("Could not save saved data " + name, e);
                }
                data.m_77760_(false);
            }
        });
    }
}
