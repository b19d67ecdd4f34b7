/*
 * Declares the server-side raiding settings as a Forge config spec and reloads its TOML file while
 * the server runs. The static block builds SPEC from nested sections whose names, joined with
 * dots, are the paths that validate checks. load records the file's timestamp and a baseline value
 * snapshot, then pushes the values to each online player. tick polls the timestamp and, when it
 * changes, queues reload on the server. reload parses a fresh config and checks each listed key
 * against its bounds; only if all pass does it attach the config to SPEC, hand before and after
 * snapshots to RaidValueUpdater, re-sync players and post a RaidConfigReloadedEvent.
 */
package com.lorvolia.mod.config;

import network.NetworkChannel2;

import network2.ConfigPackets;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.config.RaidConfigReloadedEvent;
import addons2.AddonsMod;
import raid.RaidValueSnapshot;
import raid.RaidValueUpdater;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every field of this class is static, so the tick loop, the queued reload task and the sync
 * methods all read and write the same timestamps, config and snapshot.
 */
public final class RaidServerConfig {
    /**
     * The same file name is resolved against both the world's serverconfig folder and the global
     * config directory, so both copies must use this name.
     */
    public static final String FILE_NAME = "addons-raiding.toml";
    /**
     * Number of tick calls between timestamp checks; at the usual 20 ticks per second, 100 calls
     * is about one check every 5 seconds.
     */
    private static final int CHECK_INTERVAL_TICKS = 100;
    /**
     * The push and pop calls on this builder create the TOML sections; a value defined between
     * push("damage") and pop() lives at the path "damage.<key>", which is the form validate looks
     * up.
     */
    private static final ForgeConfigSpec.Builder specBuilder = new ForgeConfigSpec.Builder();
    /**
     * Explosion damage, falloff and reach settings from the "damage" section, all doubles
     * validated against the same bounds in validate.
     */
    public static final ForgeConfigSpec.DoubleValue GRENADE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue DECOY_GRENADE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue PIPE_BOMB_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue C4_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue DISTANCE_FALLOFF;
    public static final ForgeConfigSpec.DoubleValue MINIMUM_EXPLOSION_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue GRENADE_DAMAGE_REACH;
    public static final ForgeConfigSpec.DoubleValue C4_DAMAGE_REACH;
    /**
     * Per-material explosion multipliers from the "materialMultipliers" section, each limited to
     * the range 0 to 1.
     */
    public static final ForgeConfigSpec.DoubleValue STANDARD_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue WOOD_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue STONE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue METAL_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue CONCRETE_MULTIPLIER;

    /**
     * Base Center, offline protection and per-block HP settings from the "base" section; the HP
     * values are integers with a floor of 1.
     */
    public static final ForgeConfigSpec.IntValue BASE_CENTER_BASE_HP;
    public static final ForgeConfigSpec.IntValue BASE_CENTER_DECAY_DAYS;
    public static final ForgeConfigSpec.DoubleValue BLOCK_HP_CONTRIBUTION_PERCENT;
    public static final ForgeConfigSpec.IntValue BLOCK_DESTRUCTION_MINUTES;
    public static final ForgeConfigSpec.IntValue BASE_INTEGRITY_CHECK_INTERVAL_SECONDS;
    public static final ForgeConfigSpec.IntValue OFFLINE_RAID_PROTECTION_DELAY_SECONDS;
    public static final ForgeConfigSpec.DoubleValue OFFLINE_RAID_PROTECTION_HP_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue BASE_FRIENDLY_FIRE;
    public static final ForgeConfigSpec.IntValue DEFAULT_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue CAMPFIRE_HP;
    public static final ForgeConfigSpec.IntValue FURNACE_HP;
    public static final ForgeConfigSpec.IntValue WATER_PUMP_HP;
    public static final ForgeConfigSpec.IntValue WOOD_CHEST_HP;
    public static final ForgeConfigSpec.IntValue WOOD_DOOR_HP;
    public static final ForgeConfigSpec.IntValue WOOD_FENCE_HP;
    public static final ForgeConfigSpec.IntValue WOOD_FENCE_GATE_HP;
    public static final ForgeConfigSpec.IntValue WIRED_FENCE_HP;
    public static final ForgeConfigSpec.IntValue WOOD_SIGN_HP;
    public static final ForgeConfigSpec.IntValue CFM_STRIPPED_OAK_MAIL_BOX_HP;
    public static final ForgeConfigSpec.IntValue CFM_STRIPPED_SPRUCE_CHAIR_HP;
    public static final ForgeConfigSpec.IntValue METAL_DOOR_HP;
    public static final ForgeConfigSpec.IntValue STEEL_DOOR_HP;
    public static final ForgeConfigSpec.IntValue WOOD_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue STONE_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue SANDBAG_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue METAL_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue CONCRETE_BLOCK_HP;
    /**
     * Siege timing and loot bag lifetime from the "siege" section.
     */
    public static final ForgeConfigSpec.IntValue SIEGE_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue RECOVERING_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue LOOT_BAG_LIFETIME_MINUTES;

    /**
     * Siege Ladder settings; its HP is a DoubleValue, unlike the other HP entries, so validate
     * checks it with validateDouble.
     */
    public static final ForgeConfigSpec.DoubleValue SIEGE_LADDER_HP;
    public static final ForgeConfigSpec.IntValue SIEGE_LADDER_DECAY_DELAY_SECONDS;
    public static final ForgeConfigSpec.IntValue SIEGE_LADDER_DECAY_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue SIEGE_LADDER_DECAY_INTERVAL_TICKS;

    /**
     * Repair, shield and sleeping bag settings from the "repair", "shield" and "sleepingBag"
     * sections.
     */
    public static final ForgeConfigSpec.IntValue AUTOMATIC_REPAIR_INTERVAL_TICKS;
    public static final ForgeConfigSpec.DoubleValue AUTOMATIC_REPAIR_PERCENT;
    public static final ForgeConfigSpec.DoubleValue BASE_BLOCK_REPAIR_RESOURCE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue BASE_CENTER_BONUS_COST_PERCENT_PER_50_HP;
    public static final ForgeConfigSpec.IntValue BEGINNER_SHIELD_INITIAL_DURATION_HOURS;
    public static final ForgeConfigSpec.IntValue BEGINNER_SHIELD_INCREASE_INTERVAL_HOURS;
    public static final ForgeConfigSpec.IntValue BEGINNER_SHIELD_DURATION_INCREMENT_HOURS;
    public static final ForgeConfigSpec.IntValue WEEKLY_SHIELD_PERIOD_DAYS;
    public static final ForgeConfigSpec.IntValue NORMAL_SHIELD_DURATION_HOURS;
    public static final ForgeConfigSpec.IntValue PREMIUM_SHIELD_DURATION_HOURS;
    public static final ForgeConfigSpec.IntValue WEEKLY_SHIELD_LIMIT;
    public static final ForgeConfigSpec.IntValue NORMAL_SHIELD_WEEKLY_COST;
    public static final ForgeConfigSpec.IntValue PREMIUM_SHIELD_WEEKLY_COST;
    public static final ForgeConfigSpec.IntValue SLEEPING_BAG_MAXIMUM_PER_PLAYER;
    public static final ForgeConfigSpec.IntValue SLEEPING_BAG_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue SLEEPING_BAG_HP;

    /**
     * Per-tier Base Hammer costs and durations from the "baseHammer" section; durability costs may
     * be 0 while action durations must be at least 1.
     */
    public static final ForgeConfigSpec.IntValue WOOD_HAMMER_REPAIR_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue WOOD_HAMMER_UPGRADE_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue WOOD_HAMMER_ACTION_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue STONE_HAMMER_REPAIR_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue STONE_HAMMER_UPGRADE_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue STONE_HAMMER_ACTION_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue METAL_HAMMER_REPAIR_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue METAL_HAMMER_UPGRADE_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue METAL_HAMMER_ACTION_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue CONCRETE_HAMMER_REPAIR_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue CONCRETE_HAMMER_UPGRADE_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue CONCRETE_HAMMER_ACTION_DURATION_SECONDS;

    /**
     * Built once at the end of the static block; reload replaces the config object behind it with
     * setConfig rather than building a new spec.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Counts tick calls since the last check and is reset to 0 each time a check runs.
     */
    private static int tickCounter;
    /**
     * Timestamp of the last file state that was handled, whether it loaded or failed;
     * Long.MIN_VALUE means none yet, so any real timestamp counts as a change.
     */
    private static long lastModifiedMillis = Long.MIN_VALUE;
    /**
     * Timestamp of a reload that is queued but has not run yet; it stops later checks from queuing
     * the same change again, and it returns to Long.MIN_VALUE when the task finishes.
     */
    private static long pendingReloadMillis = Long.MIN_VALUE;
    /**
     * Config most recently attached to SPEC by reload; it stays null until the first successful
     * reload and is closed once a newer config replaces it.
     */
    private static CommentedFileConfig activeConfig;
    /**
     * Snapshot last handed to RaidValueUpdater as the new state; the next reload uses it as the
     * previous state for comparison.
     */
    private static RaidValueSnapshot appliedSnapshot;

    static {
        // Each push opens a section and the matching pop closes it; a missing pop would nest every
        // later section under this one and change every dotted path used by validate.
        specBuilder.push("damage");
        GRENADE_DAMAGE = specBuilder
                .comment("Base damage dealt by grenades before distance and material multipliers are applied.")
                .defineInRange("grenadeDamage", 15.0D, 0.0D, 100_000.0D);
        DECOY_GRENADE_DAMAGE = specBuilder
                .comment("Base damage dealt by Decoy Grenades before distance and material multipliers are applied.")
                .defineInRange("decoyGrenadeDamage", 20.0D, 0.0D, 100_000.0D);
        PIPE_BOMB_DAMAGE = specBuilder
                .comment("Base damage dealt by Pipe Bombs before distance and material multipliers are applied.")
                .defineInRange("pipeBombDamage", 30.0D, 0.0D, 100_000.0D);
        C4_DAMAGE = specBuilder
                .comment("Base damage dealt by C4 before distance and material multipliers are applied.")
                .defineInRange("c4Damage", 150.0D, 0.0D, 100_000.0D);
        DISTANCE_FALLOFF = specBuilder
                .comment("Damage multiplier applied for every additional block of distance from the explosion. A value of 0.5 halves the damage each block.")
                .defineInRange("distanceFalloff", 0.5D, 0.0D, 1.0D);
        // Lower bound of 0 lets this threshold be turned off entirely.
        MINIMUM_EXPLOSION_DAMAGE = specBuilder
                .comment("Explosion damage below this value is ignored.")
                .defineInRange("minimumExplosionDamage", 1.0D, 0.0D, 100_000.0D);
        GRENADE_DAMAGE_REACH = specBuilder
                .comment("Maximum block distance checked for grenade damage when vanilla affected blocks are missing.")
                .defineInRange("grenadeDamageReach", 2.0D, 0.0D, 1_000.0D);
        C4_DAMAGE_REACH = specBuilder
                .comment("Maximum block distance checked for C4 damage when vanilla affected blocks are missing.")
                .defineInRange("c4DamageReach", 5.0D, 0.0D, 1_000.0D);
        specBuilder.pop();

        specBuilder.push("materialMultipliers");
        STANDARD_MULTIPLIER = specBuilder
                .comment("Explosion damage multiplier for supported blocks that have no specific material type.")
                .defineInRange("standard", 1.0D, 0.0D, 1.0D);
        WOOD_MULTIPLIER = specBuilder
                .comment("Explosion damage multiplier for wooden base blocks.")
                .defineInRange("wood", 1.0D, 0.0D, 1.0D);
        STONE_MULTIPLIER = specBuilder
                .comment("Explosion damage multiplier for stone base blocks.")
                .defineInRange("stone", 0.9D, 0.0D, 1.0D);
        METAL_MULTIPLIER = specBuilder
                .comment("Explosion damage multiplier for metal base blocks.")
                .defineInRange("metal", 0.8D, 0.0D, 1.0D);
        CONCRETE_MULTIPLIER = specBuilder
                .comment("Explosion damage multiplier for concrete base blocks.")
                .defineInRange("concrete", 0.7D, 0.0D, 1.0D);
        specBuilder.pop();

        specBuilder.push("base");
        BASE_CENTER_BASE_HP = specBuilder
                .comment("Default maximum HP of a newly placed Base Center before block bonuses are added.")
                .defineInRange("baseCenterBaseHp", 1000, 1, 100_000_000);
        BASE_CENTER_DECAY_DAYS = specBuilder
                .comment("Real-world days it takes for the Base Center to decay from full HP to zero HP.")
                .defineInRange("baseCenterDecayDays", 14, 1, Integer.MAX_VALUE);
        // Stored as a fraction with a range of 0 to 100; validate uses the same bounds.
        BLOCK_HP_CONTRIBUTION_PERCENT = specBuilder
                .comment("Percentage of each placed base block's maximum HP added to the Base Center maximum HP. A value of 0.05 means 5 percent.")
                .defineInRange("blockHpContributionPercent", 0.005D, 0.0D, 100.0D);
        BLOCK_DESTRUCTION_MINUTES = specBuilder
                .comment("Minutes it takes for damaged base blocks to decay after the Base Center reaches zero HP.")
                .defineInRange("blockDestructionMinutes", 60, 1, Integer.MAX_VALUE);
        BASE_INTEGRITY_CHECK_INTERVAL_SECONDS = specBuilder
                .comment("Seconds between lightweight validation passes for loaded Base Centers and claimed radius.")
                .defineInRange("integrityCheckIntervalSeconds", 60, 1, Integer.MAX_VALUE);
        // Unlike most durations, this one allows 0, and validate repeats that minimum.
        OFFLINE_RAID_PROTECTION_DELAY_SECONDS = specBuilder
                .comment("Seconds after every base member goes offline before raid HP protection activates.")
                .defineInRange("offlineRaidProtectionDelaySeconds", 120, 0, Integer.MAX_VALUE);
        // A minimum of 1.0 means this multiplier can never lower HP below its configured value.
        OFFLINE_RAID_PROTECTION_HP_MULTIPLIER = specBuilder
                .comment("Raid-only HP multiplier while every player belonging to the base is offline.")
                .defineInRange("offlineRaidProtectionHpMultiplier", 1.5D, 1.0D, 100.0D);
        // Defined with define rather than defineInRange, so the only check on reload is that the
        // value is a Boolean.
        BASE_FRIENDLY_FIRE = specBuilder
                .comment("Whether base owners, admins, trusted players, and members may damage their own base with explosives.")
                .define("friendlyFire", false);
        DEFAULT_BLOCK_HP = specBuilder
                .comment("Fallback HP for supported base blocks without a specific HP setting.")
                .defineInRange("defaultBlockHp", 50, 1, 100_000_000);
        CAMPFIRE_HP = specBuilder
                .comment("Maximum HP for base campfires.")
                .defineInRange("campfireHp", 150, 1, 100_000_000);
        FURNACE_HP = specBuilder
                .comment("Maximum HP for base furnaces.")
                .defineInRange("furnaceHp", 400, 1, 100_000_000);
        WATER_PUMP_HP = specBuilder
                .comment("Maximum HP for base water pumps.")
                .defineInRange("waterPumpHp", 300, 1, 100_000_000);
        WOOD_CHEST_HP = specBuilder
                .comment("Maximum HP for wooden base chests.")
                .defineInRange("woodChestHp", 1000, 1, 100_000_000);
        WOOD_DOOR_HP = specBuilder
                .comment("Maximum HP for wooden base doors.")
                .defineInRange("woodDoorHp", 100, 1, 100_000_000);
        WOOD_FENCE_HP = specBuilder
                .comment("Maximum HP for wooden base fences.")
                .defineInRange("woodFenceHp", 150, 1, 100_000_000);
        WOOD_FENCE_GATE_HP = specBuilder
                .comment("Maximum HP for wooden base fence gates.")
                .defineInRange("woodFenceGateHp", 200, 1, 100_000_000);
        WIRED_FENCE_HP = specBuilder
                .comment("Maximum HP for wired base fences.")
                .defineInRange("wiredFenceHp", 250, 1, 100_000_000);
        WOOD_SIGN_HP = specBuilder
                .comment("Maximum HP for standing and wall-mounted wooden base signs.")
                .defineInRange("woodSignHp", 50, 1, 100_000_000);
        CFM_STRIPPED_OAK_MAIL_BOX_HP = specBuilder
                .comment("Maximum HP for the CFM stripped oak mail box when registered to a base.")
                .defineInRange("cfmStrippedOakMailBoxHp", 150, 1, 100_000_000);
        CFM_STRIPPED_SPRUCE_CHAIR_HP = specBuilder
                .comment("Maximum HP for the CFM stripped spruce chair when registered to a base.")
                .defineInRange("cfmStrippedSpruceChairHp", 50, 1, 100_000_000);
        METAL_DOOR_HP = specBuilder
                .comment("Maximum HP for metal base doors.")
                .defineInRange("metalDoorHp", 250, 1, 100_000_000);
        STEEL_DOOR_HP = specBuilder
                .comment("Maximum HP for steel base doors.")
                .defineInRange("steelDoorHp", 400, 1, 100_000_000);
        WOOD_BLOCK_HP = specBuilder
                .comment("Maximum HP for wooden base blocks and their matching variants.")
                .defineInRange("woodBlockHp", 200, 1, 100_000_000);
        STONE_BLOCK_HP = specBuilder
                .comment("Maximum HP for stone base blocks and their matching variants.")
                .defineInRange("stoneBlockHp", 400, 1, 100_000_000);
        SANDBAG_BLOCK_HP = specBuilder
                .comment("Maximum HP for sandbag base blocks and their matching variants.")
                .defineInRange("sandbagBlockHp", 500, 1, 100_000_000);
        METAL_BLOCK_HP = specBuilder
                .comment("Maximum HP for metal base blocks and their matching variants.")
                .defineInRange("metalBlockHp", 600, 1, 100_000_000);
        CONCRETE_BLOCK_HP = specBuilder
                .comment("Maximum HP for concrete base blocks and their matching variants.")
                .defineInRange("concreteBlockHp", 800, 1, 100_000_000);
        specBuilder.pop();

        specBuilder.push("siege");
        SIEGE_DURATION_SECONDS = specBuilder
                .comment("How long the base remains in the Under Siege state after receiving raid damage.")
                .defineInRange("siegeDurationSeconds", 1200, 1, Integer.MAX_VALUE);
        RECOVERING_DURATION_SECONDS = specBuilder
                .comment("How long the Base Recovering phase lasts after the siege ends.")
                .defineInRange("recoveringDurationSeconds", 600, 1, Integer.MAX_VALUE);
        // The upper bound 1789569 is repeated exactly in validate, so any change here must be made
        // there too.
        LOOT_BAG_LIFETIME_MINUTES = specBuilder
                .comment("Minutes before loot bags created from destroyed base chests disappear.")
                .defineInRange("lootBagLifetimeMinutes", 10, 1, 1789569);
        specBuilder.pop();

        specBuilder.push("siegeLadder");
        SIEGE_LADDER_HP = specBuilder
                .comment("Maximum HP for each placed Siege Ladder segment.")
                .defineInRange("hp", 40.0D, 1.0D, 1_000_000.0D);
        SIEGE_LADDER_DECAY_DELAY_SECONDS = specBuilder
                .comment("Seconds after placement before a Siege Ladder starts decaying.")
                .defineInRange("decayDelaySeconds", 300, 0, Integer.MAX_VALUE);
        SIEGE_LADDER_DECAY_DURATION_SECONDS = specBuilder
                .comment("Seconds it takes an undamaged Siege Ladder to decay from full HP to zero after the delay.")
                .defineInRange("decayDurationSeconds", 600, 1, Integer.MAX_VALUE);
        SIEGE_LADDER_DECAY_INTERVAL_TICKS = specBuilder
                .comment("Number of server ticks between Siege Ladder decay updates.")
                .defineInRange("decayIntervalTicks", 20, 1, Integer.MAX_VALUE);
        specBuilder.pop();

        specBuilder.push("repair");
        AUTOMATIC_REPAIR_INTERVAL_TICKS = specBuilder
                .comment("Number of server ticks between automatic base repair updates. Minecraft normally runs at 20 ticks per second.")
                .defineInRange("automaticRepairIntervalTicks", 20, 1, Integer.MAX_VALUE);
        AUTOMATIC_REPAIR_PERCENT = specBuilder
                .comment("Percentage of maximum block HP repaired during each automatic repair update. (0.025% means 1h 6min 40s")
                .defineInRange("automaticRepairPercent", 0.025D, 0.0D, 100.0D);
        BASE_BLOCK_REPAIR_RESOURCE_MULTIPLIER = specBuilder
                .comment("Resource and Concrete Water cost multiplier for repairing base blocks. This does not affect Base Center repair costs.")
                .defineInRange("baseBlockRepairResourceMultiplier", 0.5D, 0.0D, 100.0D);
        BASE_CENTER_BONUS_COST_PERCENT_PER_50_HP = specBuilder
                .comment("Percentage added to Base Center repair costs for every 50 bonus maximum HP.")
                .defineInRange("baseCenterBonusCostPercentPer50Hp", 2.0D, 0.0D, 100.0D);
        specBuilder.pop();

        specBuilder.push("shield");
        // The initial duration and increment allow 0, while the increase interval has a minimum of
        // 1.
        BEGINNER_SHIELD_INITIAL_DURATION_HOURS = specBuilder
                .comment("Initial beginner shield duration in hours for a newly placed Base Center. Set to 0 to disable it.")
                .defineInRange("beginnerShieldInitialDurationHours", 3, 0, Integer.MAX_VALUE);
        BEGINNER_SHIELD_INCREASE_INTERVAL_HOURS = specBuilder
                .comment("Real-world hours from the world's first server start between beginner shield duration increases for newly placed bases.")
                .defineInRange("beginnerShieldIncreaseIntervalHours", 24, 1, Integer.MAX_VALUE);
        BEGINNER_SHIELD_DURATION_INCREMENT_HOURS = specBuilder
                .comment("Hours added to the beginner shield granted to newly placed bases after each completed increase interval.")
                .defineInRange("beginnerShieldDurationIncrementHours", 1, 0, Integer.MAX_VALUE);
        WEEKLY_SHIELD_PERIOD_DAYS = specBuilder
                .comment("Number of real-world days used for the rolling shield activation limit.")
                .defineInRange("weeklyShieldPeriodDays", 7, 1, Integer.MAX_VALUE);
        NORMAL_SHIELD_DURATION_HOURS = specBuilder
                .comment("Hours of protection granted by a normal Base Shield.")
                .defineInRange("normalShieldDurationHours", 12, 1, Integer.MAX_VALUE);
        PREMIUM_SHIELD_DURATION_HOURS = specBuilder
                .comment("Hours of protection granted by a premium Base Shield.")
                .defineInRange("premiumShieldDurationHours", 24, 1, Integer.MAX_VALUE);
        // The limit may be 0, but both shield costs have a minimum of 1, so neither shield ever
        // costs nothing.
        WEEKLY_SHIELD_LIMIT = specBuilder
                .comment("Total shield activation points available during the rolling weekly period.")
                .defineInRange("weeklyShieldLimit", 10, 0, Integer.MAX_VALUE);
        NORMAL_SHIELD_WEEKLY_COST = specBuilder
                .comment("Weekly activation-point cost of a normal Base Shield.")
                .defineInRange("normalShieldWeeklyCost", 1, 1, Integer.MAX_VALUE);
        PREMIUM_SHIELD_WEEKLY_COST = specBuilder
                .comment("Weekly activation-point cost of a premium Base Shield.")
                .defineInRange("premiumShieldWeeklyCost", 2, 1, Integer.MAX_VALUE);
        specBuilder.pop();

        specBuilder.push("sleepingBag");
        SLEEPING_BAG_HP = specBuilder
                .comment("Maximum HP for personalized Sleeping Bags registered to a base.")
                .defineInRange("hp", 100, 1, 100_000_000);
        // A maximum of 0 is allowed, and the cooldown may also be 0.
        SLEEPING_BAG_MAXIMUM_PER_PLAYER = specBuilder
                .comment("Maximum number of personalized Sleeping Bags each account may own across all bases.")
                .defineInRange("maximumPerPlayer", 3, 0, Integer.MAX_VALUE);
        SLEEPING_BAG_COOLDOWN_SECONDS = specBuilder
                .comment("Base cooldown in seconds after a player respawns at a Sleeping Bag.")
                .defineInRange("cooldownSeconds", 480, 0, Integer.MAX_VALUE);
        specBuilder.pop();

        specBuilder.push("baseHammer");
        WOOD_HAMMER_REPAIR_DURABILITY_COST = specBuilder
                .comment("Base Hammer durability used after successfully repairing a wooden base block.")
                .defineInRange("woodRepairDurabilityCost", 5, 0, Integer.MAX_VALUE);
        WOOD_HAMMER_UPGRADE_DURABILITY_COST = specBuilder
                .comment("Base Hammer durability used after successfully upgrading from a wooden base block.")
                .defineInRange("woodUpgradeDurabilityCost", 5, 0, Integer.MAX_VALUE);
        WOOD_HAMMER_ACTION_DURATION_SECONDS = specBuilder
                .comment("Seconds required to repair or upgrade a wooden base block with the Base Hammer.")
                .defineInRange("woodActionDurationSeconds", 1, 1, Integer.MAX_VALUE);
        STONE_HAMMER_REPAIR_DURABILITY_COST = specBuilder
                .comment("Base Hammer durability used after successfully repairing a stone base block.")
                .defineInRange("stoneRepairDurabilityCost", 10, 0, Integer.MAX_VALUE);
        STONE_HAMMER_UPGRADE_DURABILITY_COST = specBuilder
                .comment("Base Hammer durability used after successfully upgrading from a stone base block.")
                .defineInRange("stoneUpgradeDurabilityCost", 10, 0, Integer.MAX_VALUE);
        STONE_HAMMER_ACTION_DURATION_SECONDS = specBuilder
                .comment("Seconds required to repair or upgrade a stone base block with the Base Hammer.")
                .defineInRange("stoneActionDurationSeconds", 2, 1, Integer.MAX_VALUE);
        METAL_HAMMER_REPAIR_DURABILITY_COST = specBuilder
                .comment("Base Hammer durability used after successfully repairing a metal base block.")
                .defineInRange("metalRepairDurabilityCost", 15, 0, Integer.MAX_VALUE);
        METAL_HAMMER_UPGRADE_DURABILITY_COST = specBuilder
                .comment("Base Hammer durability used after successfully upgrading from a metal base block.")
                .defineInRange("metalUpgradeDurabilityCost", 15, 0, Integer.MAX_VALUE);
        METAL_HAMMER_ACTION_DURATION_SECONDS = specBuilder
                .comment("Seconds required to repair or upgrade a metal base block with the Base Hammer.")
                .defineInRange("metalActionDurationSeconds", 3, 1, Integer.MAX_VALUE);
        CONCRETE_HAMMER_REPAIR_DURABILITY_COST = specBuilder
                .comment("Base Hammer durability used after successfully repairing a concrete base block.")
                .defineInRange("concreteRepairDurabilityCost", 20, 0, Integer.MAX_VALUE);
        // This is the only hammer durability cost whose default is 0; the range still allows any
        // non-negative value.
        CONCRETE_HAMMER_UPGRADE_DURABILITY_COST = specBuilder
                .comment("Base Hammer durability used after successfully upgrading from a concrete base block.")
                .defineInRange("concreteUpgradeDurabilityCost", 0, 0, Integer.MAX_VALUE);
        CONCRETE_HAMMER_ACTION_DURATION_SECONDS = specBuilder
                .comment("Seconds required to repair or upgrade a concrete base block with the Base Hammer.")
                .defineInRange("concreteActionDurationSeconds", 4, 1, Integer.MAX_VALUE);
        specBuilder.pop();

        // build must come after every define call, since a value defined after this line would not
        // belong to SPEC and its reads would not follow reloads.
        SPEC = specBuilder.build();
    }

    /**
     * Should run before the first tick: storing the current timestamp stops tick from reloading a
     * file that has not changed since startup. The snapshot captured here becomes the previous
     * state for the first reload, and every online player receives the current values.
     */
    public static void load(MinecraftServer server) {
        lastModifiedMillis = getConfigTimestamp(server);
        appliedSnapshot = RaidValueSnapshot.capture();
        syncAllPlayers(server);
    }

    // Polls the config file's modification time and schedules a reload on the server thread when it changes.
    public static void tick(MinecraftServer server) {
        // Pre-increment, so the check first runs on the 100th call, with no check on the first 99.
        if (++tickCounter < CHECK_INTERVAL_TICKS) {
            return;
        }

        tickCounter = 0;
        long modifiedAt = getConfigTimestamp(server);
        // A value of 0 or below comes from getConfigTimestamp when the file is missing or
        // unreadable, so nothing is queued then. An equal value means the change was already
        // handled or is already queued.
        if (modifiedAt <= 0L
                || modifiedAt == lastModifiedMillis
                || modifiedAt == pendingReloadMillis) {
            return;
        }

        // Set before queueing, so a check that runs before the task does sees the same timestamp
        // and returns. A different, newer timestamp still queues a second reload, and the tasks
        // then run in order.
        pendingReloadMillis = modifiedAt;
        // modifiedAt is captured for the task, so reload records the timestamp that was seen
        // during this check even if the file changes again before the task runs.
        server.execute(() -> {
            try {
                reload(server, modifiedAt);
            } finally {
                // Cleared in finally so that a reload that throws does not leave this marker set
                // and block later reloads for the same timestamp.
                pendingReloadMillis = Long.MIN_VALUE;
            }
        });
    }

    /**
     * Sends the packet built by ConfigPackets.createRaidConfigSync to this one player only,
     * through the PLAY simple channel; it is called for each player after load and after every
     * successful reload.
     */
    public static void sync(ServerPlayer player) {
        NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                ConfigPackets.createRaidConfigSync()
        );
    }

    /**
     * A new file config is built each time, so the active config is not touched until the new file
     * has loaded and passed validation. On failure, SPEC, activeConfig and appliedSnapshot keep
     * their previous values, and the rejected candidate is closed.
     */
    private static void reload(MinecraftServer server, long modifiedAt) {
        CommentedFileConfig candidateConfig = CommentedFileConfig
                .builder(getConfigPath(server))
                .sync()
                .build();
        try {
            candidateConfig.load();
            // Recorded before validation so that a broken file counts as handled: tick will not
            // retry it every 100 ticks, only after the file's timestamp changes again.
            lastModifiedMillis = modifiedAt;

            // The candidate is closed here because it will never be attached to SPEC, so only the
            // active config stays open.
            if (!validate(candidateConfig)) {
                candidateConfig.close();
                AddonsMod.LOGGER.warn(
                        "[Addons] Failed to reload raiding configuration. Keeping previous values."
                );
                return;
            }

            // appliedSnapshot is null only if load never ran; the fallback capture is taken before
            // setConfig, so it still reflects the values that were in force.
            RaidValueSnapshot previousSnapshot = appliedSnapshot != null
                    ? appliedSnapshot
                    : RaidValueSnapshot.capture();
            // Captured after setConfig, so nextSnapshot reflects the newly attached file. Swapping
            // the order would make both snapshots identical and the updater would see no change.
            SPEC.setConfig(candidateConfig);
            RaidValueSnapshot nextSnapshot = RaidValueSnapshot.capture();
            // The old config is closed only after activeConfig points at the new one, so SPEC
            // always has an open config behind it.
            CommentedFileConfig previousConfig = activeConfig;
            activeConfig = candidateConfig;
            if (previousConfig != null) {
                previousConfig.close();
            }

            // Given the before and after snapshots, then the new snapshot becomes the stored
            // baseline, so the next reload compares against these values rather than the ones from
            // load.
            RaidValueUpdater.apply(server, previousSnapshot, nextSnapshot);
            appliedSnapshot = nextSnapshot;
            // Players are synced and the event is posted only after SPEC and the updater hold the
            // new values, so listeners and clients see the reloaded state.
            syncAllPlayers(server);
            AddonsEventDispatcher.post(new RaidConfigReloadedEvent(server));
            AddonsMod.LOGGER.info(
                    "[Addons] Raiding configuration reloaded successfully."
            );
        } catch (Exception exception) {
            // Any exception from loading the file, validation or applying the new values ends up
            // here. The timestamp is recorded so the same failing file is not retried until it
            // changes again.
            lastModifiedMillis = modifiedAt;
            candidateConfig.close();
            AddonsMod.LOGGER.warn(
                    "[Addons] Failed to reload raiding configuration. Keeping previous values.",
                    exception
            );
        }
    }

    /**
     * Calls sync for each ServerPlayer in the collection returned by m_11314_() on the result of
     * server.m_6846_().
     */
    private static void syncAllPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sync(player);
        }
    }

    /**
     * Checks each listed dotted path against the same bounds the static block declares, with
     * doubles, integers and booleans handled by separate checks. An invalid entry does not stop
     * the pass, so every bad key is logged. A setting added to or changed in the spec needs the
     * same path and bounds here, or reload will not check it.
     */
    private static boolean validate(CommentedConfig config) {
        ConfigValidator validator = new ConfigValidator();
        validateDouble(config, "damage.grenadeDamage", 0.0D, 100_000.0D, validator);
        validateDouble(config, "damage.decoyGrenadeDamage", 0.0D, 100_000.0D, validator);
        validateDouble(config, "damage.pipeBombDamage", 0.0D, 100_000.0D, validator);
        validateDouble(config, "damage.c4Damage", 0.0D, 100_000.0D, validator);
        validateDouble(config, "damage.distanceFalloff", 0.0D, 1.0D, validator);
        validateDouble(config, "damage.minimumExplosionDamage", 0.0D, 100_000.0D, validator);
        validateDouble(config, "damage.grenadeDamageReach", 0.0D, 1_000.0D, validator);
        validateDouble(config, "damage.c4DamageReach", 0.0D, 1_000.0D, validator);
        validateDouble(config, "materialMultipliers.standard", 0.0D, 1.0D, validator);
        validateDouble(config, "materialMultipliers.wood", 0.0D, 1.0D, validator);
        validateDouble(config, "materialMultipliers.stone", 0.0D, 1.0D, validator);
        validateDouble(config, "materialMultipliers.metal", 0.0D, 1.0D, validator);
        validateDouble(config, "materialMultipliers.concrete", 0.0D, 1.0D, validator);

        validateInt(config, "base.baseCenterBaseHp", 1, 100_000_000, validator);
        validateInt(config, "base.baseCenterDecayDays", 1, Integer.MAX_VALUE, validator);
        validateDouble(config, "base.blockHpContributionPercent", 0.0D, 100.0D, validator);
        validateInt(config, "base.blockDestructionMinutes", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "base.integrityCheckIntervalSeconds", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "base.offlineRaidProtectionDelaySeconds", 0, Integer.MAX_VALUE, validator);
        validateDouble(config, "base.offlineRaidProtectionHpMultiplier", 1.0D, 100.0D, validator);
        validateBoolean(config, "base.friendlyFire", validator);
        validateInt(config, "base.defaultBlockHp", 1, 100_000_000, validator);
        validateInt(config, "base.campfireHp", 1, 100_000_000, validator);
        validateInt(config, "base.furnaceHp", 1, 100_000_000, validator);
        validateInt(config, "base.waterPumpHp", 1, 100_000_000, validator);
        validateInt(config, "base.woodChestHp", 1, 100_000_000, validator);
        validateInt(config, "base.woodDoorHp", 1, 100_000_000, validator);
        validateInt(config, "base.woodFenceHp", 1, 100_000_000, validator);
        validateInt(config, "base.woodFenceGateHp", 1, 100_000_000, validator);
        validateInt(config, "base.wiredFenceHp", 1, 100_000_000, validator);
        validateInt(config, "base.woodSignHp", 1, 100_000_000, validator);
        validateInt(config, "base.cfmStrippedOakMailBoxHp", 1, 100_000_000, validator);
        validateInt(config, "base.cfmStrippedSpruceChairHp", 1, 100_000_000, validator);
        validateInt(config, "base.metalDoorHp", 1, 100_000_000, validator);
        validateInt(config, "base.steelDoorHp", 1, 100_000_000, validator);
        validateInt(config, "base.woodBlockHp", 1, 100_000_000, validator);
        validateInt(config, "base.stoneBlockHp", 1, 100_000_000, validator);
        validateInt(config, "base.sandbagBlockHp", 1, 100_000_000, validator);
        validateInt(config, "base.metalBlockHp", 1, 100_000_000, validator);
        validateInt(config, "base.concreteBlockHp", 1, 100_000_000, validator);

        validateInt(config, "siege.siegeDurationSeconds", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "siege.recoveringDurationSeconds", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "siege.lootBagLifetimeMinutes", 1, 1789569, validator);

        validateDouble(config, "siegeLadder.hp", 1.0D, 1_000_000.0D, validator);
        validateInt(config, "siegeLadder.decayDelaySeconds", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "siegeLadder.decayDurationSeconds", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "siegeLadder.decayIntervalTicks", 1, Integer.MAX_VALUE, validator);

        validateInt(config, "repair.automaticRepairIntervalTicks", 1, Integer.MAX_VALUE, validator);
        validateDouble(config, "repair.automaticRepairPercent", 0.0D, 100.0D, validator);
        validateDouble(config, "repair.baseCenterBonusCostPercentPer50Hp", 0.0D, 100.0D, validator);
        validateDouble(config, "repair.baseBlockRepairResourceMultiplier", 0.0D, 100.0D, validator);
        validateInt(config, "shield.beginnerShieldInitialDurationHours", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "shield.beginnerShieldIncreaseIntervalHours", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "shield.beginnerShieldDurationIncrementHours", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "shield.weeklyShieldPeriodDays", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "shield.normalShieldDurationHours", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "shield.premiumShieldDurationHours", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "shield.weeklyShieldLimit", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "shield.normalShieldWeeklyCost", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "shield.premiumShieldWeeklyCost", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "sleepingBag.hp", 1, 100_000_000, validator);
        validateInt(config, "sleepingBag.maximumPerPlayer", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "sleepingBag.cooldownSeconds", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.woodRepairDurabilityCost", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.woodUpgradeDurabilityCost", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.woodActionDurationSeconds", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.stoneRepairDurabilityCost", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.stoneUpgradeDurabilityCost", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.stoneActionDurationSeconds", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.metalRepairDurabilityCost", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.metalUpgradeDurabilityCost", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.metalActionDurationSeconds", 1, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.concreteRepairDurabilityCost", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.concreteUpgradeDurabilityCost", 0, Integer.MAX_VALUE, validator);
        validateInt(config, "baseHammer.concreteActionDurationSeconds", 1, Integer.MAX_VALUE, validator);
        // true only if none of the checks above called invalid; keys that are missing from the
        // file do not count as errors.
        return !validator.hasErrors();
    }

    /**
     * Accepts any numeric type the TOML parser produced, so an integer written for a double
     * setting passes as long as it is in range.
     */
    private static void validateDouble(
            CommentedConfig config,
            String path,
            double minimum,
            double maximum,
            ConfigValidator validator
    ) {
        Object value = lookup(config, path);
        // A missing key is skipped rather than reported, so a file that leaves out a setting still
        // passes.
        if (value == null) {
            return;
        }

        // Non-numeric values such as the string "5" are rejected here without any attempt to parse
        // them.
        if (!(value instanceof Number number)) {
            validator.invalid(path, value);
            return;
        }

        double number_value = number.doubleValue();
        // NaN and infinities fail the isFinite test before the range comparison; for example,
        // distanceFalloff = 1.2 fails because 1.2 > 1.0.
        if (!Double.isFinite(number_value)
                || number_value < minimum
                || number_value > maximum) {
            validator.invalid(path, value);
        }
    }

    /**
     * Compares in double space, so Integer, Long and Double values from the parser are all handled
     * by one path.
     */
    private static void validateInt(
            CommentedConfig config,
            String path,
            int minimum,
            int maximum,
            ConfigValidator validator
    ) {
        Object value = lookup(config, path);
        if (value == null) {
            return;
        }

        if (!(value instanceof Number number)) {
            validator.invalid(path, value);
            return;
        }

        // Converting to double lets out-of-range Long values be rejected by the bound comparison
        // instead of wrapping when narrowed to int.
        double number_value = number.doubleValue();
        // The modulo test rejects fractions while allowing whole-valued doubles: 3.0 % 1.0 is 0
        // and passes, while 2.5 % 1.0 is 0.5 and fails.
        if (!Double.isFinite(number_value)
                || number_value % 1.0D != 0.0D
                || number_value < minimum
                || number_value > maximum) {
            validator.invalid(path, value);
        }
    }

    /**
     * Only a missing key or a Boolean passes, so a quoted "true" string is reported as invalid.
     */
    private static void validateBoolean(
            CommentedConfig config,
            String path,
            ConfigValidator validator
    ) {
        Object value = lookup(config, path);
        if (value != null && !(value instanceof Boolean)) {
            validator.invalid(path, value);
        }
    }

    /**
     * Splits the dotted path into its section and key, for example "damage.grenadeDamage" becomes
     * ["damage", "grenadeDamage"], which get resolves through the nested sections.
     */
    private static Object lookup(CommentedConfig config, String path) {
        return config.get(Arrays.asList(path.split("\\.")));
    }

    // Prefers the world's serverconfig copy and falls back to the global config directory.
    private static Path getConfigPath(MinecraftServer server) {
        // The path for LevelResource.f_78182_ is resolved on every call, so creating the world
        // copy while the server runs moves both reload and the timestamp check to that file on the
        // next check.
        Path worldPath = server.m_129843_(LevelResource.f_78182_)
                .resolve("serverconfig")
                .resolve(FILE_NAME);
        if (Files.exists(worldPath)) {
            return worldPath;
        }
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    /**
     * Reads the timestamp from the same path reload will use, so a change in the chosen file and a
     * later reload always refer to one file.
     */
    private static long getConfigTimestamp(MinecraftServer server) {
        Path configPath = getConfigPath(server);
        try {
            return Files.exists(configPath)
                    ? Files.getLastModifiedTime(configPath).toMillis()
                    : 0L;
        } catch (IOException exception) {
            AddonsMod.LOGGER.warn(
                    "[Addons] Failed to read raiding configuration timestamp.",
                    exception
            );
            // 0 is returned both for a missing file and for a read failure; tick treats any value
            // of 0 or below as no change, so neither case triggers a reload.
            return 0L;
        }
    }

    /**
     * Collects errors across all checks in one validate call; a new instance is made per call, so
     * errors never carry over between reloads.
     */
    private static final class ConfigValidator {
        private boolean hasErrors;

        /**
         * Marks the validation as failed and logs the path and raw value, so each bad entry
         * appears once in the log.
         */
        void invalid(String path, Object value) {
            this.hasErrors = true;
            AddonsMod.LOGGER.warn("[Addons] Invalid value for {}: {}", path, value);
        }

        /**
         * Read once by validate after all checks have run.
         */
        boolean hasErrors() {
            return this.hasErrors;
        }
    }
}
