// Stand-in for Minecraft's ClientboundPlayerInfoPacket: tab-list player entries to add, update or remove.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class ClientboundPlayerInfoPacket implements Packet<ClientGamePacketListener> {
    private final Action action;
    public List<PlayerUpdate> f_132718_;

    public ClientboundPlayerInfoPacket(Action action, List<PlayerUpdate> entries) {
        this.action = action;
        this.f_132718_ = entries;
    }

    public ClientboundPlayerInfoPacket(Action action, ServerPlayer... players) {
        this.action = action;
        this.f_132718_ = new ArrayList<>();
        for (ServerPlayer player : players) {
            // Latency is always 0 and the display name null here, unlike Minecraft, which takes
            // the player's latency and tab-list display name.
            this.f_132718_.add(new PlayerUpdate(player.m_36316_(), 0, player.f_8941_.m_9290_(), null));
        }
    }

    public Action m_132735_() {
        return action;
    }

    public List<PlayerUpdate> m_132732_() {
        return f_132718_;
    }

    public enum Action {
        ADD_PLAYER,
        UPDATE_GAME_MODE,
        UPDATE_LATENCY,
        UPDATE_DISPLAY_NAME,
        REMOVE_PLAYER
    }

    public static class PlayerUpdate {
        private final GameProfile profile;
        private final int latency;
        private final GameType gameMode;
        private final Component displayName;

        public PlayerUpdate(GameProfile profile, int latency, GameType gameMode, Component displayName) {
            this.profile = profile;
            this.latency = latency;
            this.gameMode = gameMode;
            this.displayName = displayName;
        }

        public GameProfile m_132763_() {
            return profile;
        }

        public int m_132764_() {
            return latency;
        }

        public GameType m_132765_() {
            return gameMode;
        }

        public Component m_132766_() {
            return displayName;
        }
    }
}
