/*
 * A cancelable Forge event describing a block placement: the living extension placing it, the
 * placement context and the hand used. The three fields are set once in the constructor and
 * exposed only through getters. Because of @Cancelable, a listener can cancel it, and the code
 * that posts it decides what a cancellation stops.
 */
package bus;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class LivingBlockPlaceEvent extends Event {

    private final LivingExtension<?, ?> livingExtension;
    private final BlockPlaceContext placeContext;
    private final InteractionHand hand;

    public LivingBlockPlaceEvent(LivingExtension<?, ?> livingExtension, BlockPlaceContext placeContext, InteractionHand hand) {
        this.livingExtension = livingExtension;
        this.placeContext = placeContext;
        this.hand = hand;
    }

    public LivingExtension<?, ?> getLivingExtension() {
        return livingExtension;
    }

    public BlockPlaceContext getPlaceContext() {
        return placeContext;
    }

    public InteractionHand getHand() {
        return hand;
    }
}
