package dorvorix;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolia.mod.config.Configuration;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import addons2.AddonsMod;
import api.ApiKeyStore;
import net.minecraft.server.MinecraftServer;

/**
 * Sends bounded chat-translation requests that ask for a strict JSON Schema response.
 */
public final class OpenAiTranslator {
    private static final String MODEL = "gpt-5.6-luna";
    private static final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(3))
            .build();
    private static final TranslationCache translationCache = new TranslationCache();
    private static final Map<TranslationCache.CacheKey, CompletableFuture<String>> pendingRequests = new ConcurrentHashMap<>();
    private static final AtomicLong lastFailureLogTime = new AtomicLong();

    // Maximum wait for a latency-sensitive chat translation.
    private static final int REQUEST_TIMEOUT_MS = 3_000;
    private static final int CACHE_MAX_ENTRIES = 5_000;
    public static final int MAX_TEXT_LENGTH = 256;

    public static boolean shouldSkipTranslation(MinecraftServer server) {
        return !AddonsMod.isEnabled()
                || !Configuration.SERVER_CONFIG.chatTranslationEnabled.get()
                || ApiKeyStore.getApiKey(server) == null;
    }

    public static CompletableFuture<String> translateAsync(MinecraftServer server, String text, String targetLanguage) {
        if (!AddonsMod.isEnabled()
                || !Configuration.SERVER_CONFIG.chatTranslationEnabled.get()
                || text.length() > MAX_TEXT_LENGTH) {
            return CompletableFuture.completedFuture(text);
        }
        String apiKey = ApiKeyStore.getApiKey(server);
        if (apiKey == null) {
            return CompletableFuture.completedFuture(text);
        }

        TranslationCache.CacheKey cacheKey = new TranslationCache.CacheKey(text, targetLanguage);
        String cachedTranslation = translationCache.get(cacheKey);
        if (cachedTranslation != null) {
            return CompletableFuture.completedFuture(cachedTranslation);
        }

        return pendingRequests.computeIfAbsent(cacheKey, key -> requestTranslation(server, apiKey, text, targetLanguage)
                .completeOnTimeout(text, REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .exceptionally(exception -> {
                    logFailure(exception);
                    return text;
                })
                .thenApply(translation -> {
                    String safeTranslation = sanitizeTranslation(translation, text);
                    if (!safeTranslation.equals(text)) {
                        translationCache.put(cacheKey, safeTranslation, CACHE_MAX_ENTRIES);
                    }
                    return safeTranslation;
                })
                .whenComplete((translation, exception) -> pendingRequests.remove(cacheKey)));
    }

    private static CompletableFuture<String> requestTranslation(MinecraftServer server,
                                                                String apiKey,
                                                                String text,
                                                                String targetLanguage) {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("model", MODEL);
        requestJson.addProperty("reasoning_effort", "none");
        requestJson.addProperty("max_completion_tokens", 128);
        requestJson.add("response_format", buildResponseFormat());

        JsonArray messages = new JsonArray();
        messages.add(buildMessage("system", TranslationPrompts.buildPrompt(server, targetLanguage)));

        JsonObject userPayload = new JsonObject();
        userPayload.addProperty("target_locale", targetLanguage);
        userPayload.addProperty("source_text", text);
        messages.add(buildMessage("user", userPayload.toString()));
        requestJson.add("messages", messages);

        HttpRequest request = HttpRequest.newBuilder(URI.create(Configuration.SERVER_CONFIG.chatTranslationApiUrl.get()))
                .timeout(Duration.ofMillis(REQUEST_TIMEOUT_MS))
                .header("Authorization", "Bearer " + apiKey)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(requestJson.toString()))
                .build();

        return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    if (response.statusCode() < 200 || response.statusCode() >= 300) {
                        throw new IllegalStateException("OpenAI HTTP " + response.statusCode());
                    }
                    JsonObject responseJson = JsonParser.parseString(response.body()).getAsJsonObject();
                    JsonObject message = responseJson.getAsJsonArray("choices")
                            .get(0)
                            .getAsJsonObject()
                            .getAsJsonObject("message");
                    // The message content is itself a JSON object holding the translated text.
                    JsonObject structuredContent = JsonParser.parseString(message.get("content").getAsString())
                            .getAsJsonObject();
                    if (structuredContent.size() != 1
                            || !structuredContent.has("translation")
                            || !structuredContent.get("translation").isJsonPrimitive()
                            || !structuredContent.getAsJsonPrimitive("translation").isString()) {
                        throw new IllegalStateException("OpenAI returned an invalid translation schema");
                    }
                    return structuredContent.get("translation").getAsString();
                });
    }

    private static JsonObject buildResponseFormat() {
        JsonObject schema = new JsonObject();
        schema.addProperty("type", "object");

        JsonObject properties = new JsonObject();
        JsonObject translation = new JsonObject();
        translation.addProperty("type", "string");
        properties.add("translation", translation);
        schema.add("properties", properties);

        JsonArray required = new JsonArray();
        required.add("translation");
        schema.add("required", required);
        schema.addProperty("additionalProperties", false);

        JsonObject jsonSchema = new JsonObject();
        jsonSchema.addProperty("name", "minecraft_chat_translation");
        jsonSchema.addProperty("strict", true);
        jsonSchema.add("schema", schema);

        JsonObject responseFormat = new JsonObject();
        responseFormat.addProperty("type", "json_schema");
        responseFormat.add("json_schema", jsonSchema);
        return responseFormat;
    }

    private static JsonObject buildMessage(String role, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("role", role);
        message.addProperty("content", content);
        return message;
    }

    private static String sanitizeTranslation(String translation, String fallback) {
        if (translation == null) {
            return fallback;
        }
        String safeTranslation = translation.strip();
        if (safeTranslation.length() >= 2 && safeTranslation.startsWith("\"") && safeTranslation.endsWith("\"")) {
            safeTranslation = safeTranslation.substring(1, safeTranslation.length() - 1).strip();
        }
        if (safeTranslation.isBlank()
                || safeTranslation.length() > 512
                || safeTranslation.indexOf('\n') >= 0
                || safeTranslation.indexOf('\r') >= 0
                || safeTranslation.indexOf('\u0000') >= 0
                || (safeTranslation.indexOf('\u00a7') >= 0 && fallback.indexOf('\u00a7') < 0)) {
            return fallback;
        }
        for (int index = 0; index < safeTranslation.length(); index++) {
            char character = safeTranslation.charAt(index);
            if (Character.isISOControl(character) && character != '\t') {
                return fallback;
            }
        }
        return safeTranslation;
    }

    private static void logFailure(Throwable failure) {
        long now = System.currentTimeMillis();
        long lastLogTime = lastFailureLogTime.get();
        if (now - lastLogTime < 60_000L || !lastFailureLogTime.compareAndSet(lastLogTime, now)) {
            return;
        }
        Throwable cause = unwrapException(failure);
        String message = cause.getMessage();
        AddonsMod.LOGGER.warn("Chat translation request failed; using original chat text ({}{})",
                cause.getClass().getSimpleName(),
                message == null || message.isBlank() ? "" : ": " + message);
    }

    private static Throwable unwrapException(Throwable failure) {
        Throwable cause = failure;
        while ((cause instanceof CompletionException || cause instanceof ExecutionException)
                && cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

}
