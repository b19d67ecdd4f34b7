// Stand-in for GeckoLib's GeckoLibUtil: creates the animation factory for an animatable.
package software.bernie.geckolib3.util;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.manager.AnimationFactory;

public final class GeckoLibUtil {
    private GeckoLibUtil() {
    }

    public static AnimationFactory createFactory(IAnimatable animatable) {
        return new AnimationFactory(animatable);
    }
}
