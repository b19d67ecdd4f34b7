/*
 * Resolves every raid-balance setting, converting units on the way out, from one of two sources:
 * the synced ConfigPackets snapshot stored by setProvider, or the matching RaidServerConfig
 * supplier. Each public getter passes a ConfigPackets accessor and a config supplier to
 * resolveDouble or resolveInt, and clientSettings decides per call which one is read. The snapshot
 * is used only on a client with no running server in the same process and only once setProvider
 * has stored one; until then every getter reads RaidServerConfig. blockHp and damageProfileFor map
 * a block or projectile to its settings by identity and type checks.
 */
package raid.damage;

import network2.ConfigPackets;

import grenade.C4Entity;
import grenade.DecoyGrenadeEntity;
import grenade.ExplosiveGrenadeEntity;
import grenade.PipeBombEntity;

import blockmaterial.BlockMaterial;

import blocks.BlockRegistry;

import com.lorvolia.mod.config.RaidServerConfig;

import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

public final class RaidBalance {
    public static final boolean ENABLED = true;

    /**
     * Volatile so a snapshot stored from one thread is seen by getters on another; the getters
     * read it once per call into a local, so the null test and the use see the same reference.
     */
    @Nullable
    private static volatile ConfigPackets clientProvider;

    /**
     * Replaces the whole snapshot at once; storing null makes clientSettings return null, so every
     * getter falls back to RaidServerConfig again.
     */
    public static void setProvider(ConfigPackets provider) {
        clientProvider = provider;
    }

    public static double grenadeDamage() {
        return resolveDouble(ConfigPackets::grenadeDamage, RaidServerConfig.GRENADE_DAMAGE);
    }

    public static double c4Damage() {
        return resolveDouble(ConfigPackets::c4Damage, RaidServerConfig.C4_DAMAGE);
    }

    public static double pipeBombDamage() {
        return resolveDouble(ConfigPackets::pipeBombDamage, RaidServerConfig.PIPE_BOMB_DAMAGE);
    }

    public static double distanceFalloff() {
        return resolveDouble(ConfigPackets::distanceFalloff, RaidServerConfig.DISTANCE_FALLOFF);
    }

    public static double minimumExplosionDamage() {
        return resolveDouble(ConfigPackets::minimumExplosionDamage, RaidServerConfig.MINIMUM_EXPLOSION_DAMAGE);
    }

    public static double standardMultiplier() {
        return resolveDouble(ConfigPackets::standardMultiplier, RaidServerConfig.STANDARD_MULTIPLIER);
    }

    /**
     * Switch expression with no default branch, so each BlockMaterial constant needs its own case
     * for this to compile, and a null material throws NullPointerException. STANDARD delegates to
     * standardMultiplier so both read the same setting.
     */
    public static double materialMultiplier(BlockMaterial material) {
        return switch (material) {
            case STANDARD -> standardMultiplier();
            case WOOD -> resolveDouble(ConfigPackets::woodMultiplier, RaidServerConfig.WOOD_MULTIPLIER);
            case STONE -> resolveDouble(ConfigPackets::stoneMultiplier, RaidServerConfig.STONE_MULTIPLIER);
            case METAL -> resolveDouble(ConfigPackets::metalMultiplier, RaidServerConfig.METAL_MULTIPLIER);
            case CONCRETE ->
                    resolveDouble(ConfigPackets::concreteMultiplier, RaidServerConfig.CONCRETE_MULTIPLIER);
        };
    }

    /**
     * The integer setting is widened to double so callers can combine it with fractional
     * multipliers.
     */
    public static double baseCenterBaseHp() {
        return resolveInt(ConfigPackets::baseCenterBaseHp, RaidServerConfig.BASE_CENTER_BASE_HP);
    }

    /**
     * Days become seconds with a floor of 1.0: 3 days gives 259200.0, while 0 or a negative
     * setting gives 1.0, so the result is never zero.
     */
    public static double baseCenterDecayTime() {
        return secondsFromDays(resolveInt(ConfigPackets::baseCenterDecayDays, RaidServerConfig.BASE_CENTER_DECAY_DAYS));
    }

    /**
     * The contribution setting is multiplied in as stored, without the division by 100 that
     * automaticRepairPercent and baseCenterBonusCost apply: a percentage of 50 with a setting of
     * 0.2 returns 10.0.
     */
    public static double applyBlockHpContribution(double percentage) {
        return percentage * blockHpContributionPercent();
    }

    /**
     * Minutes become ticks at 1200 per minute: 5 gives 6000, and negatives clamp to 0.
     */
    public static int blockDestructionTicks() {
        return ticksFromMinutes(resolveInt(ConfigPackets::blockDestructionMinutes, RaidServerConfig.BLOCK_DESTRUCTION_MINUTES));
    }

    /**
     * Seconds become ticks at 20 per second: 30 gives 600.
     */
    public static int siegeDurationTicks() {
        return ticksFromSeconds(resolveInt(ConfigPackets::siegeDurationSeconds, RaidServerConfig.SIEGE_DURATION_SECONDS));
    }

    public static int recoveringDurationTicks() {
        return ticksFromSeconds(resolveInt(ConfigPackets::recoveringDurationSeconds, RaidServerConfig.RECOVERING_DURATION_SECONDS));
    }

    public static double siegeLadderHp() {
        return resolveDouble(ConfigPackets::siegeLadderHp, RaidServerConfig.SIEGE_LADDER_HP);
    }

    /**
     * Seconds become milliseconds floored at zero: 10 gives 10000, and -3 gives 0.
     */
    public static long siegeLadderDecayDelay() {
        return millisFromSeconds(resolveInt(ConfigPackets::siegeLadderDecayDelaySeconds, RaidServerConfig.SIEGE_LADDER_DECAY_DELAY_SECONDS));
    }

    public static long siegeLadderDecayDuration() {
        return millisFromSeconds(resolveInt(ConfigPackets::siegeLadderDecayDurationSeconds, RaidServerConfig.SIEGE_LADDER_DECAY_DURATION_SECONDS));
    }

    /**
     * The setting is already in ticks, so it is returned without conversion or clamping.
     */
    public static int siegeLadderDecayInterval() {
        return resolveInt(ConfigPackets::siegeLadderDecayIntervalTicks, RaidServerConfig.SIEGE_LADDER_DECAY_INTERVAL_TICKS);
    }

    public static int automaticRepairInterval() {
        return resolveInt(ConfigPackets::automaticRepairIntervalTicks, RaidServerConfig.AUTOMATIC_REPAIR_INTERVAL_TICKS);
    }

    /**
     * Stored as a percentage and returned as a fraction: 25 gives 0.25.
     */
    public static double automaticRepairPercent() {
        return resolveDouble(ConfigPackets::automaticRepairPercent, RaidServerConfig.AUTOMATIC_REPAIR_PERCENT) / 100.0;
    }

    public static double baseBlockRepairResourceMultiplier() {
        return resolveDouble(ConfigPackets::baseBlockRepairResourceMultiplier, RaidServerConfig.BASE_BLOCK_REPAIR_RESOURCE_MULTIPLIER);
    }

    /**
     * Returned as a fraction per 50 HP step: a setting of 10 gives 0.1. Scaling it by the actual
     * HP is left to the caller.
     */
    public static double baseCenterBonusCost() {
        return resolveDouble(ConfigPackets::baseCenterBonusCostPercentPer50Hp, RaidServerConfig.BASE_CENTER_BONUS_COST_PERCENT_PER_50_HP) / 100.0;
    }

    /**
     * Hours become milliseconds floored at zero: 48 gives 172800000.
     */
    public static long beginnerShieldDuration() {
        return millisFromHours(resolveInt(ConfigPackets::beginnerShieldInitialDurationHours, RaidServerConfig.BEGINNER_SHIELD_INITIAL_DURATION_HOURS));
    }

    /**
     * Days become milliseconds with a floor of 1 ms, so a zero or negative setting still gives a
     * positive period: 7 gives 604800000.
     */
    public static long weeklyShieldPeriod() {
        return millisFromDays(resolveInt(ConfigPackets::weeklyShieldPeriodDays, RaidServerConfig.WEEKLY_SHIELD_PERIOD_DAYS));
    }

    public static double decoyGrenadeDamage() {
        return resolveDouble(ConfigPackets::decoyGrenadeDamage, RaidServerConfig.DECOY_GRENADE_DAMAGE);
    }

    public static long normalShieldDuration() {
        return millisFromHours(resolveInt(ConfigPackets::normalShieldDurationHours, RaidServerConfig.NORMAL_SHIELD_DURATION_HOURS));
    }

    public static long premiumShieldDuration() {
        return millisFromHours(resolveInt(ConfigPackets::premiumShieldDurationHours, RaidServerConfig.PREMIUM_SHIELD_DURATION_HOURS));
    }

    public static int weeklyShieldLimit() {
        return resolveInt(ConfigPackets::weeklyShieldLimit, RaidServerConfig.WEEKLY_SHIELD_LIMIT);
    }

    public static int normalShieldWeeklyCost() {
        return resolveInt(ConfigPackets::normalShieldWeeklyCost, RaidServerConfig.NORMAL_SHIELD_WEEKLY_COST);
    }

    public static int premiumShieldWeeklyCost() {
        return resolveInt(ConfigPackets::premiumShieldWeeklyCost, RaidServerConfig.PREMIUM_SHIELD_WEEKLY_COST);
    }

    public static int sleepingBagMaximum() {
        return resolveInt(ConfigPackets::sleepingBagMaximumPerPlayer, RaidServerConfig.SLEEPING_BAG_MAXIMUM_PER_PLAYER);
    }

    public static long sleepingBagCooldown() {
        return millisFromSeconds(resolveInt(ConfigPackets::sleepingBagCooldownSeconds, RaidServerConfig.SLEEPING_BAG_COOLDOWN_SECONDS));
    }

    public static int woodHammerRepairCost() {
        return resolveInt(ConfigPackets::woodHammerRepairDurabilityCost, RaidServerConfig.WOOD_HAMMER_REPAIR_DURABILITY_COST);
    }

    public static int woodHammerUpgradeCost() {
        return resolveInt(ConfigPackets::woodHammerUpgradeDurabilityCost, RaidServerConfig.WOOD_HAMMER_UPGRADE_DURABILITY_COST);
    }

    /**
     * Seconds become ticks through ticksFromSeconds, the same conversion used by the other three
     * hammer durations.
     */
    public static int woodHammerActionDuration() {
        return ticksFromSeconds(resolveInt(ConfigPackets::woodHammerActionDurationSeconds, RaidServerConfig.WOOD_HAMMER_ACTION_DURATION_SECONDS));
    }

    public static int stoneHammerRepairCost() {
        return resolveInt(ConfigPackets::stoneHammerRepairDurabilityCost, RaidServerConfig.STONE_HAMMER_REPAIR_DURABILITY_COST);
    }

    public static int stoneHammerUpgradeCost() {
        return resolveInt(ConfigPackets::stoneHammerUpgradeDurabilityCost, RaidServerConfig.STONE_HAMMER_UPGRADE_DURABILITY_COST);
    }

    public static int stoneHammerActionDuration() {
        return ticksFromSeconds(resolveInt(ConfigPackets::stoneHammerActionDurationSeconds, RaidServerConfig.STONE_HAMMER_ACTION_DURATION_SECONDS));
    }

    public static int metalHammerRepairCost() {
        return resolveInt(ConfigPackets::metalHammerRepairDurabilityCost, RaidServerConfig.METAL_HAMMER_REPAIR_DURABILITY_COST);
    }

    public static int metalHammerUpgradeCost() {
        return resolveInt(ConfigPackets::metalHammerUpgradeDurabilityCost, RaidServerConfig.METAL_HAMMER_UPGRADE_DURABILITY_COST);
    }

    public static int metalHammerActionDuration() {
        return ticksFromSeconds(resolveInt(ConfigPackets::metalHammerActionDurationSeconds, RaidServerConfig.METAL_HAMMER_ACTION_DURATION_SECONDS));
    }

    public static int concreteHammerRepairCost() {
        return resolveInt(ConfigPackets::concreteHammerRepairDurabilityCost, RaidServerConfig.CONCRETE_HAMMER_REPAIR_DURABILITY_COST);
    }

    public static int concreteHammerUpgradeCost() {
        return resolveInt(ConfigPackets::concreteHammerUpgradeDurabilityCost, RaidServerConfig.CONCRETE_HAMMER_UPGRADE_DURABILITY_COST);
    }

    public static int concreteHammerActionDuration() {
        return ticksFromSeconds(resolveInt(ConfigPackets::concreteHammerActionDurationSeconds, RaidServerConfig.CONCRETE_HAMMER_ACTION_DURATION_SECONDS));
    }

    /**
     * Takes the longest of the four tick durations. Each of them is resolved again on every call,
     * so the result follows the current settings.
     */
    public static int maxHammerActionDuration() {
        return Math.max(
                Math.max(woodHammerActionDuration(), stoneHammerActionDuration()),
                Math.max(metalHammerActionDuration(), concreteHammerActionDuration())
        );
    }

    /**
     * The value blockHp returns for any block not matched by one of its checks.
     */
    public static double defaultBlockHp() {
        return resolveInt(ConfigPackets::defaultBlockHp, RaidServerConfig.DEFAULT_BLOCK_HP);
    }

    /**
     * Seconds are multiplied by 1000 inline with no floor: 30 gives 30000 ms, and a negative
     * setting stays negative.
     */
    public static long offlineRaidProtectionDelay() {
        return resolveInt(ConfigPackets::offlineRaidProtectionDelaySeconds, RaidServerConfig.OFFLINE_RAID_PROTECTION_DELAY_SECONDS) * 1000L;
    }

    public static double offlineRaidProtectionHpMultiplier() {
        return resolveDouble(ConfigPackets::offlineRaidProtectionHpMultiplier, RaidServerConfig.OFFLINE_RAID_PROTECTION_HP_MULTIPLIER);
    }

    /**
     * Unlike clientSettings, this checks only the client dist and a stored provider, not whether a
     * server runs in the same process. A single-player client that has a provider therefore reads
     * friendly fire from the snapshot, while every other getter reads RaidServerConfig.
     */
    public static boolean friendlyFire() {
        ConfigPackets provider = clientProvider;
        if (Dist.CLIENT == FMLEnvironment.dist && provider != null) {
            return provider.baseFriendlyFire();
        }
        return RaidServerConfig.BASE_FRIENDLY_FIRE.get();
    }

    /**
     * Pairs the damage of an explosive with its reach; built only by damageProfileFor.
     */
    public record DamageProfile(double maxDamage, double reach) {
    }

    /**
     * Fetches the Block from the state with m_60734_ and compares it by identity against registry
     * entries, returning at the first match. Each comparison calls get on a registry supplier, and
     * any block that matches none of them gets defaultBlockHp.
     */
    public static double blockHp(BlockState state) {
        Block block = state.m_60734_();

        if (block == BlockRegistry.baseCampfire.get()) {
            return resolveInt(ConfigPackets::campfireHp, RaidServerConfig.CAMPFIRE_HP);
        }
        if (block == BlockRegistry.baseFurnace.get()) {
            return resolveInt(ConfigPackets::furnaceHp, RaidServerConfig.FURNACE_HP);
        }
        if (block == BlockRegistry.waterPump.get()) {
            return resolveInt(ConfigPackets::waterPumpHp, RaidServerConfig.WATER_PUMP_HP);
        }
        if (block == BlockRegistry.woodChest.get()) {
            return resolveInt(ConfigPackets::woodChestHp, RaidServerConfig.WOOD_CHEST_HP);
        }
        if (block == BlockRegistry.woodDoor.get()) {
            return resolveInt(ConfigPackets::woodDoorHp, RaidServerConfig.WOOD_DOOR_HP);
        }
        if (block == BlockRegistry.woodFence.get()) {
            return resolveInt(ConfigPackets::woodFenceHp, RaidServerConfig.WOOD_FENCE_HP);
        }
        if (block == BlockRegistry.woodFenceGate.get()) {
            return resolveInt(ConfigPackets::woodFenceGateHp, RaidServerConfig.WOOD_FENCE_GATE_HP);
        }
        if (block == BlockRegistry.wiredFence.get()) {
            return resolveInt(ConfigPackets::wiredFenceHp, RaidServerConfig.WIRED_FENCE_HP);
        }
        // The standing sign and the wall sign share one setting.
        if (block == BlockRegistry.woodSign.get() || block == BlockRegistry.woodWallSign.get()) {
            return resolveInt(ConfigPackets::woodSignHp, RaidServerConfig.WOOD_SIGN_HP);
        }

        // Furniture and doors each have their own setting, checked before the building-material
        // families below.
        if (block == BlockRegistry.mailBoxStrippedOak.get()) {
            return resolveInt(ConfigPackets::cfmStrippedOakMailBoxHp, RaidServerConfig.CFM_STRIPPED_OAK_MAIL_BOX_HP);
        }
        if (block == BlockRegistry.chairStrippedSpruce.get()) {
            return resolveInt(ConfigPackets::cfmStrippedSpruceChairHp, RaidServerConfig.CFM_STRIPPED_SPRUCE_CHAIR_HP);
        }
        if (block == BlockRegistry.sleepingBag.get()) {
            return resolveInt(ConfigPackets::sleepingBagHp, RaidServerConfig.SLEEPING_BAG_HP);
        }
        if (block == BlockRegistry.metalDoor.get()) {
            return resolveInt(ConfigPackets::metalDoorHp, RaidServerConfig.METAL_DOOR_HP);
        }
        if (block == BlockRegistry.steelDoor.get()) {
            return resolveInt(ConfigPackets::steelDoorHp, RaidServerConfig.STEEL_DOOR_HP);
        }

        // Slab and stairs variants share the full block's setting, so a slab has the same HP as a
        // whole block of that material.
        if (block == BlockRegistry.woodBlock.get()
                || block == BlockRegistry.woodSlab.get()
                || block == BlockRegistry.woodStairs.get()) {
            return resolveInt(ConfigPackets::woodBlockHp, RaidServerConfig.WOOD_BLOCK_HP);
        }
        if (block == BlockRegistry.stoneBlock.get()
                || block == BlockRegistry.stoneSlab.get()
                || block == BlockRegistry.stoneStairs.get()) {
            return resolveInt(ConfigPackets::stoneBlockHp, RaidServerConfig.STONE_BLOCK_HP);
        }
        // Sandbags have only a block and a slab variant; there is no stairs check here.
        if (block == BlockRegistry.sandbagBlock.get()
                || block == BlockRegistry.sandbagSlab.get()) {
            return resolveInt(ConfigPackets::sandbagBlockHp, RaidServerConfig.SANDBAG_BLOCK_HP);
        }
        if (block == BlockRegistry.metalBlock.get()
                || block == BlockRegistry.metalSlab.get()
                || block == BlockRegistry.metalStairs.get()) {
            return resolveInt(ConfigPackets::metalBlockHp, RaidServerConfig.METAL_BLOCK_HP);
        }
        if (block == BlockRegistry.concreteBlock.get()
                || block == BlockRegistry.concreteSlab.get()
                || block == BlockRegistry.concreteStairs.get()) {
            return resolveInt(ConfigPackets::concreteBlockHp, RaidServerConfig.CONCRETE_BLOCK_HP);
        }
        // Any block, vanilla or modded, that matched none of the checks above ends up here.
        return defaultBlockHp();
    }

    /**
     * Tests the object against four entity types in order and returns at the first match. A null
     * argument or any other object gives null, so callers must handle the no-profile case. C4 has
     * its own reach setting; the decoy and the pipe bomb reuse the grenade reach but keep their
     * own damage values.
     */
    @Nullable
    public static DamageProfile damageProfileFor(Object projectile) {
        if (projectile instanceof C4Entity) {
            return new DamageProfile(c4Damage(), resolveDouble(ConfigPackets::c4DamageReach, RaidServerConfig.C4_DAMAGE_REACH));
        }
        if (projectile instanceof ExplosiveGrenadeEntity) {
            return new DamageProfile(grenadeDamage(), resolveDouble(ConfigPackets::grenadeDamageReach, RaidServerConfig.GRENADE_DAMAGE_REACH));
        }
        if (projectile instanceof DecoyGrenadeEntity) {
            return new DamageProfile(decoyGrenadeDamage(), resolveDouble(ConfigPackets::grenadeDamageReach, RaidServerConfig.GRENADE_DAMAGE_REACH));
        }
        if (projectile instanceof PipeBombEntity) {
            return new DamageProfile(pipeBombDamage(), resolveDouble(ConfigPackets::grenadeDamageReach, RaidServerConfig.GRENADE_DAMAGE_REACH));
        }
        return null;
    }

    private static double blockHpContributionPercent() {
        return resolveDouble(ConfigPackets::blockHpContributionPercent, RaidServerConfig.BLOCK_HP_CONTRIBUTION_PERCENT);
    }

    /**
     * The supplier is called only when no synced snapshot applies, so RaidServerConfig is not read
     * on a remote client once a provider is stored.
     */
    private static double resolveDouble(ToDoubleFunction<ConfigPackets> getter, Supplier<Double> defaultValue) {
        ConfigPackets settings = clientSettings();
        return settings == null ? defaultValue.get() : getter.applyAsDouble(settings);
    }

    /**
     * Works the same way as resolveDouble; getters declared as double widen the int result after
     * it returns.
     */
    private static int resolveInt(ToIntFunction<ConfigPackets> getter, Supplier<Integer> defaultValue) {
        ConfigPackets settings = clientSettings();
        return settings == null ? defaultValue.get() : getter.applyAsInt(settings);
    }

    // Synced values are used only on a client without an integrated server.
    @Nullable
    private static ConfigPackets clientSettings() {
        // A remote client that has not yet received a provider gets null here too, so it reads its
        // local RaidServerConfig until setProvider runs.
        return Dist.CLIENT == FMLEnvironment.dist && ServerLifecycleHooks.getCurrentServer() == null
                ? clientProvider
                : null;
    }

    /**
     * Multiplies as long so a large setting cannot overflow int before clampToInt bounds it: 30
     * gives 600, and -5 gives 0.
     */
    private static int ticksFromSeconds(int seconds) {
        return clampToInt(seconds * 20L);
    }

    /**
     * Minutes times 1200, computed in long and then clamped: 5 gives 6000.
     */
    private static int ticksFromMinutes(int minutes) {
        return clampToInt(minutes * 60L * 20L);
    }

    /**
     * Math.max with a long argument compares in long, so any negative product becomes 0.
     */
    private static long millisFromSeconds(int seconds) {
        return Math.max(0, seconds * 1000L);
    }

    /**
     * The floor of 1 ms keeps the period positive, which matters for any caller that divides by it
     * or loops with it.
     */
    private static long millisFromDays(int days) {
        return Math.max(1L, days * 24L * 60L * 60L * 1000L);
    }

    /**
     * Computed in double, so no overflow is possible; the floor of 1.0 keeps the result positive.
     */
    private static double secondsFromDays(int days) {
        return Math.max(1.0, days * 24.0 * 60.0 * 60.0);
    }

    /**
     * Computed in long: 24 hours gives 86400000, and negative hours give 0.
     */
    private static long millisFromHours(int hours) {
        return Math.max(0L, hours * 60L * 60L * 1000L);
    }

    /**
     * Caps values above Integer.MAX_VALUE at that maximum and floors negatives at 0, so the cast
     * to int never wraps around.
     */
    private static int clampToInt(long value) {
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.max(0L, value);
    }
}
