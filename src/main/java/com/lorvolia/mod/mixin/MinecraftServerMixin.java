/*
 * Rebuilds the player count and sample shown in server status so that vanished players are left
 * out. Right after tickServer sets the status players, this hook builds a new Players object from
 * VanishUtil.visiblePlayers and stores it in ServerStatusHolder.serverStatus. While the holder has
 * no description yet, it also copies the Forge data, description, version and favicon from the
 * server's own status. When hideVanishFromServerStatus is off, the holder's players are set to
 * null instead.
 */
package com.lorvolia.mod.mixin;

import network.ServerStatusHolder;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.VanishUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin
{
    @Shadow @Final private Random f_129758_;
    @Shadow @Final private ServerStatus f_129757_;

    @Shadow public abstract PlayerList m_6846_();
    @Shadow public abstract boolean m_183306_();

    @Inject(method = "tickServer", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/protocol/status/ServerStatus;setPlayers(Lnet/minecraft/network/protocol/status/ServerStatus$Players;)V", shift = At.Shift.AFTER))
    private void updateServerStatus(CallbackInfo ci)
    {
        if(Configuration.SERVER_CONFIG.hideVanishFromServerStatus.get())
        {
            PlayerList playerList = this.m_6846_();

            List<ServerPlayer> visibleNonSpecPlayers = VanishUtil.visiblePlayers(playerList.m_11314_(), null);

            int visibleNonSpecPlayersSize = visibleNonSpecPlayers.size();
            // The reported online count is the visible list size, so vanished players are not
            // counted.
            ServerStatus.Players players = new ServerStatus.Players(playerList.m_11310_(), visibleNonSpecPlayersSize);

            // The sample is built only while m_183306_() is false; otherwise no sample is set on
            // players here.
            if (!this.m_183306_())
            {
                // At most 12 profiles are taken as a contiguous run from a random start. For
                // example, 20 visible players gives a start from 0 to 8 inclusive, so the run
                // always fits; with no visible players the sample is empty.
                int sampleSize = Math.min(visibleNonSpecPlayers.size(), 12);
                GameProfile[] sampleProfiles = new GameProfile[sampleSize];
                int sampleStart = Mth.m_14072_(this.f_129758_, 0, visibleNonSpecPlayersSize - sampleSize);

                for(int i = 0; i < sampleSize; ++i)
                {
                    ServerPlayer player = visibleNonSpecPlayers.get(sampleStart + i);
                    // Players for whom m_184128_() is false appear as MinecraftServer.f_195496_
                    // instead of their own profile.
                    sampleProfiles[i] = player.m_184128_() ? player.m_36316_() : MinecraftServer.f_195496_;
                }

                // Arrays.asList writes through to the array, so shuffling the list reorders
                // sampleProfiles itself.
                Collections.shuffle(Arrays.asList(sampleProfiles));
                players.m_134924_(sampleProfiles);
            }

            // Server-wide fields are copied only while the holder's description is null. Once one
            // is set, later ticks skip this block and keep the copied values.
            if(this.f_129757_ != null && ServerStatusHolder.serverStatus.m_134905_() == null)
            {
                ServerStatusHolder.serverStatus.setForgeData(this.f_129757_.getForgeData());
                Component description = this.f_129757_.m_134905_();
                ServerStatus.Version version = this.f_129757_.m_134915_();
                String favicon = this.f_129757_.m_134916_();
                if(description != null)
                {
                    ServerStatusHolder.serverStatus.m_134908_(description);
                }
                if(version != null)
                {
                    ServerStatusHolder.serverStatus.m_134912_(version);
                }
                if(favicon != null)
                {
                    ServerStatusHolder.serverStatus.m_134906_(favicon);
                }
            }
            // Unlike the copied fields above, the players are replaced every time this hook runs.
            ServerStatusHolder.serverStatus.m_134910_(players);
        }
        else
        {
            // With the option off, the holder carries no player data.
            ServerStatusHolder.serverStatus.m_134910_(null);
        }
    }
}
