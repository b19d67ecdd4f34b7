// Stand-in for Minecraft's MerchantMenu: the trading menu a player has open with a merchant.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.ClientSideMerchant;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;

public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;

    public MerchantMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new ClientSideMerchant(inventory.f_35978_));
    }

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(MenuType.f_39975_, containerId);
        this.trader = trader;
    }

    @Override
    public boolean m_6875_(Player player) {
        return trader.m_7962_() == player;
    }

    // As the game's removed: the trader no longer trades with the player.
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Unlike the game's, no payment items are returned or dropped.
        trader.m_7189_(null);
    }
}
