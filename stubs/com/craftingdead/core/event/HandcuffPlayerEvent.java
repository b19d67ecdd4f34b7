// Stand-in for CraftingDead's HandcuffPlayerEvent: posted when one living entity handcuffs another; cancelable.
package com.craftingdead.core.event;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class HandcuffPlayerEvent extends Event {

    private final LivingExtension<?, ?> performer;
    private final LivingExtension<?, ?> target;

    public HandcuffPlayerEvent(LivingExtension<?, ?> performer, LivingExtension<?, ?> target) {
        this.performer = performer;
        this.target = target;
    }

    public LivingExtension<?, ?> getPerformer() {
        return this.performer;
    }

    public LivingExtension<?, ?> getTarget() {
        return this.target;
    }
}
