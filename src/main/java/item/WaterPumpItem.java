package item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

/**
 * The water pump as an item: places the pump block and is drawn with the pump's animated model
 * (WaterPumpModel); it has no animations of its own.
 */
public class WaterPumpItem extends BlockItem implements IAnimatable {

    /**
     * One factory per item instance, made with it and handed to GeckoLib through getFactory.
     */
    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);

    public WaterPumpItem(Block block, Properties properties) {
        super(block, properties);
    }

    /**
     * Left empty: no controllers are registered, so no animation ever runs on the item.
     */
    @Override
    public void registerControllers(AnimationData data) {
    }

    @Override
    public AnimationFactory getFactory() {
        return this.factory;
    }
}
