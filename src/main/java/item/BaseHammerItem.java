package item;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.PlayerExtension;

import app.base.action.BlockRepairActionType;
import app.base.action.ConcreteUpgradeActionType;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * The base hammer: used on a base block it repairs raid damage when there is any, and otherwise
 * upgrades the block (the repair type hands over to the upgrade type itself).
 */
public class BaseHammerItem extends Item {

    /**
     * The action types are looked up only when the hammer is used, so they need not exist yet when
     * the item is built.
     */
    private final Supplier<? extends BlockRepairActionType> repairActionType;
    private final Supplier<? extends ConcreteUpgradeActionType> upgradeActionType;

    public BaseHammerItem(Supplier<? extends BlockRepairActionType> repairActionType,
                          Supplier<? extends ConcreteUpgradeActionType> upgradeActionType,
                          Properties properties) {
        super(properties);
        this.repairActionType = repairActionType;
        this.upgradeActionType = upgradeActionType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // A use with no player, or one whose player has no extension, passes and does nothing.
        PlayerExtension<?> extension = player == null ? null : PlayerExtension.get(player);
        if (extension == null) {
            return InteractionResult.PASS;
        }
        // Repairs are decided on the server only; the client predicts the upgrade.
        Optional<Action> action = context.m_43725_().f_46443_
                ? this.upgradeActionType.get().createUpgradeAction(extension, context)
                : this.repairActionType.get().createUpgradableAction(extension, context, false);
        // Only an action that was created and that performAction accepted turns into SUCCESS; a
        // missing or refused action passes.
        return action
                .filter(started -> extension.performAction(started, true))
                .map(started -> InteractionResult.SUCCESS)
                .orElse(InteractionResult.PASS);
    }
}
