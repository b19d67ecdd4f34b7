// Stand-in for CraftingDead's LivingExtensionEvent: events about a living extension (loaded, performing an action).
package com.craftingdead.core.event;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import java.lang.reflect.Type;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IGenericEvent;

public abstract class LivingExtensionEvent extends Event {

    private final LivingExtension<?, ?> living;

    protected LivingExtensionEvent(LivingExtension<?, ?> living) {
        this.living = living;
    }

    public LivingExtension<?, ?> getLiving() {
        return this.living;
    }

    public static class Load extends LivingExtensionEvent {

        public Load(LivingExtension<?, ?> living) {
            super(living);
        }
    }

    @Cancelable
    public static class PerformAction<T extends Action> extends LivingExtensionEvent
            implements IGenericEvent<T> {

        private final T action;

        public PerformAction(LivingExtension<?, ?> living, T action) {
            super(living);
            this.action = action;
        }

        public T getAction() {
            return this.action;
        }

        @Override
        public Type getGenericType() {
            return this.action.getClass();
        }
    }
}
