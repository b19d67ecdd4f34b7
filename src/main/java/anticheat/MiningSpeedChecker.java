/*
 * Catches blocks broken sooner than their break time allows. onPlayerAction stores one
 * MiningSession per player when a start-destroy packet arrives and the held tool suits the block,
 * and drops it on abort. onBlockBreak takes that session back and recomputes the required ticks.
 * It then checks the elapsed server ticks and wall-clock milliseconds against that requirement,
 * each with a small tolerance. If the break is too fast, it posts a MiningSpeedViolationEvent;
 * unless a listener cancels that event, the break is blocked and counted toward a per-player
 * window that disconnects the player. Both maps are plain static HashMaps keyed by player UUID.
 */
package anticheat;

import addons2.AddonsMod;
import com.craftingdead.core.world.item.ModAxeItem;
import com.craftingdead.core.world.item.ModItems;
import com.craftingdead.core.world.item.ModPickaxeItem;
import com.craftingdead.core.world.item.ModShovelItem;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.anticheat.MiningSpeedViolationEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Detects blocks broken sooner than their break time allows, by comparing server ticks and wall-clock time between the start-destroy action and the break event. */
@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class MiningSpeedChecker {
    /**
     * Slack for the tick check: with 20 required ticks, 18 elapsed ticks still pass because 18 + 2
     * >= 20.
     */
    private static final int TICK_TOLERANCE = 2;
    /**
     * Slack for the clock check: 20 required ticks give (20 - 1) * 50 = 950 ms, so 800 ms or more
     * passes.
     */
    private static final long MILLIS_TOLERANCE = 150L;
    /**
     * Number of violations within one window that triggers a disconnect, so the third violation
     * kicks the player.
     */
    private static final int MAX_VIOLATIONS = 3;
    /**
     * Window length measured from the window's first violation, not sliding; a violation more than
     * 30 s after that start opens a new window at count 1.
     */
    private static final long VIOLATION_WINDOW_MILLIS = 30_000L;

    /**
     * Holds at most one pending session per player; each new start overwrites the previous one.
     */
    private static final Map<UUID, MiningSession> miningSessions = new HashMap<>();
    private static final Map<UUID, ViolationWindow> violationWindows = new HashMap<>();

    public static void onPlayerAction(ServerPlayer player, ServerboundPlayerActionPacket packet) {
        // When the mod is disabled, the player is null, or either player check holds, nothing is
        // recorded, so a later break from that player is not judged.
        if (!AddonsMod.isEnabled() || player == null || player.m_7500_() || player.m_5833_()) {
            return;
        }

        final var action = packet.m_134285_();
        final var playerId = player.m_142081_();

        if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK) {
            miningSessions.remove(playerId);
            return;
        }

        if (action != ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
            return;
        }

        final var pos = packet.m_134281_().m_7949_();
        final var state = player.f_19853_.m_8055_(pos);
        // The old session is removed before the tool check, so a start with the wrong tool leaves
        // no stale session that a later break could be measured against.
        miningSessions.remove(playerId);

        if (!isCorrectTool(player, state)) {
            return;
        }
        // The required ticks and both start counters are captured here; onBlockBreak compares
        // against them.
        miningSessions.put(playerId, new MiningSession(
                pos,
                state,
                computeRequiredTicks(player, pos, state),
                player.f_8924_.m_129921_(),
                System.currentTimeMillis()));
    }

    /**
     * Highest priority lets this check cancel the break before lower-priority listeners handle it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!AddonsMod.isEnabled() || !(event.getPlayer() instanceof ServerPlayer player)
                || player.m_7500_() || player.m_5833_()) {
            return;
        }

        // The session is removed whatever the outcome, so each start is judged at most once; a
        // break at a different position just discards it.
        final var session = miningSessions.remove(player.m_142081_());
        if (session == null || !session.pos().equals(event.getPos())) {
            return;
        }

        final var state = player.f_19853_.m_8055_(event.getPos());
        // If the block type changed or the tool no longer fits between start and break, the break
        // is not judged.
        if (state.m_60734_() != session.state().m_60734_() || !isCorrectTool(player, state)) {
            return;
        }

        // Takes the more lenient of the start-time and break-time estimates, e.g. 30 ticks at
        // start and 20 now gives 20.
        final var requiredTicks = Math.min(session.requiredTicks(),
                computeRequiredTicks(player, event.getPos(), state));
        // Breaks needing one tick or less, including any speed of 1.0 or more, are never flagged.
        if (requiredTicks <= 1) {
            return;
        }

        final var elapsedTicks = player.f_8924_.m_129921_() - session.startedAtTick();
        // Clamped at zero so a backward clock step cannot give a negative duration.
        final var elapsedMillis = Math.max(0L, System.currentTimeMillis() - session.startedAtMillis());
        final var requiredMillis = Math.max(0L, (requiredTicks - 1L) * 50L);
        // Both checks must pass, and failing either one flags the break, e.g. 20 required ticks
        // but only 10 elapsed gives 12 < 20.
        final var withinRequiredTime = elapsedTicks + TICK_TOLERANCE >= requiredTicks
                && elapsedMillis + MILLIS_TOLERANCE >= requiredMillis;
        if (withinRequiredTime) {
            resetExpiredViolations(player.m_142081_());
            return;
        }

        final var violation = new MiningSpeedViolationEvent(
                player,
                event.getPos(),
                state,
                requiredTicks,
                elapsedTicks,
                requiredMillis,
                elapsedMillis);
        // A cancelled event exempts this break: there is no penalty and nothing is blocked; only
        // an expired window is tidied.
        if (AddonsEventDispatcher.post(violation).isCanceled()) {
            resetExpiredViolations(player.m_142081_());
            return;
        }

        event.setCanceled(true);
        // Resends the block at this position to the player, so their client shows it again after
        // the break was cancelled.
        player.f_8906_.m_141995_(new ClientboundBlockUpdatePacket(player.f_19853_, event.getPos()));
        recordViolation(player);
    }

    /**
     * Drops both the pending session and the violation window for the player.
     */
    public static void clearPlayer(UUID playerId) {
        miningSessions.remove(playerId);
        violationWindows.remove(playerId);
    }

    /**
     * Treats the m_60625_ value as progress per tick, giving ceil(1 / speed) ticks; e.g. 0.07
     * gives ceil(14.29) = 15. A non-finite or non-positive value gives Integer.MAX_VALUE.
     */
    private static int computeRequiredTicks(ServerPlayer player, BlockPos pos, BlockState state) {
        final var speed = state.m_60625_(player, player.f_19853_, pos);
        if (!Float.isFinite(speed) || speed <= 0.0F) {
            return Integer.MAX_VALUE;
        }
        if (speed >= 1.0F) {
            return 1;
        }
        return Math.max(1, (int) Math.ceil(1.0D / speed));
    }

    /**
     * The first of the four tags the block carries decides which tools count, so a block in
     * several tags is judged only by the earliest one; a block in none of them always returns
     * false.
     */
    private static boolean isCorrectTool(ServerPlayer player, BlockState state) {
        final Item held = player.m_21205_().m_41720_();
        if (state.m_204336_(BlockTags.f_144282_)) {
            return held instanceof PickaxeItem
                    || held instanceof ModPickaxeItem
                    || held == ModItems.PICKAXE.get()
                    || held == ModItems.SLEDGEHAMMER.get();
        }
        if (state.m_204336_(BlockTags.f_144280_)) {
            return held instanceof AxeItem
                    || held instanceof ModAxeItem
                    || held == ModItems.HATCHET.get()
                    || held == ModItems.FIRE_AXE.get();
        }
        if (state.m_204336_(BlockTags.f_144283_)) {
            return held instanceof ShovelItem || held instanceof ModShovelItem;
        }
        return state.m_204336_(BlockTags.f_144281_) && held instanceof HoeItem;
    }

    /**
     * Example: a window starts with a violation at t, further violations at t+5 s and t+20 s bring
     * the count to 3 and disconnect the player; a violation at t+31 s instead resets the count to
     * 1.
     */
    private static void recordViolation(ServerPlayer player) {
        final var now = System.currentTimeMillis();
        final var current = violationWindows.get(player.m_142081_());
        final var freshWindow = current == null
                || now - current.windowStartedAtMillis() > VIOLATION_WINDOW_MILLIS;
        final var next = new ViolationWindow(freshWindow ? 1 : current.count() + 1,
                freshWindow ? now : current.windowStartedAtMillis());
        violationWindows.put(player.m_142081_(), next);

        if (next.count() >= MAX_VIOLATIONS) {
            // The state is cleared before the disconnect, so the player starts again at zero
            // violations.
            clearPlayer(player.m_142081_());
            player.f_8906_.m_9942_(new TranslatableComponent(
                    "disconnect.tcdeuaddons.anticheat.fast_mining"));
        }
    }

    /**
     * Only a window older than VIOLATION_WINDOW_MILLIS is removed; a live window keeps its count
     * even after passing breaks.
     */
    private static void resetExpiredViolations(UUID playerId) {
        final var current = violationWindows.get(playerId);
        if (current != null && System.currentTimeMillis() - current.windowStartedAtMillis() > VIOLATION_WINDOW_MILLIS) {
            violationWindows.remove(playerId);
        }
    }

    private record MiningSession(BlockPos pos, BlockState state, int requiredTicks, int startedAtTick, long startedAtMillis) {}

    private record ViolationWindow(int count, long windowStartedAtMillis) {}
}
