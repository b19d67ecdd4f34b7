// Stand-in for Minecraft's MerchantOffers: the list of a merchant's trades.
package net.minecraft.world.item.trading;

public class MerchantOffers extends java.util.ArrayList<MerchantOffer> {
}
