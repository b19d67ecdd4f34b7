// Stand-in for Minecraft's DefaultPlayerSkin: the default Steve/Alex skin chosen from a player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/alex.png");

    public static ResourceLocation m_118627_(UUID playerId) {
        return (playerId.hashCode() & 1) == 1 ? ALEX : STEVE;
    }

    // The skin model of the default skin: slim arms for Alex.
    public static String m_118629_(UUID playerId) {
        return (playerId.hashCode() & 1) == 1 ? "slim" : "default";
    }
}
