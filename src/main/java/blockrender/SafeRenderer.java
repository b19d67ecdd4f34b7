package blockrender;

import app.base2.WaterPumpBlockEntity;

import models.waterpump.WaterPumpBlockEntityModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib3.renderers.geo.GeoBlockRenderer;

/**
 * Draws the placed water pump with its animated GeckoLib model. The blueprint preview reuses this
 * renderer's model and texture for its ghost pump.
 */
public class SafeRenderer extends GeoBlockRenderer<WaterPumpBlockEntity> {
    public SafeRenderer(BlockEntityRendererProvider.Context context) {
        // Each renderer makes its own model instance, which supplies the geometry, texture and
        // animations that GeckoLib draws.
        super(context, new WaterPumpBlockEntityModel());
    }
}
