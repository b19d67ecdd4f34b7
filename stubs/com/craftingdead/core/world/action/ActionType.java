// Stand-in for CraftingDead's ActionType: a registered kind of action that can encode/decode its actions.
package com.craftingdead.core.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import net.minecraft.network.FriendlyByteBuf;

public abstract class ActionType<T extends Action> {

    public void encode(Action action, FriendlyByteBuf buf) {}

    public Action decode(LivingExtension<?, ?> performer, FriendlyByteBuf buf) {
        throw new UnsupportedOperationException("Action type cannot be decoded: " + this);
    }
}
