// Stand-in for CraftingDead's BlockItemAction: an item action on the block given by a use-on context.
package com.craftingdead.core.world.action.item;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;

public class BlockItemAction extends ItemAction {

    private final BlockItemActionType type;
    private final UseOnContext context;

    protected BlockItemAction(BlockItemActionType type, LivingExtension<?, ?> performer,
            UseOnContext context) {
        super(type, performer, context.m_43724_());
        this.type = type;
        this.context = context;
    }

    public UseOnContext getContext() {
        return this.context;
    }

    @Override
    public BlockItemActionType type() {
        return this.type;
    }

    @Override
    public boolean start(boolean held) {
        var pos = this.context.m_8083_();
        double maxDistance = this.type.getMaxDistance();
        return super.start(held)
                && this.performer().entity().m_20238_(Vec3.m_82512_(pos)) <= maxDistance * maxDistance
                && this.type.isValidBlock(this.performer().level().m_8055_(pos));
    }

    @Override
    public void stop(StopReason reason) {
        super.stop(reason);
        var pos = this.context.m_8083_();
        if (reason.isCompleted() && this.type.getDestroyBlocks()
                .contains(this.performer().level().m_8055_(pos).m_60734_())) {
            this.performer().level().m_46961_(pos, false);
        }
    }
}
