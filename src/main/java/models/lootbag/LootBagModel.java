/*
 * Points GeckoLib at the loot bag's geometry, texture and animation files, all in the tcdeuaddons
 * namespace. None of the three getters reads its entity argument, so every loot bag draws with the
 * same resources whatever its state.
 */
package models.lootbag;

import app.entity.LootBagEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.model.AnimatedGeoModel;

public class LootBagModel extends AnimatedGeoModel<LootBagEntity> {
    @Override
    public ResourceLocation getModelLocation(LootBagEntity object) {
        return new ResourceLocation("tcdeuaddons", "geo/loot_bag.geo.json");
    }

    @Override
    public ResourceLocation getTextureLocation(LootBagEntity object) {
        return new ResourceLocation("tcdeuaddons", "textures/entity/loot_bag.png");
    }

    @Override
    public ResourceLocation getAnimationFileLocation(LootBagEntity animatable) {
        return new ResourceLocation("tcdeuaddons", "animations/loot_bag.animation.json");
    }
}
