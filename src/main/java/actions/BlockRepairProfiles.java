package actions;

import blockmaterial.BlockCategories;
import blockmaterial.BlockMaterial;
import blocks.BlockRegistry;
import raid.damage.RaidBalance;

import java.util.Optional;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Provides cost and duration information used by repair and hammer actions.
 */
public final class BlockRepairProfiles
{
    /**
     * Immutable description of how expensive a repair or upgrade should be.
     */
    public record RepairProfile(int repairDurability, int upgradeDurability, int durationTicks)
    {
    }

    /**
     * 400 ticks at 20 ticks per second is 20 seconds.
     */
    private static final int DEFAULT_DURATION_TICKS = 400; // ~20 seconds

    /**
     * Returns the cost and duration profile for a block state: the base centre block gets a fixed
     * profile, then a configured material, then a name guess.
     */
    public static RepairProfile getProfile(BlockState state)
    {
        final Block block = state.m_60734_();
        // The base centre block always uses stone costs with the default duration, ignoring any
        // configured material or name.
        if (block == BlockRegistry.baseCenter.get())
        {
            return defaultProfile();
        }

        // Configured materials win; otherwise the registry name decides.
        final Optional<RepairProfile> configuredProfile = findConfiguredProfile(block);
        // The name guess runs lazily, only when no material is configured.
        return configuredProfile.orElseGet(() -> guessProfileByName(block));
    }
    
    /**
     * Returns the default repair profile (stone costs with the default duration).
     */
    private static RepairProfile defaultProfile()
    {
        // Unlike stoneProfile, the duration here is the fixed default rather than the configured
        // stone duration.
        return new RepairProfile(
            RaidBalance.stoneHammerRepairCost(),
            RaidBalance.stoneHammerUpgradeCost(),
            DEFAULT_DURATION_TICKS);
    }

    /**
     * Attempts to find a configured repair profile for the given block from its configured material.
     * 
     * @param block the block to look up
     * @return an Optional containing the profile, or empty if no mapping exists
     */
    private static Optional<RepairProfile> findConfiguredProfile(Block block)
    {
        // Checked first so getMaterial is only asked for blocks that have a material.
        if (!BlockCategories.isRegistered(block))
        {
            return Optional.empty();
        }

        final BlockMaterial profileMaterial = BlockCategories.getMaterial(block);
        return Optional.of(profileFor(profileMaterial));
    }

    /**
     * Returns the repair profile for the given material.
     * 
     * @param profileMaterial the material to get the profile for
     * @return the matching repair profile
     */
    public static RepairProfile profileFor(BlockMaterial profileMaterial)
    {
        // STANDARD shares stone costs. The switch lists every constant, so a new material constant
        // stops this from compiling until it is mapped.
        return switch (profileMaterial)
        {
            case STANDARD -> stoneProfile();
            case WOOD -> woodProfile();
            case STONE -> stoneProfile();
            case METAL -> metalProfile();
            case CONCRETE -> concreteProfile();
        };
    }

    /**
     * Returns the repair profile for wood-type materials.
     */
    public static RepairProfile woodProfile()
    {
        return new RepairProfile(
            RaidBalance.woodHammerRepairCost(),
            RaidBalance.woodHammerUpgradeCost(),
            RaidBalance.woodHammerActionDuration());
    }

    /**
     * Returns the repair profile for stone-type materials.
     */
    public static RepairProfile stoneProfile()
    {
        return new RepairProfile(
            RaidBalance.stoneHammerRepairCost(),
            RaidBalance.stoneHammerUpgradeCost(),
            RaidBalance.stoneHammerActionDuration());
    }

    /**
     * Returns the repair profile for metal-type materials.
     */
    public static RepairProfile metalProfile()
    {
        return new RepairProfile(
            RaidBalance.metalHammerRepairCost(),
            RaidBalance.metalHammerUpgradeCost(),
            RaidBalance.metalHammerActionDuration());
    }

    /**
     * Returns the repair profile for concrete-type materials.
     */
    public static RepairProfile concreteProfile()
    {
        return new RepairProfile(
            RaidBalance.concreteHammerRepairCost(),
            RaidBalance.concreteHammerUpgradeCost(),
            RaidBalance.concreteHammerActionDuration());
    }

    /**
     * Returns the longest hammer action duration configured in RaidBalance,
     * but never less than the default duration.
     */
    public static int getMinimumDuration()
    {
        // Example: if the longest configured duration is 300, this returns 400.
        return Math.max(DEFAULT_DURATION_TICKS, RaidBalance.maxHammerActionDuration());
    }

    /**
     * Guesses the appropriate repair profile based on block registry name keywords.
     * Used as a fallback when no material is configured for the block.
     */
    private static RepairProfile guessProfileByName(Block block)
    {
        // A block with no registry name gets an empty name, which matches no keyword and falls
        // through to stone.
        final String name = Optional.ofNullable(block.getRegistryName()).map(r -> r.m_135815_()).orElse("");

        // Check keywords in priority order
        if (containsAny(name, "concrete", "steel"))
        {
            // Order matters: "steel_door" matches concrete before wood, and "iron_fence" matches
            // metal before wood.
            return concreteProfile();
        }
        if (containsAny(name, "metal", "iron", "wire", "barbed"))
        {
            return metalProfile();
        }
        if (containsAny(name, "stone", "sand", "rock", "brick"))
        {
            return stoneProfile();
        }
        if (containsAny(name, "wood", "plank", "log", "door", "fence", "sign", "chest"))
        {
            return woodProfile();
        }

        // Default fallback for any unrecognized block - use stone costs
        return stoneProfile();
    }

    /**
     * Checks if a name contains any of the provided substrings.
     */
    private static boolean containsAny(String name, String... substrings)
    {
        for (String substring : substrings)
        {
            // Plain case-sensitive substring match, so "stonewood" matches stone first.
            if (name.contains(substring))
            {
                return true;
            }
        }
        return false;
    }

}
