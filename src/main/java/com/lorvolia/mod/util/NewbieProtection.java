/*
 * Decides whether a player still has new-player protection, based on a per-account flag and a
 * configured number of hours of play time. It also blocks player-caused damage when either side is
 * protected. updateNewbieProtection clears the flag once the time limit has passed and keeps the
 * player's m_142038_ state matching. handleProtectedDamage traces damage back to a player through
 * the player, a projectile's owner or a grenade's source. It then tells the attacker, at most once
 * per second for each attacker.
 */
package com.lorvolia.mod.util;

import addons.core.DiscordAccountManager;
import com.lorvolia.mod.config.Configuration;
import grenade.GrenadeEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

public final class NewbieProtection {
    /**
     * One hour at 20 ticks per second.
     */
    private static final long ONE_HOUR_TICKS = 72_000L;
    private static final long MESSAGE_COOLDOWN_MS = 1_000L;
    private static final Map<UUID, Long> lastMessageTimes = new ConcurrentHashMap<>();

    public static boolean isNewbieProtected(ServerPlayer player) {
        if (!DiscordAccountManager.hasNewPlayerProtection(player)) {
            return false;
        }

        // A config value of 2 gives 144,000 ticks; a value of 0 or below gives no protection.
        long protectionTicks = Configuration.SERVER_CONFIG.newbieProtection.get() * ONE_HOUR_TICKS;
        return protectionTicks > 0L && DiscordAccountManager.getCurrentPlayTimeTicks(player) < protectionTicks;
    }

    public static void updateNewbieProtection(ServerPlayer player) {
        boolean protectedNow = isNewbieProtected(player);

        // Once cleared, the flag makes isNewbieProtected return false at its first check, so
        // protection cannot come back through this path.
        if (!protectedNow && DiscordAccountManager.hasNewPlayerProtection(player)) {
            DiscordAccountManager.completeNewPlayerProtection(player);
        }

        if (player.m_142038_() != protectedNow) {
            player.m_146915_(protectedNow);
        }
    }

    public static boolean handleProtectedDamage(ServerPlayer player, DamageSource source) {
        // The causing entity is tried first and the direct entity only if it yields no player.
        ServerPlayer attacker = getPlayerSource(source.m_7639_());

        if (attacker == null) {
            attacker = getPlayerSource(source.m_7640_());
        }

        boolean playerProtected = isNewbieProtected(player);
        boolean attackerProtected = attacker != null && isNewbieProtected(attacker);
        // Damage with no traced player, or damage a player deals to themselves, is never
        // cancelled.
        boolean cancel = attacker != null && attacker != player && (playerProtected || attackerProtected);

        if (cancel) {
            sendProtectionMessage(attacker, playerProtected ? player : attacker);
        }

        return cancel;
    }

    public static void sendProtectionMessage(ServerPlayer attacker, ServerPlayer protectedPlayer) {
        long now = System.currentTimeMillis();
        // The timestamp is stored even when the message is suppressed. Hits at 0, 600 and 1200 ms
        // send only the first message, because each gap stays under 1000 ms.
        Long previous = lastMessageTimes.put(attacker.m_142081_(), now);
        if (previous != null && now - previous < MESSAGE_COOLDOWN_MS) {
            return;
        }

        TranslatableComponent message = attacker == protectedPlayer
                ? new TranslatableComponent("message.tcdeuaddons.newbie_protection.self")
                : new TranslatableComponent("message.tcdeuaddons.newbie_protection.other", protectedPlayer.m_5446_());

        attacker.m_5661_(message.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
    }

    @Nullable
    public static ServerPlayer getPlayerSource(@Nullable Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        if (entity instanceof Projectile projectile && projectile.m_37282_() instanceof ServerPlayer player) {
            return player;
        }
        if (entity instanceof GrenadeEntity grenade && grenade.getSource().orElse(null) instanceof ServerPlayer player) {
            return player;
        }
        return null;
    }
}
