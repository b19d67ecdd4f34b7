// Stand-in for CraftingDead's factory of block-targeted actions; kept non-generic so raw action types still yield Optional<Action>.
package com.craftingdead.core.world.action.item;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import java.util.Optional;
import net.minecraft.world.item.context.UseOnContext;

public interface BlockActionFactory {

    default Optional<Action> createBlockAction(LivingExtension<?, ?> performer,
            UseOnContext context) {
        return Optional.empty();
    }
}
