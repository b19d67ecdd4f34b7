/*
 * Runs a timed repair on the block that was clicked with an item. start checks the block's repair
 * profile, the item's remaining durability and, on the server, whether the base can pay. tick
 * reports completion once the profile's duration has passed since the start tick. stop, for a
 * completed action on the server, performs the repair and then wears the item. The profile and
 * start tick are captured only on a fresh start, not on a held restart.
 */
package app.base.action;

import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.action.ProgressBar;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

import actions.ActionUtils;
import actions.BlockRepairProfiles;
import actions.BlockRepairProfiles.RepairProfile;

/**
 * Repairs the clicked base block (or block pair) with the base's resources when the action
 * completes; the block's repair profile sets the time it takes and the hammer's wear.
 */
public class BlockRepairAction extends ItemAction implements ActionObserver {

    private final BlockRepairActionType type;
    private final UseOnContext context;
    private final long playerNonce;
    private RepairProfile profile;
    /**
     * -1 until the first start that is not held. tick and the progress bar read it together with
     * profile, and both are set in the same step.
     */
    private long startTick = -1L;

    public BlockRepairAction(BlockRepairActionType type, LivingExtension<?, ?> performer, UseOnContext context) {
        // A fresh random nonce for an action created on this side.
        this(type, performer, context, ThreadLocalRandom.current().nextLong());
    }

    /**
     * The nonce tells this repair apart from others of the same player; both sides of a synced
     * action share it.
     */
    public BlockRepairAction(BlockRepairActionType type, LivingExtension<?, ?> performer, UseOnContext context,
            long playerNonce) {
        super(type, performer, context.m_43724_());
        this.type = type;
        this.context = context;
        this.playerNonce = playerNonce;
    }

    public BlockHitResult getHitResult() {
        return ContextHitResult.of(this.context);
    }

    public long getPlayerNonce() {
        return this.playerNonce;
    }

    @Override
    public boolean start(boolean held) {
        // Looked up before the other checks so the durability test uses this block's cost; it is
        // stored only further down.
        var profile = BlockRepairProfiles.getProfile(this.performer().level().m_8055_(this.context.m_8083_()));
        if (!super.start(held) || !this.type.canRepair2(this.performer(), this.context)
                || !ActionUtils.hasDurabilityFor(this, profile.repairDurability())) {
            return false;
        }
        if (!held) {
            this.profile = profile;
            this.startTick = this.performer().level().m_46467_();
        }
        // On the client the checks end here.
        if (this.performer().level().m_5776_()) {
            return true;
        }
        // The server refuses to start a repair the base can't pay for.
        var availability = this.type.getAvailability(this.performer(), this.context);
        if (!availability.allAvailable()) {
            if (this.performer().entity() instanceof Player player) {
                player.m_5661_(ConcreteWaterHelper.missingResourcesMessage(
                        !availability.waterAvailable(), !availability.resourcesAvailable()), true);
            }
            return false;
        }
        return true;
    }

    @Override
    public void stop(StopReason reason) {
        // Only a completed action on the server repairs; cancelled actions, and every action on
        // the client, go straight to the parent stop.
        if (reason.isCompleted() && !this.performer().level().m_5776_()) {
            if (!this.type.repair2(this.performer(), this.context)) {
                // Nothing was repaired, so the hammer takes no wear.
                super.stop(StopReason.INVALID);
                return;
            }
            // Wear comes from the profile captured at start, not from the block as it is now.
            ActionUtils.damageItem(this, this.performer(), this.profile.repairDurability());
        }
        super.stop(reason);
    }

    @Override
    public boolean tick() {
        // Completion is measured from the start tick and the duration captured at the first start.
        return ActionUtils.isChargeComplete(this.performer(), this.startTick, this.profile.durationTicks());
    }

    @Override
    public Optional<ProgressBar> getProgressBar() {
        return TextProgressBar.whileHeld(this, "action.tcdeuaddons.repairing",
                () -> TextProgressBar.describeTarget(this.performer(), this.context, null),
                () -> this.startTick, () -> this.profile.durationTicks());
    }
}
