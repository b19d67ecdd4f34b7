// Stand-in for CraftingDead's ProgressBar: message, optional sub-message and progress of an action.
package com.craftingdead.core.world.action;

import java.util.Optional;
import net.minecraft.network.chat.Component;

public interface ProgressBar {

    Component getMessage();

    Optional<Component> getSubMessage();

    float getProgress(float partialTicks);
}
