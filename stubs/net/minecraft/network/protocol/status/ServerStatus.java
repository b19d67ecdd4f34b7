// Stand-in for Minecraft's ServerStatus: the server list status (description, players, version, favicon).
package net.minecraft.network.protocol.status;

import com.mojang.authlib.GameProfile;
import java.util.Arrays;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.ServerStatusPing;

public class ServerStatus {
    private Component description;
    private Players players;
    private Version version;
    private String favicon;
    private ServerStatusPing forgeData;

    @Override
    public String toString() {
        return "ServerStatus{" + description + ", players=" + players + ", version=" + version + "}";
    }

    public Component m_134905_() {
        return description;
    }

    public void m_134908_(Component description) {
        this.description = description;
    }

    public void m_134910_(Players players) {
        this.players = players;
    }

    public Version m_134915_() {
        return version;
    }

    public void m_134912_(Version version) {
        this.version = version;
    }

    public String m_134916_() {
        return favicon;
    }

    public void m_134906_(String favicon) {
        this.favicon = favicon;
    }

    public ServerStatusPing getForgeData() {
        return forgeData;
    }

    public void setForgeData(ServerStatusPing forgeData) {
        this.forgeData = forgeData;
    }

    public static class Players {
        private final int maxPlayers;
        private final int numPlayers;
        private GameProfile[] sample = new GameProfile[0];

        public Players(int maxPlayers, int numPlayers) {
            this.maxPlayers = maxPlayers;
            this.numPlayers = numPlayers;
        }

        public void m_134924_(GameProfile[] sample) {
            this.sample = sample;
        }

        @Override
        public String toString() {
            return numPlayers + "/" + maxPlayers + " " + Arrays.toString(sample);
        }
    }

    public record Version(String name, int protocol) {
    }
}
