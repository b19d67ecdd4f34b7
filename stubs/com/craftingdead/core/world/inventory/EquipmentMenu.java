// Stand-in for CraftingDead's EquipmentMenu: the menu showing a player's equipment slots and inventory.
package com.craftingdead.core.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class EquipmentMenu extends AbstractContainerMenu {

    private final PlayerExtension<?> player;

    public EquipmentMenu(int windowId, PlayerExtension<?> player) {
        super(null, windowId);
        this.player = player;
    }

    public PlayerExtension<?> getPlayer() {
        return this.player;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
