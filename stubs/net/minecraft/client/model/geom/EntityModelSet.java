// Stand-in for Minecraft's EntityModelSet: the layer definitions by layer name (the game's own, then those mods register), baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    /**
     * Filled once at construction; the game refills it on each resource reload.
     */
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>(LayerDefinitions.m_171110_());

    // Forge's layer-definition loading on the first resource load: the definitions mods registered join the set.
    public void addLayerDefinitions(Map<ModelLayerLocation, java.util.function.Supplier<LayerDefinition>> definitions) {
        definitions.forEach((layer, definition) -> roots.put(layer, definition.get()));
    }

    public ModelPart m_171103_(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.m_171564_();
    }
}
