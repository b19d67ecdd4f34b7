/*
 * Hooks two server PlayerList methods. After a player is placed in the world, a name still queued
 * in VanishUtil makes that player vanished. The player is then stored as
 * ServerStatusHolder.lastJoinedPlayer, which the packet listener mixin reads when filtering join
 * messages. Before a positional broadcast, sound and level-event packets are registered with
 * ChestTracker together with the excluded player, so later per-recipient checks can find that
 * player.
 */
package com.lorvolia.mod.mixin;

import network.ServerStatusHolder;

import sound.ChestTracker;

import com.lorvolia.mod.util.VanishUtil;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerList.class)
public class PlayerListMixin {

    @Inject(method = "placeNewPlayer", at = @At("TAIL"))
    public void onPlaceNewPlayer(Connection connection, ServerPlayer serverPlayer, CallbackInfo ci) {
        // setVanished is skipped when the player is already vanished, so a queued name vanishes
        // the player at most once per join.
        if (VanishUtil.removeFromQueue(serverPlayer.m_36316_().getName())) {
            if (!VanishUtil.isVanished(serverPlayer)) {
                VanishUtil.setVanished(serverPlayer, true);
            }
        }
        ServerStatusHolder.lastJoinedPlayer = serverPlayer;
    }

    @Inject(method = "broadcast", at = @At("HEAD"))
    public void onBroadcast(Player except, double x, double y, double z, double radius,
                            ResourceKey<Level> dimension, Packet<?> packet, CallbackInfo ci) {
        // Broadcasts with no excluded player are not recorded, and neither are packets of any
        // other type.
        if (except != null && (packet instanceof ClientboundSoundPacket
                || packet instanceof ClientboundSoundEntityPacket
                || packet instanceof ClientboundLevelEventPacket)) {
            ChestTracker.putSoundPacket(packet, except);
        }
    }
}
