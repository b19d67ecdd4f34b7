package com.lorvolia.mod.api.event.trader;

import net.minecraft.resources.ResourceLocation;

/**
 * One offer of a custom trader as it was when the trader spawned: the item sold and its count, the
 * count of the first cost stack, and how often the offer can be used.
 */
public record TraderOfferSnapshot(ResourceLocation item, int count, int price, int maxUses) {
}
