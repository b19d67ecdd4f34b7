// Stand-in for CraftingDead's Action: something a living extension performs over time (e.g. using an item on a block).
package com.craftingdead.core.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

public interface Action {

    ActionType<?> type();

    LivingExtension<?, ?> performer();

    boolean start(boolean held);

    void stop(StopReason reason);

    // Called each tick while the action is performed; true once it is finished.
    boolean tick();

    enum StopReason {
        COMPLETED,
        CANCELLED,
        OUT_OF_RANGE,
        INVALID;

        public boolean isCompleted() {
            return this == COMPLETED;
        }
    }
}
