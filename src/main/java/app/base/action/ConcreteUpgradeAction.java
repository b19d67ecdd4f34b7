/*
 * Runs a timed upgrade of the clicked block. start checks use rights, the block's repair profile
 * and the hammer's durability, and on the server also the base's water and resources. tick reports
 * completion once the profile's duration has passed since the start tick. A completed stop on the
 * server then applies the upgrade and wears the hammer. start(false) must succeed first, because
 * it sets the profile and start tick that tick, stop and the progress bar read.
 */
package app.base.action;

import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.action.ProgressBar;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

import actions.ActionUtils;
import actions.BlockRepairProfiles;
import actions.BlockRepairProfiles.RepairProfile;

/**
 * Upgrades the clicked base block to its next tier when the action completes. A targeted upgrade
 * was asked for on that exact block, even one the base center could repair instead. The block's
 * repair profile sets the time it takes and the hammer's wear.
 */
public class ConcreteUpgradeAction extends ItemAction implements ActionObserver {

    private final ConcreteUpgradeActionType type;
    private final UseOnContext context;
    private final boolean targeted;
    /**
     * Only stored and handed back through its getter; both shorter constructors pass zero.
     */
    private final long craftingProgressTicks;
    /**
     * Null and -1 until start(false) gets past its checks.
     */
    private RepairProfile profile;
    private long startTick = -1L;

    public ConcreteUpgradeAction(ConcreteUpgradeActionType type, LivingExtension<?, ?> performer, UseOnContext context) {
        // An untargeted upgrade with no crafting progress.
        this(type, performer, context, false);
    }

    public ConcreteUpgradeAction(ConcreteUpgradeActionType type, LivingExtension<?, ?> performer, UseOnContext context,
            boolean targeted) {
        this(type, performer, context, targeted, 0L);
    }

    public ConcreteUpgradeAction(ConcreteUpgradeActionType type, LivingExtension<?, ?> performer, UseOnContext context,
            boolean targeted, long craftingProgressTicks) {
        super(type, performer, context.m_43724_());
        this.type = type;
        this.context = context;
        this.targeted = targeted;
        this.craftingProgressTicks = craftingProgressTicks;
    }

    public BlockHitResult getHitResult() {
        return ContextHitResult.of(this.context);
    }

    public boolean isTargeted() {
        return this.targeted;
    }

    public long getCraftingProgressTicks() {
        return this.craftingProgressTicks;
    }

    @Override
    public boolean start(boolean held) {
        // A targeted upgrade uses the target rule instead of the general one.
        var usable = this.targeted
                ? this.type.canUseOnTarget(this.performer(), this.context)
                : this.type.canUse(this.performer(), this.context);
        // Looked up before the checks so the durability test can use the block's upgrade wear.
        var profile = BlockRepairProfiles.getProfile(this.performer().level().m_8055_(this.context.m_8083_()));
        if (!super.start(held) || !usable || !ActionUtils.hasDurabilityFor(this, profile.upgradeDurability())) {
            return false;
        }
        // A held restart keeps the first profile and start tick, so the charge time is not reset.
        if (!held) {
            this.profile = profile;
            this.startTick = this.performer().level().m_46467_();
        }
        // The client accepts the start after the local checks; only the server checks what the
        // base can pay.
        if (this.performer().level().m_5776_()) {
            return true;
        }
        // The server refuses to start an upgrade the base can't pay for.
        var availability = this.type.getAvailability(this.performer(), this.context, this.targeted);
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
        // The upgrade and the wear happen only on the server, and only for a completed action.
        if (reason.isCompleted() && !this.performer().level().m_5776_()) {
            if (!this.type.applyUpgrade(this.performer(), this.context)) {
                // Nothing was upgraded, so the hammer takes no wear.
                super.stop(StopReason.INVALID);
                return;
            }
            // The wear comes from the profile saved at start, not from the block as it is now.
            ActionUtils.damageItem(this, this.performer(), this.profile.upgradeDurability());
        }
        super.stop(reason);
    }

    @Override
    public boolean tick() {
        return ActionUtils.isChargeComplete(this.performer(), this.startTick, this.profile.durationTicks());
    }

    @Override
    public Optional<ProgressBar> getProgressBar() {
        // The suppliers are read when the bar is drawn, so they pick up the start tick and profile
        // set in start.
        return TextProgressBar.whileHeld(this, "action.tcdeuaddons.upgrading",
                () -> TextProgressBar.describeTarget(this.performer(), this.context, null),
                () -> this.startTick, () -> this.profile.durationTicks());
    }
}
