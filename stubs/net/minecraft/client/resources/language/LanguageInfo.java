// Stand-in for Minecraft's LanguageInfo: a selectable language's code and names.
package net.minecraft.client.resources.language;

public class LanguageInfo {
    private final String code;
    private final String region;
    private final String name;

    public LanguageInfo(String code, String region, String name) {
        this.code = code;
        this.region = region;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
