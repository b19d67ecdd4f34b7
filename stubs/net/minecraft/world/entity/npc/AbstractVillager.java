// Stand-in for Minecraft's AbstractVillager: a villager-like mob that trades.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob implements Merchant {
    protected MerchantOffers f_35261_;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    @Override
    public MerchantOffers m_6616_() {
        // An unset offer list stays empty in this stub, unlike the game's, which fills it with new
        // trades first.
        if (f_35261_ == null) {
            f_35261_ = new MerchantOffers();
        }
        return f_35261_;
    }

    // As the game's: the offers are saved under "Offers" and read back.
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (!m_6616_().isEmpty()) {
            tag.m_128365_("Offers", f_35261_.m_45388_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("Offers", 10)) {
            f_35261_ = new MerchantOffers(tag.m_128469_("Offers"));
        }
    }

    private Player tradingPlayer;

    @Override
    public void m_7189_(Player player) {
        this.tradingPlayer = player;
    }

    @Override
    public Player m_7962_() {
        return tradingPlayer;
    }

    // As the game's die for a trader: its trade ends, so its customer's menu is no longer valid.
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        m_7189_(null);
    }
}
