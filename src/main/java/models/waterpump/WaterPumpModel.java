/*
 * Gives GeckoLib the water pump item's geometry, texture and animation, all in the tcdeuaddons
 * namespace. The item argument is never read. The texture comes from textures/block, the same
 * files WaterPumpBlockEntityModel returns for the placed block entity.
 */
package models.waterpump;

import item.WaterPumpItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.model.AnimatedGeoModel;

public class WaterPumpModel extends AnimatedGeoModel<WaterPumpItem> {
    @Override
    public ResourceLocation getModelLocation(WaterPumpItem object) {
        return new ResourceLocation("tcdeuaddons", "geo/water_pump.geo.json");
    }

    @Override
    public ResourceLocation getTextureLocation(WaterPumpItem object) {
        return new ResourceLocation("tcdeuaddons", "textures/block/water_pump.png");
    }

    @Override
    public ResourceLocation getAnimationFileLocation(WaterPumpItem animatable) {
        return new ResourceLocation("tcdeuaddons", "animations/water_pump.animation.json");
    }
}
