package raid;

import app.base2.DecayingBlockEntity;
import app.base2.ModBlockEntities;
import base.BaseLandOwner;
import base.LandOwner;
import base.LevelExtension;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Carries a reloaded raid config over to the timers already running in loaded bases: siege,
 * recovery and shield windows of Base Centers and the decay of siege ladders. Timers in unloaded
 * chunks are aligned when their block entity loads again (onLoad rescales against the current
 * values), so only loaded ones are touched here.
 */
public final class RaidValueUpdater {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private RaidValueUpdater() {
    }

    /**
     * Runs on the server thread after the new values are live. When no timer length changed,
     * nothing is rescaled, so a reload of unrelated values leaves every schedule as it was.
     */
    public static void apply(MinecraftServer server, RaidValueSnapshot previous, RaidValueSnapshot replacement) {
        // Record equality compares all seven values, so any single difference runs the whole pass.
        if (previous.equals(replacement)) {
            return;
        }

        // One timestamp for the whole pass, so every timer is measured against the same moment.
        long now = System.currentTimeMillis();
        for (ServerLevel level : server.m_129785_()) {
            LevelExtension extension = LevelExtension.find(level);
            // Levels without a LevelExtension are skipped.
            if (extension == null) {
                continue;
            }
            // Copied because syncing a rescaled center may touch the registry while it is walked.
            for (LandOwner owner : List.copyOf(extension.getOwnerStorage().getOwners())) {
                // Only base owners have a center with timers; other owners are skipped.
                if (!(owner instanceof BaseLandOwner base)) {
                    continue;
                }
                BlockPos centerPos = base.getBlockPos();
                // Never loads a chunk: an unloaded center is rescaled by its own onLoad later.
                if (centerPos == null || !level.m_46805_(centerPos)) {
                    continue;
                }
                // Only a base center block entity at that position is rescaled; anything else
                // there is skipped.
                level.m_141902_(centerPos, ModBlockEntities.baseCenterBlockEntity.get())
                        .ifPresent(center -> center.rescaleConfiguredTimers(previous, replacement, now));
            }
        }
        // Ladder decay is rescaled once after all levels, against the same now.
        DecayingBlockEntity.rescaleLoadedTimers(previous, replacement, now);
    }
}
