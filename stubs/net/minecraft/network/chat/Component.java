// Stand-in for Minecraft's Component: a piece of chat text with a style and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

    // As the game's Component.Serializer: a component as JSON text and back; here only its text (with its siblings')
    // is kept, not its styles or translation keys.
    class Serializer {
        public static String m_130703_(Component component) {
            JsonObject json = new JsonObject();
            json.addProperty("text", component.getString());
            return json.toString();
        }

        /**
         * Only a JSON object with a text key parses here; the game also reads plain strings and
         * arrays.
         */
        public static MutableComponent m_130701_(String json) {
            return new TextComponent(JsonParser.parseString(json).getAsJsonObject().get("text").getAsString());
        }
    }
}
