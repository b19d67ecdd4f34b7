// Stand-in for CraftingDead's CraftingMenu: a player's 2x2 crafting menu.
package com.craftingdead.core.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.mixin.craftingdead.CraftingMenuAccessor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;

public class CraftingMenu extends AbstractContainerMenu implements CraftingMenuAccessor {

    private final PlayerExtension<?> player;
    private final CraftingContainer craftingGrid = new CraftingContainer(this, 2, 2);

    public CraftingMenu(int windowId, PlayerExtension<?> player) {
        super(null, windowId);
        this.player = player;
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

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
