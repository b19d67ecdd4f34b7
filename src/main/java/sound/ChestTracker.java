package sound;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.VanishUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps vanished players from being heard or seen through chests, sounds and particles. It knows
 * who has each chest open, which player caused each broadcast sound, and where each player last
 * interacted, so sounds and particles without a source can still be tied to a vanished player.
 */
public final class ChestTracker {
    /**
     * Sounds and particles within this distance of a vanished player's recent interaction count
     * as caused by that player.
     */
    private static final double INDIRECT_RADIUS = 2.0D;
    /**
     * An interaction counts for 1 s only. Older ones are pruned while nearHiddenInteraction scans.
     */
    private static final long INTERACTION_WINDOW_MS = 1_000L;

    /**
     * Only touched on the server thread, where chests open and close.
     */
    private static final Map<ChestKey, Set<Player>> chestOpeners = new HashMap<>();
    /**
     * Weak keys: a packet is forgotten once every connection has sent it.
     */
    private static final Map<Packet<?>, Player> soundSources = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<UUID, Interaction> interactions = new ConcurrentHashMap<>();

    public static void trackChestOpen(Player player, Level level, BlockPos pos) {
        // The key includes the dimension, so the same coordinates in two dimensions are separate
        // chests. Because this is a set, a player opening twice counts once.
        chestOpeners.computeIfAbsent(new ChestKey(level.m_46472_(), pos.m_7949_()), key -> new LinkedHashSet<>()).add(player);
    }

    public static void trackChestClose(Player player, Level level, BlockPos pos) {
        ChestKey key = new ChestKey(level.m_46472_(), pos.m_7949_());
        Set<Player> openers = chestOpeners.get(key);
        // A close with no tracked open is ignored. Empty sets are dropped, so the map only holds
        // chests that are open now.
        if (openers != null) {
            openers.remove(player);
            if (openers.isEmpty()) {
                chestOpeners.remove(key);
            }
        }
    }

    /**
     * How many of the players holding the chest open are hidden from the viewer.
     */
    public static int hiddenChestOpeners(Level level, BlockPos pos, ServerPlayer viewer) {
        Set<Player> openers = chestOpeners.get(new ChestKey(level.m_46472_(), pos.m_7949_()));
        if (openers == null) {
            return 0;
        }
        int hidden = 0;
        for (Player opener : openers) {
            if (VanishUtil.isVanished(opener, viewer)) {
                hidden++;
            }
        }
        return hidden;
    }

    /**
     * The open count the viewer may see: the sent count less the hidden openers, never below 0.
     */
    public static int visibleChestOpenCount(Level level, BlockPos pos, int openCount, ServerPlayer viewer) {
        // Example: an open count of 3 with 1 hidden opener shows 2. The floor at 0 covers a count
        // lower than the tracked openers.
        return Math.max(0, openCount - hiddenChestOpeners(level, pos, viewer));
    }

    /**
     * Capture is only needed while something can be suppressed.
     */
    public static boolean shouldCapturePlayers() {
        return VanishUtil.hasVanishedPlayers()
                && (Configuration.SERVER_CONFIG.indirectSoundSuppression.get()
                || Configuration.SERVER_CONFIG.indirectParticleSuppression.get());
    }

    public static void updateBlockHitResult(ServerPlayer player, BlockHitResult hitResult) {
        // There is one entry per player, so a new interaction replaces the last and only the
        // latest counts.
        interactions.put(player.m_142081_(), new Interaction(player.f_19853_.m_46472_(), Vec3.m_82512_(hitResult.m_82425_()), System.currentTimeMillis()));
    }

    public static void updateEntityHitResult(ServerPlayer player, Entity target) {
        // Records the target's dimension and position, not the player's.
        interactions.put(player.m_142081_(), new Interaction(target.f_19853_.m_46472_(), target.m_20182_(), System.currentTimeMillis()));
    }

    public static void putSoundPacket(Packet<?> packet, Player source) {
        soundSources.put(packet, source);
    }

    @Nullable
    public static Player getPlayerForPacket(Packet<?> packet) {
        return soundSources.get(packet);
    }

    public static boolean shouldSuppressSoundEventFor(@Nullable Player source, Level level, double x, double y, double z, ServerPlayer viewer) {
        return shouldSuppressSoundEventFor(source, level, new Vec3(x, y, z), viewer);
    }

    public static boolean shouldSuppressSoundEventFor(@Nullable Player source, Level level, @Nullable Entity entity, ServerPlayer viewer) {
        // A vanished player as the entity suppresses the sound whatever source says.
        if (entity instanceof Player player && VanishUtil.isVanished(player, viewer)) {
            return true;
        }
        // Without an entity there is no position, so only a known vanished source suppresses.
        // Indirect suppression is not tried.
        if (entity == null) {
            return source != null && VanishUtil.isVanished(source, viewer);
        }
        return shouldSuppressSoundEventFor(source, level, entity.m_20182_(), viewer);
    }

    /**
     * A sound from a vanished player is always suppressed; a sound without a source only when
     * indirect suppression is on and it happened where a hidden player just interacted.
     */
    public static boolean shouldSuppressSoundEventFor(@Nullable Player source, Level level, Vec3 pos, ServerPlayer viewer) {
        // A known source decides alone. A visible source is never suppressed, even next to a
        // hidden player's interaction.
        if (source != null) {
            return VanishUtil.isVanished(source, viewer);
        }
        return Configuration.SERVER_CONFIG.indirectSoundSuppression.get() && nearHiddenInteraction(level, pos, viewer);
    }

    public static boolean shouldSuppressParticlesFor(@Nullable Player source, Level level, double x, double y, double z, ServerPlayer viewer) {
        if (source != null) {
            return VanishUtil.isVanished(source, viewer);
        }
        return Configuration.SERVER_CONFIG.indirectParticleSuppression.get() && nearHiddenInteraction(level, new Vec3(x, y, z), viewer);
    }

    private static boolean nearHiddenInteraction(Level level, Vec3 pos, ServerPlayer viewer) {
        // Nothing is hidden while no one is vanished. A null viewer.m_20194_() also stops here,
        // before the lookup below uses it.
        if (!VanishUtil.hasVanishedPlayers() || viewer.m_20194_() == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        ResourceKey<Level> dimension = level.m_46472_();
        // Iterating a ConcurrentHashMap tolerates the removals made below.
        for (Map.Entry<UUID, Interaction> entry : interactions.entrySet()) {
            Interaction interaction = entry.getValue();
            if (now - interaction.time > INTERACTION_WINDOW_MS) {
                // The two-argument remove drops the entry only if it still holds this interaction,
                // so a newer one put meanwhile is kept.
                interactions.remove(entry.getKey(), interaction);
                continue;
            }
            // Compares squared distances: within 2 blocks means at most 4.
            if (!interaction.dimension.equals(dimension) || interaction.pos.m_82557_(pos) > INDIRECT_RADIUS * INDIRECT_RADIUS) {
                continue;
            }
            // A player not found here is skipped, and the entry stays until it expires.
            ServerPlayer actor = viewer.m_20194_().m_6846_().m_11259_(entry.getKey());
            if (actor != null && VanishUtil.isVanished(actor, viewer)) {
                return true;
            }
        }
        return false;
    }

    private record ChestKey(ResourceKey<Level> dimension, BlockPos pos) {
    }

    private record Interaction(ResourceKey<Level> dimension, Vec3 pos, long time) {
    }
}
