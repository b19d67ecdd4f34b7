/*
 * Filters and rewrites what the server sends to one connected player, and adjusts how some
 * incoming packets are handled. Every outgoing packet first passes through PlayerTimeSync and
 * WeatherSync. While AddonsMod is enabled, onSend then hides vanished players from player-list
 * entries and item pickups, drops ChestTracker-suppressed sounds and particles, and rewrites chest
 * block events to show only visible openers. chestOpenCounts holds the last count sent to each
 * player, and ServerStatusHolder fields are shared so chat filtering covers players who are still
 * joining or leaving.
 */
package com.lorvolia.mod.mixin;

import app.events.ItemTrackingHandler;

import network.ServerStatusHolder;

import sound.ChestTracker;

import app.time.PlayerTimeSync;

import app.weather.WeatherSync;

import addons2.AddonsMod;

import anticheat.MiningSpeedChecker;

import effects.ModMobEffects2;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.VanishUtil;

import io.netty.util.concurrent.GenericFutureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEventPacket;
import net.minecraft.network.protocol.game.ClientboundChatPacket;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoPacket;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 1200 is above Mixin's default of 1000.
 */
@Mixin(value = ServerGamePacketListenerImpl.class, priority = 1200)
public class ServerGamePacketListenerImplMixin {

    @Shadow
    public ServerPlayer f_9743_;

    @Shadow
    @Final
    private MinecraftServer f_9745_;

    /**
     * These flags are set only around the nested m_141995_ calls in onSend. A packet built there
     * that comes back into onSend is therefore not filtered a second time. ThreadLocal keeps each
     * flag per thread.
     */
    private static final ThreadLocal<Boolean> sendingBlockEvent =
            ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> sendingSound = ThreadLocal.withInitial(() -> false);
    /**
     * Maps each recipient's UUID to the last visible open count sent for each chest, keyed by
     * dimension and position. It is used to detect changes between zero and non-zero, and a
     * player's entry is removed in onDisconnectEnd.
     */
    private static final Map<UUID, Map<ChestEventKey, Integer>> chestOpenCounts = new HashMap<>();

    /**
     * Replaces the packet argument at the head of send(Packet), whether or not AddonsMod is
     * enabled. Both sync steps receive f_9743_, so the rewrite is made per recipient, and
     * WeatherSync sees the time-adapted packet.
     */
    @ModifyVariable(
            method = "send(Lnet/minecraft/network/protocol/Packet;)V",
            at = @At("HEAD"),
            argsOnly = true
    )
    private Packet<?> modifyOutgoingPacket(Packet<?> packet) {
        Packet<?> timeAdapted = PlayerTimeSync.rewriteTimePacket(f_9743_, packet);
        return WeatherSync.filterGameEvent(f_9743_, timeAdapted);
    }

    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"),
            cancellable = true)
    private void onSend(Packet<?> packet, CallbackInfo ci) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (packet instanceof ClientboundPlayerInfoPacket infoPacket) {

            // REMOVE_PLAYER packets pass unchanged. For every other action, entries for players
            // vanished relative to this recipient are dropped, and the rest go through
            // maskVanishedPlayer.
            if (infoPacket.m_132735_() != ClientboundPlayerInfoPacket.Action.REMOVE_PLAYER) {
                List<ClientboundPlayerInfoPacket.PlayerUpdate> filtered =
                        infoPacket.m_132732_().stream().filter(update -> {
                            ServerPlayer target = this.f_9745_.m_6846_().m_11259_(
                                    update.m_132763_().getId());
                            return !VanishUtil.isVanished(target, this.f_9743_);
                        })
                                .map(update -> maskVanishedPlayer(infoPacket.m_132735_(),
                                        update))
                                .toList();

                // If every entry was dropped, the packet is not sent at all. Otherwise the list is
                // written back into infoPacket itself, and only when it changed; for example, 3
                // entries with one hidden leave 2.
                if (filtered.isEmpty()) {
                    ci.cancel();
                    return;
                }

                if (!filtered.equals(infoPacket.m_132732_())) {
                    infoPacket.f_132718_ = filtered;
                }
            }
        } else if (packet instanceof ClientboundTakeItemEntityPacket takeItemEntityPacket) {
            Entity picker =
                    this.f_9743_.f_19853_.m_6815_(takeItemEntityPacket.m_133527_());
            // Cancels the pickup packet when the entity picking up the item is vanished to this
            // recipient.
            if (VanishUtil.isVanished(picker, this.f_9743_)) {
                ci.cancel();
                return;
            }
        } else if (packet instanceof ClientboundSoundPacket soundPacket) {
            // sendingSound lets the chest sound built below through unchecked. Other sound packets
            // are checked against the player that PlayerListMixin recorded for them.
            if (!this.sendingSound.get() && ChestTracker.shouldSuppressSoundEventFor(
                    ChestTracker.getPlayerForPacket(soundPacket), this.f_9743_.f_19853_,
                    soundPacket.m_133459_(), soundPacket.m_133460_(),
                    soundPacket.m_133461_(), this.f_9743_)) {
                ci.cancel();
                return;
            }
        } else if (packet instanceof ClientboundSoundEntityPacket soundEntityPacket) {
            // Entity sounds are checked at the entity found by m_133430_. Level events are checked
            // at a Vec3 built from their block position.
            if (ChestTracker.shouldSuppressSoundEventFor(ChestTracker.getPlayerForPacket(soundEntityPacket),
                    this.f_9743_.f_19853_,
                    this.f_9743_.f_19853_.m_6815_(soundEntityPacket.m_133430_()),
                    this.f_9743_)) {
                ci.cancel();
                return;
            }
        } else if (packet instanceof ClientboundLevelEventPacket levelEventPacket) {
            if (ChestTracker.shouldSuppressSoundEventFor(ChestTracker.getPlayerForPacket(levelEventPacket),
                    this.f_9743_.f_19853_, Vec3.m_82512_(levelEventPacket.m_132279_()),
                    this.f_9743_)) {
                ci.cancel();
                return;
            }
        } else if (packet instanceof ClientboundBlockEventPacket blockeventpacket) {
            // Only block events whose m_131728_ equals 1 are handled here; all others pass
            // unchanged.
            if (blockeventpacket.m_131728_() == 1) {
                // A block event built further down in this method passes straight through.
                if (this.sendingBlockEvent.get()) {
                    return;
                }

                Level level = this.f_9743_.f_19853_;

                int hiddenOpeners = ChestTracker.hiddenChestOpeners(level, blockeventpacket
                                .m_131725_(),
                        this.f_9743_);

                int chestOpenCount = ChestTracker.visibleChestOpenCount(level, blockeventpacket
                                .m_131725_(),
                        blockeventpacket.m_131729_(), this.f_9743_);

                // The key combines the recipient's dimension with the position returned by
                // m_7949_.
                ChestEventKey chestEventKey =
                        new ChestEventKey(this.f_9743_.f_19853_.m_46472_(),
                                blockeventpacket.m_131725_().m_7949_());

                Map<ChestEventKey, Integer> chestCountMap =
                        chestOpenCounts.computeIfAbsent(this.f_9743_.m_142081_(),
                                uuid -> new HashMap<>());

                // put returns the count from this chest's previous event for this recipient, or
                // null on the first one.
                Integer previousCount = chestCountMap.put(chestEventKey, chestOpenCount);

                // With no hidden opener, the original packet is sent as is, although the count has
                // already been stored.
                if (hiddenOpeners > 0) {
                    // A sound plays only when a previous count exists and the visible count
                    // crosses zero. Previous 0 and now 1 plays f_11749_, previous 2 and now 0
                    // plays f_11747_, and previous 1 and now 2 plays nothing. It plays at the
                    // block centre with volume 0.5 and pitch between 0.9 and 1.0.
                    if (previousCount != null && (previousCount == 0) != (chestOpenCount == 0)) {
                        sendingSound.set(true);
                        try {
                            this.f_9743_.f_8906_.m_141995_(new ClientboundSoundPacket(
                                    chestOpenCount > 0 ? SoundEvents.f_11749_ :
                                            SoundEvents.f_11747_, SoundSource.BLOCKS,
                                    blockeventpacket.m_131725_().m_123341_() + 0.5D,
                                    blockeventpacket.m_131725_().m_123342_() + 0.5D,
                                    blockeventpacket.m_131725_().m_123343_() + 0.5D,
                                    0.5F,
                                    this.f_9743_.f_19853_.f_46441_.nextFloat() * 0.1F + 0.9F));
                        } finally {
                            sendingSound.set(false);
                        }
                    }

                    // The replacement keeps the original's other fields but carries chestOpenCount
                    // as its last argument. The original is then cancelled.
                    sendingBlockEvent.set(true);
                    try {
                        this.f_9743_.f_8906_.m_141995_(new ClientboundBlockEventPacket(
                                blockeventpacket.m_131725_(), blockeventpacket.m_131730_(),
                                blockeventpacket.m_131728_(), chestOpenCount));
                    } finally {
                        sendingBlockEvent.set(false);
                    }

                    ci.cancel();
                }
            }
        } else if (packet instanceof ClientboundLevelParticlesPacket particlesPacket) {
            // Unlike the sound checks, the particle check passes null as the player.
            if (ChestTracker.shouldSuppressParticlesFor(null, this.f_9743_.f_19853_,
                    particlesPacket.m_132314_(), particlesPacket.m_132315_(),
                    particlesPacket.m_132316_(), this.f_9743_)) {
                ci.cancel();
                return;
            }
        }
    }

    /**
     * Only reached for entries this recipient may see. For ADD_PLAYER and UPDATE_DISPLAY_NAME
     * entries whose player is vanished, it builds a new update whose name is the existing display
     * name, or the profile name if none exists, followed by an aqua "*". Any other case returns
     * the update unchanged.
     */
    private ClientboundPlayerInfoPacket.PlayerUpdate maskVanishedPlayer(
            ClientboundPlayerInfoPacket.Action action,
            ClientboundPlayerInfoPacket.PlayerUpdate update) {
        if (action != ClientboundPlayerInfoPacket.Action.ADD_PLAYER
                && action != ClientboundPlayerInfoPacket.Action.UPDATE_DISPLAY_NAME) {
            return update;
        }

        ServerPlayer target =
                this.f_9745_.m_6846_().m_11259_(update.m_132763_().getId());
        if (!VanishUtil.isVanished(target)) {
            return update;
        }

        Component displayName = update.m_132766_();
        MutableComponent maskedName = displayName == null ?
                new TextComponent(update
                        .m_132763_().getName())
                : displayName.m_6881_();
        maskedName.m_7220_(new TextComponent("*").m_130940_(ChatFormatting.AQUA));

        return new ClientboundPlayerInfoPacket.PlayerUpdate(update.m_132763_(), update.m_132764_(),
                update
                        .m_132765_(),
                maskedName);
    }

    /**
     * Filters translatable chat messages for the send overload that takes a listener.
     * filteredPlayers holds players from m_11314_ who are vanished to this recipient, plus
     * lastJoinedPlayer and disconnectingPlayer when they are too. A player may appear twice, which
     * only repeats comparisons.
     */
    @Inject(
            method =
                    "send(Lnet/minecraft/network/protocol/Packet;Lio/netty/util/concurrent/GenericFutureListener;)V",
            at = @At("HEAD"), cancellable = true
    )
    private void onSendWithListener(Packet<?> packet, GenericFutureListener<?> listener,
                                    CallbackInfo ci) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (packet instanceof ClientboundChatPacket clientboundChatPacket
                && clientboundChatPacket.m_131836_() instanceof TranslatableComponent tc) {

            List<ServerPlayer> filteredPlayers =
                    new ArrayList<>(ServerLifecycleHooks.getCurrentServer().m_6846_()
                            .m_11314_()
                            .stream().filter(player -> VanishUtil.isVanished(player,
                                    this.f_9743_)).toList());
            boolean lastJoinedVanished = VanishUtil.isVanished(ServerStatusHolder.lastJoinedPlayer,
                    this.f_9743_);
            if (lastJoinedVanished) {
                filteredPlayers.add(ServerStatusHolder.lastJoinedPlayer);
            }
            if (VanishUtil.isVanished(ServerStatusHolder.disconnectingPlayer, this.f_9743_)) {
                filteredPlayers.add(ServerStatusHolder.disconnectingPlayer);
            }
            // A join message is dropped whenever the last joined player is vanished to this
            // recipient; the name in the message is not compared.
            if (tc.m_131328_().startsWith("multiplayer.player.joined") && lastJoinedVanished) {
                ci.cancel();
                return;
            } else if (tc.m_131328_().startsWith("multiplayer.player.left") || tc.m_131328_()
                    .startsWith("death.") || tc.m_131328_().startsWith("chat.type.advancement")) {
                if (tc.m_131329_()[0] instanceof Component comp) {
                    for (ServerPlayer player : filteredPlayers) {
                        if (player.m_5446_().getString().equals(comp.getString())) {
                            ci.cancel();
                            break;
                        }
                    }
                }
                return;
            } else if (!tc.m_131328_().startsWith("commands.message.display.incoming")) {
                for (Object obj : tc.m_131329_()) {
                    if (obj instanceof Component comp) {
                        String name = comp.getString();
                        for (ServerPlayer player : filteredPlayers) {
                            if (player.m_5446_().getString().equals(name)) {
                                ci.cancel();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * disconnectingPlayer stays set for the whole of onDisconnect and is cleared at its tail, so
     * chat sent meanwhile can be matched against this player.
     */
    @Inject(method = "onDisconnect", at = @At("HEAD"))
    private void onDisconnectStart(Component reason, CallbackInfo ci) {
        if (!AddonsMod.isEnabled()) {
            return;
        }
        ServerStatusHolder.disconnectingPlayer = this.f_9743_;
    }

    @Inject(method = "onDisconnect", at = @At("TAIL"))
    private void onDisconnectEnd(Component reason, CallbackInfo ci) {
        if (!AddonsMod.isEnabled()) {
            return;
        }
        // Because the count map is cleared, the first chest event after a reconnect finds no
        // previous count and plays no sound.
        chestOpenCounts.remove(this.f_9743_.m_142081_());
        ServerStatusHolder.disconnectingPlayer = null;
    }

    @Inject(method = "handleMovePlayer", at = @At("HEAD"))
    private void onHandleMovePlayer(ServerboundMovePlayerPacket packet, CallbackInfo ci) {
        if (!AddonsMod.isEnabled()) {
            return;
        }
        // While the parachute effect is active, f_9737_ and f_9739_ on the connection are zeroed
        // before vanilla handles the movement packet.
        if (this.f_9743_.m_21023_(ModMobEffects2.PARACHUTE.get())) {
            this.f_9743_.f_8906_.f_9737_ = 0;
            this.f_9743_.f_8906_.f_9739_ = 0;
        }
    }

    @Inject(method = "handlePlayerAction", at = @At("HEAD"))
    private void onPlayerAction(ServerboundPlayerActionPacket packet, CallbackInfo ci) {
        // This runs for every action packet, with no AddonsMod check.
        MiningSpeedChecker.onPlayerAction(this.f_9743_, packet);
    }

    @Inject(method = "handleSetCreativeModeSlot", at = @At("TAIL"))
    private void onSetCreativeModeSlot(ServerboundSetCreativeModeSlotPacket packet,
                                       CallbackInfo ci) {
        // Runs after the creative slot change has been applied. Items are tracked first, then
        // m_38946_ is called on f_36095_.
        if (AddonsMod.isEnabled() && Configuration.SERVER_CONFIG.enableItemTracking.get()) {
            ItemTrackingHandler.trackPlayerItems(this.f_9743_);
            this.f_9743_.f_36095_.m_38946_();
        }
    }

    /**
     * Replaces every Logger.warn(String, Object...) call in handleMoveVehicle. With AddonsMod
     * enabled, messages containing "moved wrongly" or "moved too quickly" are dropped, and all
     * others are logged as before.
     */
    @Redirect(
            method = "handleMoveVehicle",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/slf4j/Logger;warn(Ljava/lang/String;[Ljava/lang/Object;)V"
            )
    )
    private void filterVehicleWarning(Logger logger, String message, Object[] args) {
        if (!AddonsMod.isEnabled()) {
            logger.warn(message, args);
            return;
        }

        if ((message.contains("moved wrongly") || message.contains("moved too quickly"))) {
            return;
        }

        logger.warn(message, args);
    }

    /**
     * Same filtering as filterVehicleWarning, applied to handleMovePlayer.
     */
    @Redirect(
            method = "handleMovePlayer",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/slf4j/Logger;warn(Ljava/lang/String;[Ljava/lang/Object;)V"
            )
    )
    private void filterMoveWarning(Logger logger, String message, Object[] args) {
        if (!AddonsMod.isEnabled()) {
            logger.warn(message, args);
            return;
        }

        if ((message.contains("moved wrongly") || message.contains("moved too quickly"))) {
            return;
        }

        logger.warn(message, args);
    }

    /**
     * As a record, its equality and hash come from dimension and pos, so the same position in two
     * dimensions is tracked separately.
     */
    private record ChestEventKey(ResourceKey<Level> dimension, BlockPos pos) {
    }
}
