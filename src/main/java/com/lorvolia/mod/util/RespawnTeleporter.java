/*
 * Sends a player to a random stored respawn point. Both public methods share one helper, which
 * reads the respawn store and then queues one task that applies the move, two 999999-tick effects
 * and a yellow message. The two methods differ only in whether an empty store sends a red notice.
 */
package com.lorvolia.mod.util;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import addons.core.RespawnPointStore;
import effects.ModMobEffects2;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

public class RespawnTeleporter {
    public static void teleportRandomRespawn(ServerPlayer player) {
        doRandomRespawn(player, false);
    }

    public static void teleportRandomRespawnOrNotify(ServerPlayer player) {
        doRandomRespawn(player, true);
    }

    private static void doRandomRespawn(ServerPlayer player, boolean notifyIfEmpty) {
        // The point is picked before queuing, so the task only applies a result already in hand.
        // Objects.requireNonNull throws if m_20194_ returns null, and then nothing is queued.
        Path worldRoot = RespawnPointStore.getWorldFolder(player);
        Optional<RespawnPointStore.RespawnPoint> point = RespawnPointStore.getRandomRespawn(worldRoot);

        Objects.requireNonNull(player.m_20194_()).execute(() -> {
                    if (point.isPresent()) {
                        RespawnPointStore.RespawnPoint dest = point.get();
                        // Adding 0.5 to X and Z aims at the block centre: block (10, 64, -3)
                        // becomes (10.5, 64, -2.5), and Y is used as is.
                        player.m_6021_(dest.getX() + 0.5, dest.getY(), dest.getZ() + 0.5);
                        player.m_7292_(new MobEffectInstance(ModMobEffects2.PARACHUTE.get(), 999999, 0));
                        player.m_7292_(new MobEffectInstance(ModMobEffects2.WIND_HOWL.get(), 999999, 0));
                        player.m_6352_(new TranslatableComponent("message.commands.respawn_teleported", dest.getName())
                                .m_130940_(ChatFormatting.YELLOW), player.m_142081_());
                    } else if (notifyIfEmpty) {
                        player.m_6352_(new TranslatableComponent("message.commands.respawn_none")
                                .m_130940_(ChatFormatting.RED), player.m_142081_());
                    }
                }
        );
    }
}
