/*
 * Renders loot bag entities through GeckoLib with the LootBagModel.
 */
package entity.renderers;

import app.entity.LootBagEntity;

import models.lootbag.LootBagModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

public class GeckoEntityRenderer extends GeoEntityRenderer<LootBagEntity> {
       public GeckoEntityRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new LootBagModel());
        // A zero shadow radius leaves no ground shadow under the bag.
        this.f_114477_ = 0.0F;
    }
}
