/*
 * Lets a player draw water from a water pump block, either at a fixed cost or, when hydratesPlayer
 * is set, at a cost scaled by how much water the player lacks, rehydrating them when the action
 * completes. WaterPumpActionType uses the parent block-item check only as a gate and then hands
 * out a WaterPumpAction. The action takes water from the pump on its first, non-held start. It
 * puts the water back if the parent start fails or the action stops without completing, and it
 * stays spent on completion.
 */
package app.base.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.BlockItemAction;
import com.craftingdead.core.world.action.item.BlockItemActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

import base.BaseAccess;
import app.base2.WaterPumpBlockEntity;

public class WaterPumpActionType extends BlockItemActionType {
    /**
     * Full cost in stored water units. Hydrating pumps charge a fraction of it.
     */
    private final int maximumWaterCost;
    private final boolean hydratesPlayer;

    /**
     * Builds a pump that does not hydrate the player.
     */
    public WaterPumpActionType(Builder builder, int maximumWaterCost) {
        this(builder, maximumWaterCost, false);
    }

    public WaterPumpActionType(Builder builder, int maximumWaterCost, boolean hydratesPlayer) {
        super(builder.destroyBlock(Blocks.f_50016_));
        this.maximumWaterCost = maximumWaterCost;
        this.hydratesPlayer = hydratesPlayer;
    }

    @Override
    public Optional<Action> createBlockAction(LivingExtension<?, ?> performer,
            UseOnContext context) {
        // The parent action is discarded, and only its presence decides whether a WaterPumpAction
        // is built.
        var parentAction = super.createBlockAction(performer, context);
        if (parentAction.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new WaterPumpAction(this, performer, context, this.maximumWaterCost, this.hydratesPlayer));
    }

    private static class WaterPumpAction extends BlockItemAction {
        private final int maximumWaterCost;
        private final boolean hydratesPlayer;
        /**
         * Set together with pump and waterReserved only by a successful non-held start. stop reads
         * them to refund or hydrate.
         */
        private int reservedWater;
        private WaterPumpBlockEntity pump;
        private boolean waterReserved;

        protected WaterPumpAction(WaterPumpActionType actionType, LivingExtension<?, ?> performer,
                UseOnContext context, int maximumWaterCost, boolean hydratesPlayer) {
            super(actionType, performer, context);
            this.maximumWaterCost = maximumWaterCost;
            this.hydratesPlayer = hydratesPlayer;
        }

        @Override
        public boolean start(boolean held) {
            // All conditions must hold: a ServerPlayer for which m_6144_ is true, base access at
            // the clicked position, and a WaterPumpBlockEntity there. Otherwise start returns
            // false without touching any water.
            if (this.performer().entity() instanceof ServerPlayer serverPlayer && (serverPlayer.m_6144_()
                        && BaseAccess.canPlayerAccess(serverPlayer.f_19853_, serverPlayer, this.getContext().m_8083_()))
                    && serverPlayer.f_19853_.m_7702_(this.getContext().m_8083_()) instanceof WaterPumpBlockEntity pump) {
                var requiredWater = this.getRequiredWater(serverPlayer);
                // A hydrating pump does nothing for a player who is missing no water.
                if (this.hydratesPlayer && requiredWater <= 0) {
                    return false;
                }
                // Water is taken up front and given back if the action can't start
                if (!held && !pump.tryConsumeStoredWater(requiredWater)) {
                    serverPlayer.m_5661_(new TranslatableComponent("message.tcdeuaddons.water_pump.not_enough_water", requiredWater).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
                    return false;
                }
                if (!super.start(held)) {
                    if (!held) {
                        pump.addStoredWater(requiredWater);
                    }
                    return false;
                }
                // Held starts neither charge nor record, so only the first start's reservation is
                // tracked.
                if (!held) {
                    this.pump = pump;
                    this.reservedWater = requiredWater;
                    this.waterReserved = true;
                }
                return true;
            }
            return false;
        }

        @Override
        public void stop(Action.StopReason reason) {
            super.stop(reason);
            // On completion a hydrating pump hydrates the player, and the water stays spent. A
            // non-hydrating pump also keeps it spent, with no other effect here.
            if (this.waterReserved && reason.isCompleted() && this.hydratesPlayer && this.performer().entity() instanceof ServerPlayer serverPlayer) {
                var extension = PlayerExtension.get(serverPlayer);
                if (extension != null) {
                    extension.getHandlerOrThrow(SurvivalPlayerHandler.TYPE).hydrate();
                }
            } else if (this.waterReserved && !reason.isCompleted() && this.pump != null) {
                // An interrupted action returns exactly the amount reserved in start.
                this.pump.addStoredWater(this.reservedWater);
            }
            // Cleared so a second stop cannot refund or hydrate again.
            this.waterReserved = false;
        }

        // Scales the cost by how much water the player is missing
        private int getRequiredWater(ServerPlayer player) {
            if (!this.hydratesPlayer) {
                return this.maximumWaterCost;
            }

            var extension = PlayerExtension.get(player);
            if (extension == null) {
                // No extension means no cost, which start treats as nothing to do for a hydrating
                // pump.
                return 0;
            }

            var waterHandler = extension.getHandlerOrThrow(SurvivalPlayerHandler.TYPE);
            // maxWater is kept at least 1 so the division is defined. For example, with cost 10,
            // max 20 and water 13, 7 is missing, and 10 × 0.35 = 3.5 rounds up to 4.
            var maxWater = Math.max(1, waterHandler.getMaxWater());
            var missingWater = Math.max(0, maxWater - waterHandler.getWater());
            return (int) Math.ceil((double) this.maximumWaterCost * ((double) missingWater / (double) maxWater));
        }
    }
}
