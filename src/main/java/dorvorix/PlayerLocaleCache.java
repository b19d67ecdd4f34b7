/*
 * Maps each player's UUID to a lower-cased client language, with null or blank becoming "en_us".
 * Entries are filled lazily on lookup or set explicitly, and are removed with forgetLocale.
 */
package dorvorix;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import addons2.AddonsMod;
import net.minecraft.server.level.ServerPlayer;

/**
 * Caches each player's normalized client language.
 */
public final class PlayerLocaleCache {
    private static final Map<UUID, String> localeByPlayer = new ConcurrentHashMap<>();

    public static void setLocale(ServerPlayer player, String locale) {
        if (!AddonsMod.isEnabled()) {
            return;
        }
        localeByPlayer.put(player.m_142081_(), normalizeLocale(locale));
    }

    public static void refreshLocale(ServerPlayer player) {
        setLocale(player, player.getLanguage());
    }

    public static void forgetLocale(UUID playerId) {
        localeByPlayer.remove(playerId);
    }

    public static String localeOf(ServerPlayer player) {
        if (!AddonsMod.isEnabled()) {
            // While the addon is disabled, the map is neither read nor filled.
            return normalizeLocale(player.getLanguage());
        }
        // Falls back to the player's current language when none was recorded yet.
        return localeByPlayer.computeIfAbsent(player.m_142081_(),
                ignored -> normalizeLocale(player.getLanguage()));
    }

    private static String normalizeLocale(String locale) {
        // Example: "DE_DE" becomes "de_de", and an empty string becomes "en_us".
        if (locale == null || locale.isBlank()) {
            return "en_us";
        }
        return locale.toLowerCase(Locale.ROOT);
    }
}
