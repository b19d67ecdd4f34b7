// Stand-in for the chat completions API that chat translation calls: a loopback server answering in the API's format from the text it is sent.
package host;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class TranslationApi {
    private final HttpServer server;

    private TranslationApi(HttpServer server) {
        this.server = server;
    }

    // Starts on a free loopback port; the answer's translation is "[target_locale] source_text".
    public static TranslationApi start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/chat/completions", TranslationApi::answer);
        server.start();
        return new TranslationApi(server);
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/v1/chat/completions";
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any key after the Bearer prefix is accepted here, while the real service checks the
            // key it is sent.
            if (!"POST".equals(exchange.getRequestMethod()) || auth == null || !auth.startsWith("Bearer ")) {
                throw new IllegalArgumentException("a POST with a bearer key is required");
            }
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray messages = request.getAsJsonArray("messages");
            JsonObject user = JsonParser.parseString(messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
            JsonObject content = new JsonObject();
            content.addProperty("translation", "[" + user.get("target_locale").getAsString() + "] " + user.get("source_text").getAsString());
            JsonObject message = new JsonObject();
            message.addProperty("role", "assistant");
            message.addProperty("content", content.toString());
            JsonObject choice = new JsonObject();
            choice.add("message", message);
            JsonArray choices = new JsonArray();
            choices.add(choice);
            // The answer carries only choices with one assistant message, while the real
            // endpoint's answer also has fields such as id, model and usage.
            JsonObject response = new JsonObject();
            response.add("choices", choices);
            body = response.toString();
        } catch (RuntimeException e) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e.getMessage()));
            body = error.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
