// Stand-in for Minecraft's MerchantOffers: the list of a merchant's trades, saved under "Recipes".
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class MerchantOffers extends java.util.ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }

    public MerchantOffers(CompoundTag tag) {
        ListTag recipes = tag.m_128437_("Recipes", 10);
        for (int i = 0; i < recipes.size(); i++) {
            add(new MerchantOffer(recipes.m_128728_(i)));
        }
    }

    public CompoundTag m_45388_() {
        ListTag recipes = new ListTag();
        for (MerchantOffer offer : this) {
            recipes.add(offer.m_45384_());
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Recipes", recipes);
        return tag;
    }
}
