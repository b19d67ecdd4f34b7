// Stand-in for GeckoLib's AnimationData: the animation state of one animated instance.
package software.bernie.geckolib3.core.manager;

public class AnimationData {
}
