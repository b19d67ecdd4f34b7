package layers;

import model.FlyModel;
import model.PerchModel;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

/**
 * Model layer names of the mod. Each one is registered once with its layer definition in
 * ClientEventHandler.onRegisterLayerDefinitions; baking a layer that was not registered fails.
 */
public final class ModLayers {

    /**
     * Each create call names a layer "main" in the tcdeuaddons namespace, so two fields built from
     * the same model name would be equal locations.
     */
    public static final ModelLayerLocation PARACHUTE = create("parachute");
    // The fly and perch models carry their own names; the registration must use the same ones.
    public static final ModelLayerLocation FLY = FlyModel.LAYER_LOCATION;
    public static final ModelLayerLocation PERCH = PerchModel.LAYER_LOCATION;
    public static final ModelLayerLocation SUPPLY_DROP = create("supply_drop");
    public static final ModelLayerLocation CYLINDER_GRENADE = create("cylinder_grenade");
    public static final ModelLayerLocation FRAG_GRENADE = create("frag_grenade");
    public static final ModelLayerLocation SLIM_GRENADE = create("slim_grenade");
    public static final ModelLayerLocation C4_EXPLOSIVE = create("c4_explosive");
    /**
     * The field is CHEST but the layer name is wood_chest; registration and lookup go by the name.
     */
    public static final ModelLayerLocation CHEST = create("wood_chest");
    public static final ModelLayerLocation DOUBLE_CHEST_LEFT = create("double_wood_chest_left");
    public static final ModelLayerLocation DOUBLE_CHEST_RIGHT = create("double_wood_chest_right");

    private ModLayers() {
    }

    private static ModelLayerLocation create(String model) {
        return new ModelLayerLocation(new ResourceLocation("tcdeuaddons", model), "main");
    }
}
