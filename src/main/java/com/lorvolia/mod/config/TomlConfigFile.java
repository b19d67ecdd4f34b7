package com.lorvolia.mod.config;

import addons2.AddonsMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * A mod config file in the config directory that is read as soon as it is built, rather than
 * when a world starts, and is reloaded whenever the file is saved again. Reading, filling in
 * missing or invalid entries with their defaults and writing the file back is done by ModConfig
 * and the spec (through night-config); this class adds the early load and the hot reload.
 */
public class TomlConfigFile {
    /**
     * One daemon thread polls every watched file, so it never keeps the server from stopping.
     */
    private static final ScheduledExecutorService WATCHER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Addons config watcher");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * A change must be seen on two polls in a row before it is read, so a save takes effect one to
     * two seconds later.
     */
    private static final long POLL_INTERVAL_MILLIS = 1_000L;

    private final String fileName;
    private final ModConfig modConfig;
    /**
     * The file's state when it was last read (after any corrected copy was written back), and a
     * change seen on the last poll that is waiting to settle.
     */
    private volatile FileState loadedState;
    @Nullable
    private FileState pendingState;
    /**
     * Keeps a second load() call from scheduling a second poll of the same file.
     */
    private boolean watching;

    public TomlConfigFile(ModContainer container, ModConfig.Type type, String fileName, ForgeConfigSpec spec) {
        this.fileName = fileName;
        this.modConfig = new ModConfig(type, spec, container, fileName);
    }

    /**
     * Reads the file (created with defaults when missing) and attaches it to the spec, so every
     * value handle reads from it from now on; then starts watching it. A file that cannot be
     * parsed here fails the load, since there are no earlier values to keep.
     */
    public TomlConfigFile load() {
        this.modConfig.load();
        // Taken after load, so a file that was created or corrected by load counts as already
        // read.
        this.loadedState = this.state();
        if (!this.watching) {
            this.watching = true;
            // Fixed delay, so the next poll only starts once a slow reload has finished.
            WATCHER.scheduleWithFixedDelay(this::poll, POLL_INTERVAL_MILLIS, POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
        }
        return this;
    }

    private Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(this.fileName);
    }

    /**
     * Runs on the watcher thread. A change is only read once the file has stayed the same for a
     * whole poll, so a file caught halfway through being written is neither read nor overwritten
     * with defaults. If the new text does not parse, the spec keeps the values it had.
     */
    private void poll() {
        FileState current = this.state();
        // A missing file keeps the current values and clears any pending change. A file that is
        // created again later counts as a change.
        if (current == null || current.equals(this.loadedState)) {
            this.pendingState = null;
            return;
        }
        // Any further change restarts the wait, so the file is read only after a full quiet poll.
        if (!current.equals(this.pendingState)) {
            this.pendingState = current;
            return;
        }
        this.pendingState = null;
        try {
            this.modConfig.load();
            // Read after load: a corrected file was written back, and that write is not a new
            // change.
            this.loadedState = this.state();
            AddonsMod.LOGGER.info("[Addons] Reloaded {}.", this.fileName);
        } catch (Exception exception) {
            // Marked as seen, so a broken file is reported once and read again only after the
            // next save.
            this.loadedState = current;
            AddonsMod.LOGGER.warn("[Addons] Failed to reload {}. Keeping previous values.", this.fileName, exception);
        }
    }

    // Null when the file is missing or cannot be read.
    @Nullable
    private FileState state() {
        Path path = this.path();
        try {
            return Files.exists(path) ? new FileState(Files.getLastModifiedTime(path).toMillis(), Files.size(path)) : null;
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * A save that leaves both the time and the size unchanged is not seen as a change.
     */
    private record FileState(long modifiedMillis, long size) {
    }
}
