package app.base.action;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Reads the hit result a use context was made from, which the context keeps to itself.
 */
final class ContextHitResult extends BlockPlaceContext {

    private ContextHitResult(UseOnContext context) {
        // Built only to read the hit result. The wrapper is dropped right after.
        super(context);
    }

    static BlockHitResult of(UseOnContext context) {
        return new ContextHitResult(context).m_43718_();
    }
}
