package item;

import menu.BaseMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Opens the base menu without a base: the recipe pages only, kept open while the book is held
 * (see BaseMenu's validity check).
 */
public class RecipeBookItem extends Item {

    public RecipeBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The menu is opened on the server only. The cast picks the BaseMenu constructor that
        // takes a position, and null there means no base.
        if (player instanceof ServerPlayer serverPlayer) {
            // No opening data is written, so the client's menu is also built without a base.
            NetworkHooks.openGui(serverPlayer, new SimpleMenuProvider(
                    (containerId, inventory, p) -> new BaseMenu(containerId, inventory, (BlockPos) null),
                    new TranslatableComponent("item.tcdeuaddons.recipe_book")));
        }
        // The book is never used up; the same stack is returned on both sides.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
