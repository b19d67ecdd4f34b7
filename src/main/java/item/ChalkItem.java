package item;

import addons2.AddonsMod;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Chalk: named on its own screen (opened by using it) and crafted together with a weapon or tool,
 * it writes its name onto that item (see AttachmentCraftingRecipe).
 */
public class ChalkItem extends Item {

    public ChalkItem(Properties properties) {
        super(properties);
    }

    /**
     * The client swings the hand here, and the same stack is handed back on both sides, so using
     * chalk never uses it up.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.f_46443_) {
            AddonsMod.getInstance().getClientDist().sendHandSwing(hand);
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
