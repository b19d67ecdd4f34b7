/*
 * Broadcasts a randomly chosen announcement to every online player at most once per fixed time
 * slot. The tick handler divides the timestamp into slots and keeps the last seen slot, the server
 * and the last announcement index in static fields. It calls the broadcaster only when the slot
 * advances while the addon and standard announcements are enabled, and markAnnounced lets other
 * code claim the current slot so it is skipped. The broadcaster loads the list and picks an entry,
 * then builds a chat line for each player: a translated prefix followed by the text in that
 * player's resolved language, with URLs made clickable.
 */
package app.supply;

import com.lorvolia.mod.config.Configuration;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import addons2.AddonsMod;
import dorvorix.PlayerLocaleCache;
import language.LanguageResolver;
import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;

public final class AnnouncementScheduler {

    // Announcements are scheduled in 15-minute slots
    private static final long announcementIntervalMillis = 900000L;
    /**
     * Matches http or https up to the next whitespace, so punctuation right after a link becomes
     * part of the link.
     */
    private static final Pattern urlPattern = Pattern.compile("https?://\\S+");
    /**
     * Slot claimed by markAnnounced; -1 means none, and a match with the new slot suppresses that
     * slot's broadcast.
     */
    private static long lastAnnouncedSlot = -1L;
    /**
     * Highest slot seen so far; a broadcast can only happen when a tick reaches a larger slot.
     */
    private static long currentSlot = -1L;
    /**
     * Index of the last entry sent, kept only so the next pick can avoid repeating it; -1 excludes
     * nothing.
     */
    private static int lastAnnouncementIndex = -1;
    private static MinecraftServer server;

    public static void markAnnounced(long timestamp) {
        // floorDiv keeps slot numbering consistent even for negative timestamps; e.g. 1,800,000
        // and 2,699,999 both give slot 2.
        lastAnnouncedSlot = Math.floorDiv(timestamp, announcementIntervalMillis);
    }

    public static void onServerTick(MinecraftServer server, long timestamp) {
        final long currentSlot = Math.floorDiv(timestamp, announcementIntervalMillis);
        // While disabled, the current slot is still recorded, so enabling mid-slot waits for the
        // next boundary instead of firing at once.
        if (!AddonsMod.isEnabled()) {
            AnnouncementScheduler.server = server;
            AnnouncementScheduler.lastAnnouncedSlot = -1L;
            AnnouncementScheduler.currentSlot = currentSlot;
            return;
        }
        // A different server instance resets all state, including the last index, and skips the
        // slot it starts in.
        if (AnnouncementScheduler.server != server) {
            AnnouncementScheduler.server = server;
            AnnouncementScheduler.lastAnnouncedSlot = -1L;
            AnnouncementScheduler.currentSlot = currentSlot;
            AnnouncementScheduler.lastAnnouncementIndex = -1;
            return;
        }
        // Ticks within the same slot, or with an older timestamp, do nothing; e.g. going from
        // 2,699,999 to 2,700,000 advances from slot 2 to 3 and passes.
        if (currentSlot <= AnnouncementScheduler.currentSlot) {
            return;
        }
        AnnouncementScheduler.currentSlot = currentSlot;
        // currentSlot is stored before this check, so a disabled config or a claimed slot uses up
        // the slot rather than retrying on later ticks.
        if (!Configuration.SERVER_CONFIG.standardAnnouncementsEnabled.get() || AnnouncementScheduler.lastAnnouncedSlot == currentSlot) {
            return;
        }
        broadcastRandomAnnouncement(server);
    }

    private static void broadcastRandomAnnouncement(MinecraftServer server) {
        final List<AnnouncementLoader.Announcement> announcements = AnnouncementLoader.load(server);
        if (announcements.isEmpty()) {
            AddonsMod.LOGGER.warn("No announcements are available to broadcast");
            return;
        }

        // Pick a random announcement, avoiding an immediate repeat when there is a choice
        int nextIndex;
        do {
            // With one entry the loop ends at once; after a reset the index is -1, so the first
            // pick excludes nothing.
            nextIndex = server.m_129783_().f_46441_.nextInt(announcements.size());
        } while (announcements.size() > 1 && nextIndex == lastAnnouncementIndex);

        AnnouncementScheduler.lastAnnouncementIndex = nextIndex;
        final AnnouncementLoader.Announcement announcement = announcements.get(nextIndex);
        server.m_6846_().m_11314_().forEach(player -> {
            // Components are built separately for each player, in the language resolved from that
            // player's cached locale.
            final String language = LanguageResolver.resolve(PlayerLocaleCache.localeOf(player));
            player.m_9146_(buildPrefix().m_7220_(buildMessageComponent(announcement.text(language))), ChatType.SYSTEM, Util.f_137441_);
        });
    }

    private static MutableComponent buildPrefix() {
        // Appended parts inherit the bold dark gray of the opening bracket; the middle part
        // overrides the colour to red, and its key is translated on the client.
        return new TextComponent("[").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD)
                .m_7220_(new TranslatableComponent("message.tcdeuaddons.standard_announcement.prefix")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                .m_7220_(new TextComponent("] ").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD));
    }

    private static MutableComponent buildLinkComponent(String link) {
        // Bold and underline are switched off explicitly because the message is appended to the
        // bold prefix and would otherwise inherit its style.
        return new TextComponent(link).m_130938_(style -> style.m_131140_(ChatFormatting.WHITE)
                .m_131136_(false)
                .m_131162_(false)
                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, link)));
    }

    // Splits the text into plain parts and clickable URL parts
    private static MutableComponent buildMessageComponent(String text) {
        final MutableComponent component = new TextComponent("");
        final Matcher matcher = urlPattern.matcher(text);
        int start = 0;

        while (matcher.find()) {
            // Skips empty plain parts, e.g. when the text starts with a link or two links touch.
            if (matcher.start() > start) {
                component.m_7220_(buildPlainComponent(text.substring(start, matcher.start())));
            }
            component.m_7220_(buildLinkComponent(matcher.group()));
            start = matcher.end();
        }

        if (start < text.length()) {
            component.m_7220_(buildPlainComponent(text.substring(start)));
        }

        return component;
    }

    private static MutableComponent buildPlainComponent(String text) {
        // Bold is cleared here too, so plain text does not inherit it from the prefix.
        return new TextComponent(text).m_130938_(style -> style.m_131140_(ChatFormatting.WHITE).m_131136_(false));
    }
}
