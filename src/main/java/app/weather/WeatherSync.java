/*
 * Gives each player a private weather override that fades in and out. setWeather sets target rain
 * and thunder levels, and tick, which must run repeatedly, moves the current levels 0.01 per call
 * toward the targets and sends level packets whenever they change. filterGameEvent rewrites
 * weather game events sent to an overridden player so they carry that player's current levels.
 * SENDING_GUARD lets this class's own packets pass through that filter unchanged. resetWeather
 * makes the targets follow the level each tick until they settle, then drops the entry and sends
 * the level's weather.
 */
package app.weather;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

public final class WeatherSync {
    private static final float RAIN_STEP = 0.01F;
    private static final Map<UUID, WeatherState> PLAYER_WEATHER = new HashMap<>();
    // Set while this class sends its own weather packets so the filter lets them through.
    private static final ThreadLocal<Boolean> SENDING_GUARD = ThreadLocal.withInitial(() -> Boolean.FALSE);

    public static void setWeather(ServerPlayer player, WeatherType weather) {
        // The current levels are read from the level only on the first call, so the fade starts
        // from what the player already sees; later calls keep the fade position.
        WeatherState state = PLAYER_WEATHER.computeIfAbsent(player.m_142081_(), id ->
                new WeatherState(player.m_183503_().m_46722_(1.0F), player.m_183503_().m_46661_(1.0F)));
        state.weather = weather;
        state.resetting = false;
        state.targetRain = weather == WeatherType.CLEAR ? 0.0F : 1.0F;
        state.targetThunder = weather == WeatherType.THUNDER ? 1.0F : 0.0F;
        // If rain is still fading out toward a clear target, the flag stays true until tick sees
        // rain reach 0.
        sendWeather(player, state, state.currentRain > 0.0F || weather != WeatherType.CLEAR);
    }

    public static void removePlayer(ServerPlayer player) {
        PLAYER_WEATHER.remove(player.m_142081_());
    }

    public static void resetWeather(ServerPlayer player) {
        WeatherState state = PLAYER_WEATHER.get(player.m_142081_());
        if (state == null) {
            sendCurrentWeather(player);
            return;
        }

        state.resetting = true;
        // tick keeps refreshing these targets while resetting is set, so the fade follows level
        // weather that changes during the reset.
        state.targetRain = player.m_183503_().m_46722_(1.0F);
        state.targetThunder = player.m_183503_().m_46661_(1.0F);
        sendWeather(player, state, player.m_183503_().m_46471_() || state.currentRain > 0.0F);
    }

    public static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, WeatherState>> iterator = PLAYER_WEATHER.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, WeatherState> entry = iterator.next();
            // Entries whose player m_11259_ can't find are removed here, which cleans up players
            // not passed to removePlayer.
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                // Removing through the iterator is what allows deletion while the map is being
                // walked.
                iterator.remove();
                continue;
            }

            WeatherState state = entry.getValue();
            if (state.resetting) {
                state.targetRain = player.m_183503_().m_46722_(1.0F);
                state.targetThunder = player.m_183503_().m_46661_(1.0F);
            }

            float oldRain = state.currentRain;
            float oldThunder = state.currentThunder;
            // Example: current 0.5 with target 0 steps to 0.49; current 0.004 with target 0 lands
            // on 0 after the clamp.
            state.currentRain = stepTowards(state.currentRain, state.targetRain);
            state.currentThunder = stepTowards(state.currentThunder, state.targetThunder);
            if (state.currentRain != oldRain || state.currentThunder != oldThunder) {
                sendLevels(player, state);
            }

            // The entry is removed only once both levels equal their targets, and only then is the
            // level's weather sent.
            if (state.resetting && isSettled(state)) {
                iterator.remove();
                sendCurrentWeather(player);
            } else if (!state.resetting && state.weather == WeatherType.CLEAR && oldRain > 0.0F && state.currentRain == 0.0F) {
                sendWeather(player, state, false);
            }
        }
    }

    public static Packet<?> filterGameEvent(ServerPlayer player, Packet<?> packet) {
        // The guard check comes first, so packets sent from inside sendWeather or
        // sendCurrentWeather are never rewritten.
        if (SENDING_GUARD.get() || !(packet instanceof ClientboundGameEventPacket eventPacket)) {
            return packet;
        }

        WeatherState state = PLAYER_WEATHER.get(player.m_142081_());
        if (state == null || !isWeatherEvent(eventPacket.m_132178_())) {
            return packet;
        }

        ClientboundGameEventPacket.Type type = eventPacket.m_132178_();
        // A thunder-level event gets currentThunder; every other weather event, including the two
        // flag types, becomes a rain-level event with currentRain.
        if (type == ClientboundGameEventPacket.f_132161_) {
            return new ClientboundGameEventPacket(type, state.currentThunder);
        }

        return new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132160_, state.currentRain);
    }

    public static void refreshWeather(ServerPlayer player) {
        WeatherState state = PLAYER_WEATHER.get(player.m_142081_());
        if (state != null) {
            sendWeather(player, state, state.resetting
                    ? player.m_183503_().m_46471_() || state.currentRain > 0.0F
                    : state.weather != WeatherType.CLEAR || state.currentRain > 0.0F);
        }
    }

    private static float stepTowards(float current, float target) {
        // The inner clamp limits each step to plus or minus 0.01, and the outer clamp keeps the
        // result within 0 to 1.
        return Mth.m_14036_(current + Mth.m_14036_(target - current, -RAIN_STEP, RAIN_STEP), 0.0F, 1.0F);
    }

    private static boolean isSettled(WeatherState state) {
        return state.currentRain == state.targetRain && state.currentThunder == state.targetThunder;
    }

    private static void sendWeather(ServerPlayer player, WeatherState state, boolean raining) {
        // Resetting the guard in finally keeps a failed send from leaving the filter off on this
        // thread.
        SENDING_GUARD.set(true);
        try {
            player.f_8906_.m_141995_(new ClientboundGameEventPacket(raining
                    ? ClientboundGameEventPacket.f_132154_
                    : ClientboundGameEventPacket.f_132155_, 0.0F));
            sendLevels(player, state);
        } finally {
            SENDING_GUARD.set(false);
        }
    }

    private static void sendLevels(ServerPlayer player, WeatherState state) {
        player.f_8906_.m_141995_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132160_, state.currentRain));
        player.f_8906_.m_141995_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132161_, state.currentThunder));
    }

    /**
     * Used when no override exists, or after a reset settles, to send the level's own flag and
     * levels.
     */
    private static void sendCurrentWeather(ServerPlayer player) {
        ServerLevel level = player.m_183503_();
        SENDING_GUARD.set(true);
        try {
            player.f_8906_.m_141995_(new ClientboundGameEventPacket(level.m_46471_()
                    ? ClientboundGameEventPacket.f_132154_
                    : ClientboundGameEventPacket.f_132155_, 0.0F));
            player.f_8906_.m_141995_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132160_, level.m_46722_(1.0F)));
            player.f_8906_.m_141995_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132161_, level.m_46661_(1.0F)));
        } finally {
            SENDING_GUARD.set(false);
        }
    }

    private static boolean isWeatherEvent(ClientboundGameEventPacket.Type type) {
        return type == ClientboundGameEventPacket.f_132154_
                || type == ClientboundGameEventPacket.f_132155_
                || type == ClientboundGameEventPacket.f_132160_
                || type == ClientboundGameEventPacket.f_132161_;
    }

    /**
     * Instances are changed in place by setWeather, resetWeather and tick rather than replaced.
     */
    private static final class WeatherState {
        private WeatherType weather = WeatherType.CLEAR;
        private float currentRain;
        private float currentThunder;
        private float targetRain;
        private float targetThunder;
        /**
         * While true, the targets are the level's values, and tick ends the override once they are
         * reached.
         */
        private boolean resetting;

        private WeatherState(float currentRain, float currentThunder) {
            this.currentRain = currentRain;
            this.currentThunder = currentThunder;
        }
    }

    public enum WeatherType {
        CLEAR,
        RAIN,
        THUNDER
    }
}
