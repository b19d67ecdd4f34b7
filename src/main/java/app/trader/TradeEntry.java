/*
 * Turns one parsed trade into a merchant offer paid in scrap metal, rolling the result count and
 * max uses fresh on each call.
 */
package app.trader;

import java.util.Random;

import item.ModItems2;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

record TradeEntry(String id, Item result, Range resultCount, int price, int weight, double chance,
        Range maxUses, int experience, int requiredLevel, boolean allowDuplicates) {
    MerchantOffer createOffer(Random random) {
        // The price spreads over two payment slots of up to 60 each: 90 gives 60 plus 30, while 40
        // leaves the second slot as ItemStack.f_41583_.
        ItemStack firstPayment = new ItemStack(ModItems2.scrapMetal.get(), Math.min(this.price, 60));
        ItemStack secondPayment = price > 60
                ? new ItemStack(ModItems2.scrapMetal.get(), this.price - 60) : ItemStack.f_41583_;
        return new MerchantOffer(firstPayment, secondPayment,
                new ItemStack(result, resultCount.roll(random)), maxUses.roll(random), experience, 0.05F);
    }
}
