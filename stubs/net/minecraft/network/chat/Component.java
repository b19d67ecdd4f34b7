// Stand-in for Minecraft's Component: a piece of chat text with a style and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.List;

public interface Component {
    Style m_7383_();

    List<Component> m_7360_();

    // This component's own text, without siblings.
    String getContents();

    MutableComponent m_6881_();

    default String getString() {
        StringBuilder out = new StringBuilder(getContents());
        for (Component sibling : m_7360_()) out.append(sibling.getString());
        return out.toString();
    }

    // As the game's Component.Serializer: a component as JSON text and back, with its text or translation key and
    // arguments and its siblings (styles are not kept).
    class Serializer {
        public static String m_130703_(Component component) {
            return toJson(component).toString();
        }

        public static MutableComponent m_130701_(String json) {
            return fromJson(JsonParser.parseString(json));
        }

        private static JsonElement toJson(Component component) {
            JsonObject json = new JsonObject();
            if (component instanceof TranslatableComponent translatable) {
                json.addProperty("translate", translatable.m_131328_());
                JsonArray with = new JsonArray();
                for (Object arg : translatable.m_131329_()) {
                    with.add(arg instanceof Component c ? toJson(c) : new JsonPrimitive(String.valueOf(arg)));
                }
                json.add("with", with);
            } else {
                json.addProperty("text", component.getContents());
            }
            JsonArray extra = new JsonArray();
            for (Component sibling : component.m_7360_()) extra.add(toJson(sibling));
            json.add("extra", extra);
            return json;
        }

        private static MutableComponent fromJson(JsonElement json) {
            if (json.isJsonPrimitive()) return new TextComponent(json.getAsString());
            JsonObject object = json.getAsJsonObject();
            MutableComponent component;
            if (object.has("translate")) {
                JsonArray with = object.getAsJsonArray("with");
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) args[i] = fromJson(with.get(i));
                component = new TranslatableComponent(object.get("translate").getAsString(), args);
            } else {
                component = new TextComponent(object.get("text").getAsString());
            }
            for (JsonElement sibling : object.getAsJsonArray("extra")) component.m_7220_(fromJson(sibling));
            return component;
        }
    }
}
