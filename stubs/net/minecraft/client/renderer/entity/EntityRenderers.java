// Stand-in for Minecraft's EntityRenderers: the entity renderer providers (Forge's RegisterRenderers adds the mods'), and the player renderers by skin model.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<String, EntityRendererProvider<AbstractClientPlayer>> PLAYER_PROVIDERS = Map.of(
            "default", context -> new PlayerRenderer(context, false), "slim", context -> new PlayerRenderer(context, true));

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /**
     * Gives a mutable map, and a failing provider's exception passes through as is, unlike
     * Minecraft, which builds an immutable map and rethrows naming the type.
     */
    public static Map<EntityType<?>, EntityRenderer<?>> m_174049_(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
        return renderers;
    }

    public static Map<String, EntityRenderer<? extends Player>> m_174051_(EntityRendererProvider.Context context) {
        Map<String, EntityRenderer<? extends Player>> renderers = new HashMap<>();
        PLAYER_PROVIDERS.forEach((name, provider) -> renderers.put(name, provider.m_174009_(context)));
        return renderers;
    }
}
