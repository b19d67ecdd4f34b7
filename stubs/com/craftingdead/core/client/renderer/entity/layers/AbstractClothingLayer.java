// Stand-in for CraftingDead's AbstractClothingLayer: a render layer drawing an entity's clothing texture over its model.
package com.craftingdead.core.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractClothingLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends RenderLayer<T, M> {

    protected AbstractClothingLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    protected abstract ResourceLocation getClothingTexture(LivingEntity entity, String skinType);
}
