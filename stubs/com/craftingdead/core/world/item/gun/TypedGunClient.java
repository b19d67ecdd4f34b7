// Stand-in for CraftingDead's TypedGunClient: client-side state of a held gun (animations, crosshair).
package com.craftingdead.core.world.item.gun;

import com.craftingdead.core.client.animation.Animation;
import java.util.EnumMap;
import java.util.Map;

public class TypedGunClient {

    private final Map<GunAnimationEvent, Animation> animations = new EnumMap<>(GunAnimationEvent.class);
    private boolean crosshairEnabled = true;

    public Animation getAnimation(GunAnimationEvent event) {
        return this.animations.get(event);
    }

    public boolean isCrosshairEnabled() {
        return this.crosshairEnabled;
    }
}
