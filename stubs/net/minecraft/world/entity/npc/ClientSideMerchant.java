// Stand-in for Minecraft's ClientSideMerchant: the client's trader behind a merchant menu, trading with the local player.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class ClientSideMerchant implements Merchant {
    private final Player source;
    private final MerchantOffers offers = new MerchantOffers();

    public ClientSideMerchant(Player source) {
        this.source = source;
    }

    @Override
    public void m_7189_(Player player) {
    }

    @Override
    public Player m_7962_() {
        return source;
    }

    @Override
    public MerchantOffers m_6616_() {
        return offers;
    }
}
