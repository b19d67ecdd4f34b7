// Stand-in for CraftingDead's GunAnimationEvent: the gun actions that can trigger an animation.
package com.craftingdead.core.world.item.gun;

public enum GunAnimationEvent {
    SHOOT,
    RELOAD,
    INSPECT
}
