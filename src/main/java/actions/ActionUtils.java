package actions;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Shared helpers for action implementations.
 */
public final class ActionUtils
{
    /**
     * Checks whether the provided extension currently holds a specific {@link Action}
     * instance.
     *
     * @param actionExtension extension to inspect
     * @param action action to check for
     * @return {@code true} if the action is active on the extension
     */
    public static boolean hasAction(LivingExtension<?, ?> actionExtension, Action action)
    {
        // Compares by identity, so an equal but distinct action instance does not count; an
        // extension with no action gives false.
        return actionExtension.getAction().map(current -> current == action).orElse(false);
    }

    /**
     * Determines if the player is looking at a block within the provided distance.
     *
     * @param actionExtension living extension describing the player
     * @param context use-on context for the current interaction
     * @param maxDistanceSquared maximum squared distance to raycast
     * @return {@code true} if the player is looking at the target block
     */
    public static boolean isLookingAtBlock(LivingExtension<?, ?> actionExtension, UseOnContext context, double maxDistanceSquared)
    {
        // The range is given squared, so it is square-rooted before the raycast.
        if (actionExtension.entity() instanceof Player player)
        {
            // The pick distance is the square root of the squared range, e.g. 25.0 becomes 5
            // blocks; partial tick 0 and no fluid hits.
            final HitResult hitResult = player.m_19907_(Math.sqrt(maxDistanceSquared), 0.0F, false);
            // Only a block hit whose position equals the clicked position passes; a miss or entity
            // hit fails.
            return hitResult.m_6662_() == HitResult.Type.BLOCK
                    && ((BlockHitResult) hitResult).m_82425_().equals(context.m_8083_());
        }

        // Non-player entities cannot raycast their view here and are never treated as looking at
        // the block.
        return false;
    }

    /**
     * Ensures an item-backed action has enough durability to perform whatever logic it needs
     * to perform.
     *
     * @param itemAction the item action backing the interaction
     * @param requiredDurability number of durability points required
     * @return {@code true} if the item still has enough durability
     */
    public static boolean hasDurabilityFor(ItemAction itemAction, int requiredDurability)
    {
        // Vanilla item durability is 0..maxDamage. "Durability remaining" is maxDamage
        // minus the current damage value.
        final var itemStack = itemAction.getItemStack();
        // An empty stack always fails, while a stack that cannot take damage always passes
        // whatever the requirement. Example: maxDamage 100, damage 95, required 5 passes; required
        // 6 fails.
        return !itemStack.m_41619_()
                && (!itemStack.m_41763_()
                        || (itemStack.m_41776_() - itemStack.m_41773_() >= requiredDurability));
    }

    /**
     * Applies durability damage to the provided action's item stack once an action has been
     * executed. This helper is safe to call when the stack is empty or not damageable.
     *
     * @param itemAction the item action backing the interaction
     * @param actionExtension living extension describing the player
     * @param durabilityToConsume amount of durability to consume
     */
    public static void damageItem(ItemAction itemAction, LivingExtension<?, ?> actionExtension, int durabilityToConsume)
    {
        final ItemStack itemStack = itemAction.getItemStack();
        // Zero or negative amounts are skipped, so callers may pass 0 to mean no wear.
        if (!itemStack.m_41619_() && itemStack.m_41763_() && durabilityToConsume > 0)
        {
            // The break callback plays the break animation for the hand that holds the action's
            // item.
            itemStack.m_41622_(durabilityToConsume, actionExtension.entity(), entity -> entity.m_21190_(itemAction.getHand()));
        }
    }

    /**
     * Returns a normalized progress value in the range [0, 1] for charge-based actions.
     *
     * @param actionExtension living extension describing the player
     * @param startTick tick the action began
     * @param totalTicks total duration that must elapse
     * @param partialTicks partial tick frame interpolation value
     * @return progress in the range [0, 1]
     */
    public static float getChargeProgress(LivingExtension<?, ?> actionExtension, long startTick, int totalTicks, float partialTicks)
    {
        // A negative start tick means no charge has begun; the entity must also still be using an
        // item.
        if (startTick < 0L || !actionExtension.entity().m_6117_())
        {
            return 0.0F;
        }

        // Partial ticks smooth the progress between game ticks.
        long currentTime = actionExtension.level().m_46467_();
        long delta = currentTime - startTick;
        // totalTicks of zero makes the quotient infinite or NaN before clamping. Example: delta 3,
        // partial 0.5, total 7 gives 0.5.
        return Math.min(1.0F, (delta + partialTicks) / (float) totalTicks);
    }

    /**
     * Determines whether a charge action has completed.
     *
     * @param actionExtension living extension describing the player
     * @param startTick tick the action began
     * @param totalTicks total duration that must elapse
     * @return {@code true} if the action has reached completion
     */
    public static boolean isChargeComplete(LivingExtension<?, ?> actionExtension, long startTick, int totalTicks)
    {
        // A negative start tick marks an uncharged action and never completes.
        if (startTick < 0L)
        {
            return false;
        }

        // Example: startTick=100, totalTicks=5 -> completes at tick 105.
        long currentTime = actionExtension.level().m_46467_();
        return currentTime - startTick >= totalTicks;
    }
}
