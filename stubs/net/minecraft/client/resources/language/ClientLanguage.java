// Stand-in for Minecraft's ClientLanguage: the loaded translation table of the client.
package net.minecraft.client.resources.language;

import java.util.Map;

public class ClientLanguage {
    private final Map<String, String> f_118910_;

    public ClientLanguage(Map<String, String> storage) {
        this.f_118910_ = storage;
    }
}
