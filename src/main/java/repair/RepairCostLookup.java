package repair;

import blockmaterial.BlockCategories;
import blockmaterial.BlockMaterial;
import raid.damage.RaidBalance;

import java.util.Optional;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Resource cost of a whole base block, and of repairing it. The resource follows the block's
 * material and the amount its configured HP: one item per 50 HP, so a 200 HP wood block costs 4
 * split logs.
 */
public final class RepairCostLookup {
    /**
     * Item count is HP / 50, kept fractional: 75 HP gives 1.5 items.
     */
    private static final double HEALTH_PER_ITEM = 50.0;
    /**
     * The Base Center's bonus cost is configured per this much bonus max HP.
     */
    private static final double BONUS_HEALTH_STEP = 50.0;

    /**
     * Full cost of a block, as charged when a block is upgraded into it. Only blocks with a raid
     * material have a cost.
     */
    public static Optional<RepairCost> getCost(BlockState state) {
        Block block = state.m_60734_();
        if (!BlockCategories.isRegistered(block)) {
            return Optional.empty();
        }
        // A block missing from BlockCategories gets no cost at all, which is different from a zero
        // cost.
        return Optional.of(costFor(BlockCategories.getMaterial(block), RaidBalance.blockHp(state) / HEALTH_PER_ITEM));
    }

    /**
     * Cost of repairing a block from zero to full HP: the full cost times the configured repair
     * resource multiplier (0.5 by default).
     */
    public static Optional<RepairCost> forState(BlockState state) {
        // With the default 0.5, a 200 HP wood block costs 4 * 0.5 = 2 logs to repair from zero.
        return getCost(state).map(cost -> cost.scale(RaidBalance.baseBlockRepairResourceMultiplier()));
    }

    /**
     * Gives the same result as forState.
     */
    public static Optional<RepairCost> forBlock(BlockState state) {
        return forState(state);
    }

    /**
     * Gives the same result as forState.
     */
    public static Optional<RepairCost> forBlockState(BlockState state) {
        return forState(state);
    }

    /**
     * Cost of repairing the Base Center from zero to full. Its base HP is priced like a stone
     * block, and each 50 bonus HP adds the configured percentage to that; the repair multiplier
     * does not apply. Example: base 1000 HP costs 20 pebbles, and with 250 bonus HP at 2 percent
     * per 50 HP it costs 22.
     */
    public static Optional<RepairCost> forBaseCenter(double maxHealth) {
        double baseHealth = RaidBalance.baseCenterBaseHp();
        // Max health below the configured base earns no discount. The base part is always priced
        // in full.
        double bonusHealth = Math.max(0.0, maxHealth - baseHealth);
        // The configured cost is a fraction per 50 HP step: 0.02 with 250 bonus HP gives 1 + 0.02
        // * 5 = 1.1.
        double bonusFactor = 1.0 + RaidBalance.baseCenterBonusCost() * bonusHealth / BONUS_HEALTH_STEP;
        return Optional.of(costFor(BlockMaterial.STONE, baseHealth / HEALTH_PER_ITEM * bonusFactor));
    }

    /**
     * Same as forBaseCenter, taking an int.
     */
    public static Optional<RepairCost> forMaxHealth(int maxHealth) {
        return forBaseCenter(maxHealth);
    }

    /**
     * Concrete is paid half in pebbles and half in scrap metal; its water is charged by the
     * callers. STANDARD shares stone costs, as in BlockRepairProfiles.
     */
    private static RepairCost costFor(BlockMaterial material, double items) {
        // The switch has no default, so a new material constant will not compile until it is
        // priced here.
        return switch (material) {
            case WOOD -> new RepairCost(items, 0, 0);
            case STANDARD, STONE -> new RepairCost(0, items, 0);
            case METAL -> new RepairCost(0, 0, items);
            // Example: 10 items of concrete cost 5 pebbles and 5 scrap metal.
            case CONCRETE -> new RepairCost(0, items / 2.0, items / 2.0);
        };
    }
}
