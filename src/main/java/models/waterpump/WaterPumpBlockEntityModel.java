/*
 * Supplies GeckoLib with the water pump block entity's geometry, texture and animation in the
 * tcdeuaddons namespace, ignoring the entity argument. The paths match the ones WaterPumpModel
 * gives for the item, so both draw the same assets. Edit both classes to keep them matched.
 */
package models.waterpump;

import app.base2.WaterPumpBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.model.AnimatedGeoModel;

public class WaterPumpBlockEntityModel extends AnimatedGeoModel<WaterPumpBlockEntity> {
    @Override
    public ResourceLocation getModelLocation(WaterPumpBlockEntity object) {
        return new ResourceLocation("tcdeuaddons", "geo/water_pump.geo.json");
    }

    @Override
    public ResourceLocation getTextureLocation(WaterPumpBlockEntity object) {
        return new ResourceLocation("tcdeuaddons", "textures/block/water_pump.png");
    }

    @Override
    public ResourceLocation getAnimationFileLocation(WaterPumpBlockEntity animatable) {
        return new ResourceLocation("tcdeuaddons", "animations/water_pump.animation.json");
    }
}
