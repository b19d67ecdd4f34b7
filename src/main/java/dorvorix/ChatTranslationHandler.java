/*
 * Intercepts server chat at the lowest priority. If at least one other opted-in player uses a
 * different language from the sender, it cancels the normal broadcast and sends each player a
 * separate copy. The sender, opted-out players and same-language players get the formatted message
 * at once. Everyone else gets a copy whose message text is replaced by a translation, requested
 * once per target language. Each recipient's translated messages are chained in pendingDeliveries
 * so they arrive in the order they were sent, and the final send always runs on the server thread.
 */
package dorvorix;

import addons.core.DiscordAccountManager;

import com.lorvolia.mod.config.Configuration;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import addons2.AddonsMod;
import language.LanguageMatcher;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class ChatTranslationHandler {
    /**
     * Numbers each cancelled message in arrival order; the value is stored on every PendingMessage
     * built for that message.
     */
    private static final AtomicLong sequenceCounter = new AtomicLong();
    /**
     * Holds, per recipient, the tail of that recipient's delivery chain, which each new translated
     * message waits on; an entry is removed once its chain drains.
     */
    private static final Map<UUID, CompletableFuture<Void>> pendingDeliveries = new HashMap<>();

    /**
     * ServerChatEvent exposes only a shared formatted Component. Translating only the clear message
     * field lets separately serialized recipients keep player names, tags, and chat styling.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onServerChat(ServerChatEvent event) {
        // Returning without cancelling leaves the normal chat broadcast untouched.
        if (!AddonsMod.isEnabled()) {
            return;
        }
        String rawMessage = event.getMessage();
        ServerPlayer sender = event.getPlayer();
        // The length cap matches the translator's limit, above which it would only hand the text
        // back unchanged.
        if (!Configuration.SERVER_CONFIG.chatTranslationEnabled.get()
                || OpenAiTranslator.shouldSkipTranslation(sender.m_20194_())
                || rawMessage.isBlank()
                || rawMessage.length() > OpenAiTranslator.MAX_TEXT_LENGTH) {
            return;
        }

        MinecraftServer server = sender.m_20194_();
        UUID senderId = sender.m_142081_();
        String senderLanguage = PlayerLocaleCache.localeOf(sender);
        // Skip cancellation when every recipient speaks the sender's language.
        boolean hasOtherLanguage = server.m_6846_().m_11314_()
                .stream()
                .filter(player -> !player.m_142081_().equals(senderId))
                .filter(DiscordAccountManager::isChatTranslationEnabled)
                .map(player -> PlayerLocaleCache.localeOf(player))
                .anyMatch(language -> !LanguageMatcher.isSameLanguage(senderLanguage, language));
        if (!hasOtherLanguage) {
            return;
        }

        // From here on this handler owns delivery to every online player, the sender included,
        // because the normal broadcast no longer happens.
        event.setCanceled(true);
        long sequence = sequenceCounter.incrementAndGet();
        Component senderMessage = event.getComponent().m_6881_();
        // One translation future per target language for this message, so three German and one
        // French recipient cause two requests, not four.
        Map<String, CompletableFuture<String>> requestsByLanguage = new HashMap<>();

        for (ServerPlayer recipient : server.m_6846_().m_11314_()) {
            String recipientLanguage = PlayerLocaleCache.localeOf(recipient);
            if (recipient.m_142081_().equals(senderId)
                    || !DiscordAccountManager.isChatTranslationEnabled(recipient)
                    || LanguageMatcher.isSameLanguage(senderLanguage, recipientLanguage)) {
                // Here original and translated are equal, so the formatted message is sent without
                // being rebuilt.
                sendChat(recipient, senderId, senderMessage, rawMessage, rawMessage);
                continue;
            }

            CompletableFuture<String> translation = requestsByLanguage.computeIfAbsent(recipientLanguage,
                    language -> OpenAiTranslator.translateAsync(server, rawMessage, language));
            // Queued rather than sent directly, so a quick translation cannot overtake an earlier
            // message still waiting for this recipient.
            enqueueDelivery(server, recipient.m_142081_(), new PendingMessage(sequence,
                    senderId,
                    senderMessage,
                    rawMessage,
                    translation));
        }
    }

    /**
     * Drops only the stored chain tail; deliveries already chained still run, and deliverPending
     * skips recipients who are no longer online.
     */
    public static void forgetPlayer(UUID playerId) {
        pendingDeliveries.remove(playerId);
    }

    private static void enqueueDelivery(MinecraftServer server, UUID recipientId, PendingMessage pendingMessage) {
        CompletableFuture<Void> previousDelivery = pendingDeliveries.getOrDefault(recipientId,
                CompletableFuture.completedFuture(null));
        // A failed earlier delivery is turned into success so it cannot stall later messages, and
        // a failed translation falls back to the original text. For example, message A waiting on
        // a slow request followed by message B with a cached result still reaches the player as A
        // then B.
        CompletableFuture<Void> delivery = previousDelivery
                .exceptionally(ignored -> null)
                .thenCompose(ignored -> pendingMessage.translation.handle((translated, failure) ->
                        failure == null ? translated : pendingMessage.original))
                .thenCompose(translated -> deliverPending(server, recipientId, pendingMessage, translated));

        // The new future becomes the tail the next message for this recipient waits on.
        pendingDeliveries.put(recipientId, delivery);
        // The two-argument remove deletes the entry only if it is still this delivery, so a newer
        // tail queued meanwhile is kept; it runs as a server task like the other accesses to the
        // plain HashMap.
        delivery.whenComplete((ignored, failure) -> server.execute(() ->
                pendingDeliveries.remove(recipientId, delivery)));
    }

    private static CompletableFuture<Void> deliverPending(MinecraftServer server,
                                                          UUID recipientId,
                                                          PendingMessage pendingMessage,
                                                          String translation) {
        // Completed only after the server task has run, so the next queued message waits for this
        // one to actually be sent.
        CompletableFuture<Void> delivered = new CompletableFuture<>();
        // Translation callbacks may finish on HttpClient worker threads. Recipient lookup and packet
        // writes therefore run on the Minecraft server thread.
        server.execute(() -> {
            try {
                ServerPlayer recipient = server.m_6846_().m_11259_(recipientId);
                // A recipient who left still completes the future, letting the chain continue.
                if (recipient != null) {
                    // If the addon was switched off while the translation was pending, the
                    // original text is shown instead.
                    String displayedTranslation = AddonsMod.isEnabled() ? translation : pendingMessage.original;
                    sendChat(recipient, pendingMessage.senderId, pendingMessage.formattedMessage,
                            pendingMessage.original, displayedTranslation);
                }
                delivered.complete(null);
            } catch (RuntimeException exception) {
                // The next link's exceptionally step turns this failure into success, so later
                // messages are still delivered.
                delivered.completeExceptionally(exception);
            }
        });
        return delivered;
    }

    private static void sendChat(ServerPlayer recipient, UUID senderId, Component senderMessage,
                                 String original, String translated) {
        recipient.m_9146_(substituteTranslation(senderMessage, original, translated), ChatType.CHAT, senderId);
    }

    /** Replaces the last clear original-text node while preserving the shared styled components. */
    private static Component substituteTranslation(Component senderMessage, String original, String translated) {
        // Nothing was translated, for example after a fallback, so no tree walk is needed.
        if (original.equals(translated)) {
            return senderMessage.m_6881_();
        }
        // A one-element array serves as a flag shared across the recursion, so that only the first
        // match found is replaced.
        boolean[] replaced = {false};
        Component translatedMessage = substituteInComponent(senderMessage, original, translated, replaced);
        // If the original text is not found in any node, the recipient gets the untranslated
        // formatted message rather than nothing.
        return replaced[0] ? translatedMessage : senderMessage.m_6881_();
    }

    private static Component substituteInComponent(Component component, String original, String translated,
                                                   boolean[] replaced) {
        MutableComponent translatedComponent;
        if (!replaced[0] && component instanceof TranslatableComponent translatable) {
            // Cloned so that the shared sender component's arguments stay unchanged for the other
            // recipients.
            Object[] arguments = translatable.m_131329_().clone();
            // Scanning from the last argument means a trailing message argument is matched before
            // an earlier one, such as a name that happens to equal the text.
            for (int index = arguments.length - 1; index >= 0 && !replaced[0]; index--) {
                Object argument = arguments[index];
                if (argument instanceof Component child) {
                    arguments[index] = substituteInComponent(child, original, translated, replaced);
                } else if (argument instanceof String text && text.equals(original)) {
                    arguments[index] = translated;
                    replaced[0] = true;
                }
            }
            translatedComponent = new TranslatableComponent(translatable.m_131328_(), arguments);
        } else if (!replaced[0] && component instanceof TextComponent textComponent) {
            String text = textComponent.m_131292_();
            // Replaces only the final occurrence: with text "hi hi", original "hi" and translation
            // "salut", the result is "hi salut".
            int start = text.lastIndexOf(original);
            if (start >= 0) {
                text = text.substring(0, start) + translated + text.substring(start + original.length());
                replaced[0] = true;
            }
            translatedComponent = new TextComponent(text);
        } else {
            // Other component kinds, and every node once the flag is set, are passed on
            // uninspected.
            return component.m_6881_();
        }

        translatedComponent.m_6270_(component.m_7383_());
        for (Component sibling : component.m_7360_()) {
            // Siblings are searched in order until a replacement happens; after that they are only
            // passed through, so a second occurrence keeps its original text.
            translatedComponent.m_7220_(replaced[0]
                    ? sibling.m_6881_()
                    : substituteInComponent(sibling, original, translated, replaced));
        }
        return translatedComponent;
    }

    /**
     * Ties one recipient's queued delivery to the translation future shared by its language, with
     * original kept as the fallback text.
     */
    private record PendingMessage(long sequence,
                                  UUID senderId,
                                  Component formattedMessage,
                                  String original,
                                  CompletableFuture<String> translation) {}
}
