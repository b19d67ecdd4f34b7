// Stand-in for CraftingDead's ActionObserver: the view a living entity has of an action in progress.
package com.craftingdead.core.world.action;

import java.util.Optional;

public interface ActionObserver {

    Optional<ProgressBar> getProgressBar();
}
