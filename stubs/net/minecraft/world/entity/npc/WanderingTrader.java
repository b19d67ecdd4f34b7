// Stand-in for Minecraft's WanderingTrader: the wandering trader.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.UseItemGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WanderingTrader extends AbstractVillager {
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        // This stub's only goal never starts; the game's trader also drinks potions, flees and
        // wanders.
        f_21345_.m_25352_(0, new UseItemGoal<>(this, ItemStack.f_41583_, null, trader -> false));
    }

    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob otherParent) {
        return null;
    }

    // The game's mobInteract for the trader (spawn eggs, stats and babies left out): a living trader that trades with no
    // one and has offers trades with the player, and the server opens its trading screen.
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!m_6084_() || m_7962_() != null) {
            return super.m_6071_(player, hand);
        }
        if (!m_6616_().isEmpty() && !f_19853_.f_46443_) {
            m_7189_(player);
            m_45301_(player, m_5446_(), 1);
        }
        return InteractionResult.m_19078_(f_19853_.f_46443_);
    }

    public void m_35891_(int despawnDelay) {
        this.despawnDelay = despawnDelay;
    }
}
