/*
 * Keeps vanished players hidden from the world and records player interactions for ChestTracker.
 * Vanish state comes from VanishUtil: mobs cannot switch their target to a vanished player,
 * projectile impacts on them are cancelled, and game events they cause are suppressed. On login a
 * vanished player is queued for a reminder, which the server tick handler counts down and
 * delivers. Block right clicks and entity interactions or attacks feed ChestTracker only while it
 * asks to capture players and the player is not a spectator.
 */
package addons;

import com.lorvolia.mod.util.VanishUtil;

import addons2.AddonsMod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import network.ServerStatusHolder;

import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sound.ChestTracker;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public class VanishHandler {
    /**
     * Pending reminders, counted down at the start of each server tick. Each entry is removed once
     * its time runs out, whether or not the message is sent.
     */
    private static final List<VanishTimer> pendingReminders = new ArrayList<>();

    /**
     * delayTick counts start-phase server ticks. A delay of zero or less fires on the very next
     * tick.
     */
    public static void scheduleVanishReminder(ServerPlayer serverPlayer, int delayTick) {
        pendingReminders.add(new VanishTimer(serverPlayer, delayTick));
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (!AddonsMod.isEnabled()) return;
        // Only the START phase is handled, so each timer drops by one per server tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Iterator<VanishTimer> iterator = pendingReminders.iterator();
        while (iterator.hasNext()) {
            VanishTimer timer = iterator.next();
            // The decrement comes before the check, so a timer of 1 fires on the first tick after
            // scheduling.
            timer.ticksLeft--;
            //по истечении таймера напоминаем игроку, что он скрыт
            if (timer.ticksLeft <= 0) {
                if (timer.player.m_6084_()) {
                    TranslatableComponent component = new TranslatableComponent("message.commands.still_vanished");
                    timer.player.m_6352_(component, timer.player.m_142081_());
                }
                // Removal goes through the iterator because removing from the ArrayList during
                // iteration would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!AddonsMod.isEnabled()) return;
        if (event.getPlayer() instanceof ServerPlayer serverPlayer) {
            if (VanishUtil.isVanished(serverPlayer)) {
                // 100 ticks, about five seconds at the standard 20 ticks per second.
                scheduleVanishReminder(serverPlayer, 100);
                //обновляем список скрытых игроков
                VanishUtil.updateVanishedPlayerList(serverPlayer, true);
            }
        }
        // Runs for vanished and visible players alike, clearing the holder once the recorded
        // player has logged in.
        if (event.getEntity().equals(ServerStatusHolder.lastJoinedPlayer)) {
            ServerStatusHolder.lastJoinedPlayer = null;
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock block) {
        if (!AddonsMod.isEnabled()) return;
        if (ChestTracker.shouldCapturePlayers()) {
            if (block.getEntity() instanceof ServerPlayer serverPlayer) {
                // Spectators are skipped, so their clicks do not reach ChestTracker.
                if (serverPlayer.f_8941_.m_9290_() != GameType.SPECTATOR) {
                    ChestTracker.updateBlockHitResult(serverPlayer, block.getHitVec());
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract interact) {
        if (!AddonsMod.isEnabled()) return;
        if (ChestTracker.shouldCapturePlayers()) {
            if (interact.getEntity() instanceof ServerPlayer serverPlayer) {
                if (serverPlayer.f_8941_.m_9290_() != GameType.SPECTATOR) {
                    // Interacting with an entity and attacking it both record the target through
                    // the same ChestTracker call.
                    ChestTracker.updateEntityHitResult(serverPlayer, interact.getTarget());
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!AddonsMod.isEnabled()) return;
        if (ChestTracker.shouldCapturePlayers()) {
            if (event.getEntity() instanceof ServerPlayer serverPlayer) {
                if (serverPlayer.f_8941_.m_9290_() != GameType.SPECTATOR) {
                    ChestTracker.updateEntityHitResult(serverPlayer, event.getTarget());
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!AddonsMod.isEnabled()) return;
        if (event.getNewTarget() instanceof ServerPlayer player) {
            if (VanishUtil.isVanished(player)) {
                // Cancelling keeps the mob from switching its target to the vanished player.
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!AddonsMod.isEnabled()) return;
        if (event.getRayTraceResult() instanceof EntityHitResult result) {
            // isVanished receives the hit entity together with a value taken from the projectile.
            // The impact is cancelled whenever it reports true.
            if (VanishUtil.isVanished(result.m_82443_(), event.getProjectile().m_37282_())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onVanillaGameEvent(VanillaGameEvent event) {
        if (!AddonsMod.isEnabled()) return;
        if (event.getCause() instanceof ServerPlayer player) {
            if (VanishUtil.isVanished(player)) {
                // Game events caused by a vanished player are cancelled, so they do not reach
                // listeners.
                event.setCanceled(true);
            }
        }
    }

    /**
     * Pairs a player with the ticks left before the reminder. onServerTick changes ticksLeft in
     * place.
     */
    private static class VanishTimer {
        final ServerPlayer player;
        int ticksLeft;

        VanishTimer(ServerPlayer player, int ticksLeft) {
            this.player = player;
            this.ticksLeft = ticksLeft;
        }
    }
}
