// Stand-in for GeckoLib's AnimatedGeoModel: names an animatable's model, texture and animation files.
package software.bernie.geckolib3.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.geo.render.built.GeoModel;

import java.util.HashMap;
import java.util.Map;

public abstract class AnimatedGeoModel<T extends IAnimatable> {
    private final Map<ResourceLocation, GeoModel> models = new HashMap<>();

    public abstract ResourceLocation getModelLocation(T object);

    public abstract ResourceLocation getTextureLocation(T object);

    public abstract ResourceLocation getAnimationFileLocation(T animatable);

    public GeoModel getModel(ResourceLocation location) {
        return models.computeIfAbsent(location, GeoModel::new);
    }

    /**
     * This stub only fetches or creates the instance's animation data, while GeckoLib also
     * advances and applies its animations here.
     */
    public void setLivingAnimations(T entity, Integer uniqueId) {
        entity.getFactory().getOrCreateAnimationData(uniqueId);
    }
}
