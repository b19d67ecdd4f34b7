// Stand-in for CraftingDead Immerse's SurvivalPlayerHandler: a player's survival stats (water).
package com.craftingdead.immerse.game.survival;

import com.craftingdead.core.world.entity.extension.LivingHandlerType;
import com.craftingdead.core.world.entity.extension.PlayerHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class SurvivalPlayerHandler implements PlayerHandler {

    public static final LivingHandlerType<SurvivalPlayerHandler> TYPE =
            new LivingHandlerType<>(new ResourceLocation("craftingdeadimmerse", "survival_player"));

    private static final int MAX_WATER = 20;

    private int water = MAX_WATER;

    public int getWater() {
        return this.water;
    }

    public void setWater(int water) {
        this.water = Math.max(0, Math.min(water, MAX_WATER));
    }

    public int getMaxWater() {
        return MAX_WATER;
    }

    public void hydrate() {
        this.water = MAX_WATER;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("water", this.water);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        this.setWater(tag.m_128451_("water"));
    }
}
