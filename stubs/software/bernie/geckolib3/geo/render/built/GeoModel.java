// Stand-in for GeckoLib's GeoModel: a loaded model, identified by its model file.
package software.bernie.geckolib3.geo.render.built;

import net.minecraft.resources.ResourceLocation;

public class GeoModel {
    private final ResourceLocation location;

    public GeoModel(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() {
        return location;
    }
}
