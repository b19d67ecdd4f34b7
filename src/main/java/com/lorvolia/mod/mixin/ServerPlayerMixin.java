package com.lorvolia.mod.mixin;

import dorvorix.PlayerLocaleCache;

import addons2.AddonsMod;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.util.VanishUtil;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.game.ServerboundClientInformationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to adjust player chat and record the player's language for chat translation.
 * 
 * <p>This mixin hides chat messages sent by vanished players from players who cannot see them,
 * and stores the language a player selects in the client options.
 * 
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin extends Player {

    /**
     * Shadowed server reference, needed to look up the sender by UUID among online players.
     */
    @Shadow
    @Final
    public MinecraftServer f_8924_;

    /**
     * Required only so the mixin compiles as a Player subclass; Mixin never calls this
     * constructor.
     */
    public ServerPlayerMixin(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(level, pos, yRot, profile);
    }

    /**
     * Intercepts and handles player chat messages.
     *
     * @param component The message to be sent to the player.
     * @param type The type of chat.
     * @param uuid The UUID of the sender.
     * @param info The encapsulated callback information.
     */
    @Inject(method = "sendMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/ChatType;Ljava/util/UUID;)V",
            at = @At("HEAD"),
            cancellable = true)
    public void handlePlayerChatMessage(Component component, ChatType type, UUID uuid, CallbackInfo info) {
        // Only translatable messages carry the chat format key checked below; plain components
        // always pass through.
        if (component instanceof TranslatableComponent) {
            TranslatableComponent tc = (TranslatableComponent) component;
            // The sender can be absent, for example for a system UUID or a player who has left, so
            // VanishUtil receives whatever this lookup returns.
            ServerPlayer sender = this.f_8924_.m_6846_().m_11259_(uuid);
            if (VanishUtil.isVanished(sender, this)) {
                // Cancelling at HEAD means this recipient never receives the line; other
                // recipients are decided by their own call.
                if (type == ChatType.CHAT && tc.m_131328_().contains("chat.type.text")) {
                    info.cancel();
                } else if (type == ChatType.SYSTEM && tc.m_131328_().contains("chat.type.team.text")) {
                    info.cancel();
                }
            }
        }
    }

    /**
     * Runs at TAIL so the vanilla option update has finished before the language is recorded.
     */
    @Inject(method = "updateOptions", at = @At("TAIL"))
    private void updateChatTranslationLanguage(ServerboundClientInformationPacket packet, CallbackInfo ci) {
        // When the addons are disabled the cache is left untouched, so it keeps any earlier value.
        if (AddonsMod.isEnabled()) {
            PlayerLocaleCache.setLocale((ServerPlayer) (Object) this, packet.f_133863_());
        }
    }
}
