// Stand-in for CraftingDead's CraftingMenu: a player's 2x2 crafting menu.
package com.craftingdead.core.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.mixin.craftingdead.CraftingMenuAccessor;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class CraftingMenu extends AbstractContainerMenu implements CraftingMenuAccessor {

    private final PlayerExtension<?> player;
    private final CraftingContainer craftingGrid = new CraftingContainer(this, 2, 2);
    private final SimpleContainer resultContainer = new SimpleContainer(1);

    // Slot 0: the result; 1 to 4: the 2x2 grid over the crafting container.
    public CraftingMenu(int windowId, PlayerExtension<?> player) {
        super(null, windowId);
        this.player = player;
        this.m_38897_(new ResultSlot(player.entity(), this.craftingGrid, this.resultContainer, 0, 154, 28));
        for (int i = 0; i < 4; i++) {
            this.m_38897_(new Slot(this.craftingGrid, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        }
    }

    public PlayerExtension<?> getPlayer() {
        return this.player;
    }

    @Override
    public CraftingContainer tcdeuaddons$getCraftingGrid() {
        return this.craftingGrid;
    }

    // On the server, the result slot shows what the crafting recipe matching the grid assembles, as the game's crafting menus do.
    protected void updateResult() {
        Level level = this.player.entity().f_19853_;
        if (!level.m_5776_()) {
            this.resultContainer.m_6836_(0, level.m_7465_().m_44015_(RecipeType.f_44107_, this.craftingGrid, level)
                    .map(recipe -> recipe.m_5874_(this.craftingGrid)).orElse(ItemStack.f_41583_));
        }
    }

    // A change in the grid updates the result, as the game's crafting menus do.
    @Override
    public void m_6199_(Container container) {
        this.updateResult();
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
