/*
 * Builds and sends each player the list of bases they belong to across all levels. sync collects
 * every BaseLandOwner whose members include the player and whose validity is not INVALID, so
 * DEFERRED bases are listed. It sends them in one BaseListPacket with an unmodifiable copy of the
 * entries. syncAll repeats this for each online player.
 */
package base;

import network2.BaseListPacket;

import network.NetworkChannel2;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class BaseSyncHandler {

    public static void sync(final ServerPlayer player) {
        final var entries = new ArrayList<BaseListPacket.Entry>();
        for (var level : player.f_8924_.m_129785_()) {
            final var levelExtension = LevelExtension.find(level);
            if (levelExtension == null) continue;

            for (var owner : levelExtension.getOwnerStorage().getOwners()) {
                if (!(owner instanceof BaseLandOwner base) || !base.isMember(player.m_142081_())
                        || BaseAccess.getValidity(level, base) == BaseAccess.BaseValidity.INVALID) {
                    continue;
                }
                entries.add(new BaseListPacket.Entry(
                        base.getId(),
                        level.m_46472_().m_135782_(),
                        base.getBlockPos(),
                        getOwnerName(player.f_8924_, base),
                        base.getRole(player.m_142081_()),
                        getBaseColor(base)));
            }
        }

        NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new BaseListPacket(List.copyOf(entries)));
    }

    public static void syncAll(final MinecraftServer server) {
        server.m_6846_().m_11314_().forEach(BaseSyncHandler::sync);
    }

    /**
     * Prefers the online owner's profile name, then a non-blank name from the server's m_129927_
     * lookup, and falls back to the base's stored display name.
     */
    private static String getOwnerName(final MinecraftServer server, final BaseLandOwner base) {
        final var online = server.m_6846_().m_11259_(base.getOwnerId());
        if (online != null) {
            return online.m_36316_().getName();
        }
        return server.m_129927_().m_11002_(base.getOwnerId())
                .map(GameProfile::getName)
                .filter(name -> !name.isBlank())
                .orElseGet(() -> base.getDisplayName(base.getOwnerId()));
    }

    // Derives a stable RGB color from the base id.
    private static int getBaseColor(final BaseLandOwner base) {
        // Masking with 0x9F keeps each channel between 0 and 159, so adding 96 gives 96 to 255.
        // For example, low bits 0xFF mask to 0x9F, giving red 255, while 0x60 masks to 0, giving
        // red 96.
        final var seed = base.getId().getMostSignificantBits() ^ base.getId().getLeastSignificantBits();
        final var red = 96 + (int) (seed & 0x9F);
        final var green = 96 + (int) ((seed >>> 16) & 0x9F);
        final var blue = 96 + (int) ((seed >>> 32) & 0x9F);
        return red << 16 | green << 8 | blue;
    }
}
