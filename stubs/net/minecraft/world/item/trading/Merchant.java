// Stand-in for Minecraft's Merchant: a trader with offers, traded with by one player at a time.
package net.minecraft.world.item.trading;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;

public interface Merchant {
    void m_7189_(Player player);

    Player m_7962_();

    MerchantOffers m_6616_();

    // The game's openTradingScreen: the player opens a merchant menu over this trader.
    default void m_45301_(Player player, Component name, int level) {
        // Unlike the game, no offers are sent after opening and level goes unused.
        player.m_5893_(new SimpleMenuProvider((containerId, inventory, p) -> new MerchantMenu(containerId, inventory, this), name));
    }
}
