// Stand-in for CraftingDead's CraftingMenu: a player's 2x2 crafting menu.
package com.craftingdead.core.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.mixin.craftingdead.CraftingMenuAccessor;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;

public class CraftingMenu extends AbstractContainerMenu implements CraftingMenuAccessor {

    private final PlayerExtension<?> player;
    private final CraftingContainer craftingGrid = new CraftingContainer(this, 2, 2);

    // Slot 0: the result; 1 to 4: the 2x2 grid over the crafting container.
    public CraftingMenu(int windowId, PlayerExtension<?> player) {
        super(null, windowId);
        this.player = player;
        this.m_38897_(new Slot(new SimpleContainer(1), 0, 154, 28));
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

    // The result slot is filled by recipe matching, which has no stand-in here.
    protected void updateResult() {}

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
