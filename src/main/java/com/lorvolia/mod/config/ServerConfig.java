/*
 * Declares the mod's server-side settings and keeps a live handle for each entry. The constructor
 * walks a Forge config builder once and opens three sections in turn: strings, booleans and
 * values. It stores the handle that each define call returns in a public final field. Other code
 * keeps a ServerConfig and calls get() on these fields, which yield file values only after the
 * spec is built from the same builder and Forge has loaded the file. The order of the define calls
 * sets the order of entries in the generated file, and each push is closed by a pop before the
 * next section opens.
 */
package com.lorvolia.mod.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ServerConfig {
    /**
     * Text entries: define with a String default gives a ConfigValue<String> whose validator
     * checks only the type, so these two get no range or format check.
     */
    public final ForgeConfigSpec.ConfigValue<String> serverSideApiKey;
    public final ForgeConfigSpec.ConfigValue<String> chatTranslationApiUrl;
    /**
     * Each BooleanValue is a switch filled in the booleans section. Because these fields are
     * final, each must be assigned exactly once in the constructor, so a field added here without
     * a matching define line will not compile.
     */
    public final ForgeConfigSpec.BooleanValue enableVersionChecker;
    public final ForgeConfigSpec.BooleanValue keyWarning;
    public final ForgeConfigSpec.BooleanValue overrideWithCraftingDeadInventory;
    public final ForgeConfigSpec.BooleanValue overrideMinecraftHotbar;
    public final ForgeConfigSpec.BooleanValue allowOffhandSwap;
    public final ForgeConfigSpec.BooleanValue allowTogglePerspective;
    public final ForgeConfigSpec.BooleanValue allowCustomCommands;
    public final ForgeConfigSpec.BooleanValue showSubtitles;
    public final ForgeConfigSpec.BooleanValue allowBloodScreen;
    public final ForgeConfigSpec.BooleanValue allowBloodDripping;
    public final ForgeConfigSpec.BooleanValue allowHitMarker;
    public final ForgeConfigSpec.BooleanValue allowCustomCrosshair;
    public final ForgeConfigSpec.BooleanValue allowCustomPickup;
    public final ForgeConfigSpec.BooleanValue allowCustomMining;
    public final ForgeConfigSpec.BooleanValue allowCustomParticles;
    public final ForgeConfigSpec.BooleanValue allowCustomZombieSounds;
    public final ForgeConfigSpec.BooleanValue allowCustomBarColor;
    public final ForgeConfigSpec.BooleanValue allowRandomSupplyDrops;
    public final ForgeConfigSpec.BooleanValue allowRockGeneration;
    public final ForgeConfigSpec.BooleanValue allowStickGeneration;
    public final ForgeConfigSpec.BooleanValue indirectSoundSuppression;
    public final ForgeConfigSpec.BooleanValue indirectParticleSuppression;
    public final ForgeConfigSpec.BooleanValue hideVanishFromServerStatus;
    public final ForgeConfigSpec.BooleanValue vanishedPlayersSeeEachOther;
    public final ForgeConfigSpec.BooleanValue disableToolInteraction;
    public final ForgeConfigSpec.BooleanValue allowCampfireHeal;
    public final ForgeConfigSpec.BooleanValue allowCustomBerryBushSettings;
    public final ForgeConfigSpec.BooleanValue disableVanillaWorldSpawn;

    public final ForgeConfigSpec.BooleanValue enableCopyMessages;
    public final ForgeConfigSpec.BooleanValue allowSpawningCustomTrader;
    public final ForgeConfigSpec.BooleanValue overrideCraftingDeadLootBoxes;
    /**
     * This switch is separate from the chatTranslationApiUrl entry in the strings section, and its
     * description points to its own per-world key file rather than to serverSideApiKey.
     */
    public final ForgeConfigSpec.BooleanValue chatTranslationEnabled;
    public final ForgeConfigSpec.BooleanValue standardAnnouncementsEnabled;
    public final ForgeConfigSpec.BooleanValue enableItemTracking;

    /**
     * Numeric entries come from defineInRange, which checks each loaded value against the given
     * minimum and maximum. Where the maximum is Double.MAX_VALUE, only the lower bound has any
     * effect.
     */
    public final ForgeConfigSpec.DoubleValue pickupItemEntityRange;
    public final ForgeConfigSpec.DoubleValue tamedHorseAttackChance;
    public final ForgeConfigSpec.DoubleValue sawmillBiomeMultiplier;
    public final ForgeConfigSpec.DoubleValue quarryBiomeMultiplier;
    public final ForgeConfigSpec.DoubleValue explosivesRemoteDetonatorRange;
    public final ForgeConfigSpec.DoubleValue explosivesGasGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesGasGrenadeTimeBeforeDeactivation;
    public final ForgeConfigSpec.DoubleValue explosivesDecoyGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesDecoyGrenadeDamageMultiplier;
    public final ForgeConfigSpec.DoubleValue explosivesDecoyGrenadeTimeBeforeDeactivation;
    public final ForgeConfigSpec.DoubleValue explosiveFireGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesFragGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesFragGrenadeDamageMultiplier;
    public final ForgeConfigSpec.DoubleValue explosivesFragGrenadeTimeBeforeExplosion;
    public final ForgeConfigSpec.DoubleValue explosivesPipeBombRadius;
    public final ForgeConfigSpec.DoubleValue explosivesPipeBombDamageMultiplier;
    public final ForgeConfigSpec.DoubleValue explosivesPipeBombTimeBeforeExplosion;
    public final ForgeConfigSpec.DoubleValue explosivesSmokeGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesSmokeGrenadeTimeBeforeDeactivation;
    public final ForgeConfigSpec.DoubleValue explosivesFlashRadius;
    public final ForgeConfigSpec.DoubleValue explosivesFlashGrenadeTimeBeforeExplosion;
    public final ForgeConfigSpec.DoubleValue explosivesFlashGrenadeTimeBeforeDeactivation;
    public final ForgeConfigSpec.DoubleValue explosivesC4Radius;
    public final ForgeConfigSpec.DoubleValue explosivesC4DamageMultiplier;
    public final ForgeConfigSpec.DoubleValue customTraderSpawnChance;
    public final ForgeConfigSpec.DoubleValue weekendEventTraderChanceMultiplier;
    public final ForgeConfigSpec.DoubleValue supplyDropEventChance;
    public final ForgeConfigSpec.DoubleValue hourlyEventChance;
    /**
     * The three multiplier chances default to 0.7, 0.2 and 0.1, which sum to 1.0. Each is bounded
     * to 0..1 on its own, so nothing in this class keeps their sum at 1 after an admin edits them.
     */
    public final ForgeConfigSpec.DoubleValue hourlyEventDoubleMultiplierChance;
    public final ForgeConfigSpec.DoubleValue hourlyEventTripleMultiplierChance;
    public final ForgeConfigSpec.DoubleValue hourlyEventQuadrupleMultiplierChance;
    public final ForgeConfigSpec.DoubleValue flyC4AttackSpeedMultiplier;

    /**
     * Integer entries: defineInRange with int bounds yields an IntValue, and a maximum of
     * Integer.MAX_VALUE leaves only the lower bound in force.
     */
    public final ForgeConfigSpec.IntValue bleedingParticleTickRate;
    public final ForgeConfigSpec.IntValue bleedingParticleCount;
    public final ForgeConfigSpec.IntValue infectionParticleTickRate;
    public final ForgeConfigSpec.IntValue infectionParticleCount;
    public final ForgeConfigSpec.IntValue regenerationParticleTickRate;
    public final ForgeConfigSpec.IntValue regenerationParticleCount;
    public final ForgeConfigSpec.IntValue pickupBlockAmount;
    public final ForgeConfigSpec.IntValue toolDamageOnBreak;
    public final ForgeConfigSpec.IntValue campfireHealRadius;
    public final ForgeConfigSpec.IntValue baseCampfireBurnTimeSeconds;
    public final ForgeConfigSpec.IntValue baseFurnaceBurnTimeSeconds;
    public final ForgeConfigSpec.IntValue baseFurnaceMetalRequired;
    public final ForgeConfigSpec.IntValue baseFurnaceMetalIngotProcessSeconds;
    public final ForgeConfigSpec.IntValue waterPumpProcessSeconds;
    public final ForgeConfigSpec.IntValue waterPumpCapacity;
    public final ForgeConfigSpec.IntValue waterPumpRainWaterAmount;
    public final ForgeConfigSpec.IntValue waterPumpSnowWaterAmount;
    public final ForgeConfigSpec.IntValue waterPumpFreeWaterAmount;
    public final ForgeConfigSpec.IntValue waterCanteenWaterValue;
    public final ForgeConfigSpec.IntValue waterFlaskWaterValue;
    public final ForgeConfigSpec.IntValue milkCartonWaterValue;
    public final ForgeConfigSpec.IntValue otherDrinksWaterValue;
    public final ForgeConfigSpec.IntValue concretePlacementWaterPerUnit;
    /**
     * A DoubleValue placed among the integer fields because it holds a fractional amount of Water
     * per unit. Read it with get() as a Double, not as an Integer.
     */
    public final ForgeConfigSpec.DoubleValue concreteWaterPerUnitPerInterval;
    public final ForgeConfigSpec.IntValue concreteWaterIntervalMinutes;
    public final ForgeConfigSpec.IntValue concreteWaterStarvationDestroyHours;
    public final ForgeConfigSpec.IntValue concreteWaterCheckIntervalTicks;
    public final ForgeConfigSpec.IntValue customTraderLifetimeMinutes;
    public final ForgeConfigSpec.IntValue customTraderMaxActive;
    public final ForgeConfigSpec.IntValue customTraderMaxOffers;
    public final ForgeConfigSpec.IntValue hourlyEventDoubleDurationMinutes;
    public final ForgeConfigSpec.IntValue hourlyEventTripleDurationMinutes;
    public final ForgeConfigSpec.IntValue hourlyEventQuadrupleDurationMinutes;

    /**
     * Bounded to -1..4 where it is defined, which reaches one step below the vanilla operator
     * levels 0 to 4. The default -1 is the only value below every op level, and what it grants is
     * up to the code that reads it.
     */
    public final ForgeConfigSpec.IntValue seeVanishedPermissionLevel;
    public final ForgeConfigSpec.IntValue baseBlockedBlockRadius;
    public final ForgeConfigSpec.IntValue baseSpecialRenderDistance;
    public final ForgeConfigSpec.IntValue sulfurOreWorldCap;
    public final ForgeConfigSpec.IntValue metalOreWorldCap;
    public final ForgeConfigSpec.IntValue rockWorldCap;
    public final ForgeConfigSpec.IntValue stickWorldCap;
    public final ForgeConfigSpec.IntValue resourceMapScanChunksPerTick;
    public final ForgeConfigSpec.IntValue newbieProtection;
    public final ForgeConfigSpec.IntValue itemTrackingPlayerScanIntervalTicks;
    /**
     * Declared among the integer fields but defined in the values section next to the supply drop
     * chance. Its int bounds of 1..5 make it an IntValue.
     */
    public final ForgeConfigSpec.IntValue supplyDropLootMultiplier;

    /**
     * Defines every entry in one pass on the caller's builder. The pushes here nest under whatever
     * section is already open on that builder, so the builder should sit at its root when this
     * runs.
     */
    public ServerConfig(ForgeConfigSpec.Builder BUILDER) {

        // Opens the strings section. Entries defined before the matching pop sit under it in the
        // file, for example strings.serverSideApiKey.
        BUILDER.comment("Addons General Strings").push("strings");
        // The key is only declared here; its value comes from the server's config file, and this
        // class runs no check on its content.
        this.serverSideApiKey = BUILDER.comment("Server-side access key required to enable the Addons Modpack").define("serverSideApiKey", "");
        // The default is a full endpoint address. Only the type is validated, so a malformed
        // address in the file is still accepted when the file loads.
        this.chatTranslationApiUrl = BUILDER.comment("Address of the chat completions API that chat translation calls").define("chatTranslationApiUrl", "https://api.openai.com/v1/chat/completions");
        // Closes strings so that the next push starts a sibling section rather than one nested
        // inside it.
        BUILDER.pop();

        // Opens booleans. Every switch from here to the next pop has the file path booleans.<key>,
        // and each key repeats its field name.
        BUILDER.comment("Addons you can enable or disable for Crafting Dead").push("booleans");

        // General
        this.enableVersionChecker = BUILDER.comment("If true players with an outdated version can't join the server").define("enableVersionChecker", false);
        // ServerKeyState reads this after checking the key, but takes no action yet when the key is
        // invalid.
        this.keyWarning = BUILDER.comment("If true warn when the server-side access key is missing or invalid").define("keyWarning", true);
        // A boolean default gives a BooleanValue whose validator accepts only true or false, so
        // non-boolean text in the file fails validation and is corrected when Forge loads it.
        this.overrideWithCraftingDeadInventory = BUILDER.comment("If true overrides the default Minecraft inventory with the Crafting Dead inventory (Opens with \"E\")").define("overrideWithCraftingDeadInventory", true);
        this.overrideMinecraftHotbar = BUILDER.comment("If true overrides the default Minecraft hotbar").define("overrideMinecraftHotbar", true);
        this.allowOffhandSwap = BUILDER.comment("If true players are allowed to swap items to the offhand").define("allowOffhandSwap", true);
        this.allowTogglePerspective = BUILDER.comment("If true players are allowed to toggle their perspective").define("allowTogglePerspective", true);
        this.allowCustomCommands = BUILDER.comment("Allow or Deny custom commands for the server").define("allowCustomCommands", true);
        this.showSubtitles = BUILDER.comment("If true display subtitles").define("showSubtitles", true);


        // Crafting Dead
        this.allowBloodScreen = BUILDER.comment("Allow or Deny the Display of Blood on the Screen").define("allowBloodScreen", true);
        this.allowBloodDripping = BUILDER.comment("Allow or Deny animated blood dripping on the screen").define("allowBloodDripping", true);
        this.allowHitMarker = BUILDER.comment("Allow or Deny hit markers for all damage sources").define("allowHitMarker", true);
        this.allowCustomCrosshair = BUILDER.comment("Allow or Deny a custom Crosshair").define("allowCustomCrosshair", true);
        this.allowCustomPickup = BUILDER.comment("Allow or Deny custom pickup behavior for items on ground").define("allowCustomPickup", true);
        this.allowCustomMining = BUILDER.comment("Allow or Deny custom mining with Crafting Dead Pickaxes and Axes").define("allowCustomMining", true);
        this.allowCustomParticles = BUILDER.comment("Allow or Deny custom particles for Bleeding and Infection Effect").define("allowCustomParticles", true);
        this.allowCustomZombieSounds = BUILDER.comment("Allow or Deny custom zombie sounds").define("allowCustomZombieSounds", true);
        this.allowCustomBarColor = BUILDER.comment("Allow or Deny custom durability bar color").define("allowCustomBarColor", true);
        this.allowRandomSupplyDrops = BUILDER.comment("Allow or Deny random supply drops").define("allowRandomSupplyDrops", true);
        this.allowRockGeneration = BUILDER.comment("Allow or Deny random natural rock block generation in the world").define("allowRockGeneration", true);
        this.allowStickGeneration = BUILDER.comment("Allow or Deny random natural stick block generation in the world").define("allowStickGeneration", true);
        // The vanish switches sit here, while the related permission level is an integer entry in
        // the values section.
        this.indirectSoundSuppression = BUILDER.comment("Allow or Deny sounds from vanished players").define("indirectSoundSuppression", true);
        this.indirectParticleSuppression = BUILDER.comment("Allow or Deny particles from vanished players").define("indirectParticleSuppression", true);
        this.hideVanishFromServerStatus = BUILDER.comment("Allow or Deny vanished players be hidden from player lists").define("hideVanishFromServerStatus", true);
        this.vanishedPlayersSeeEachOther = BUILDER.comment("Allow or Deny vanished players see each other").define("vanishedPlayersSeeEachOther", true);
        this.disableToolInteraction = BUILDER.comment("Allow or Deny interaction with specific Crafting Dead tools like Axe and Shovel").define("disableToolInteraction", true);
        this.allowCampfireHeal = BUILDER.comment("Allow or Deny campfires will heal players and passive mobs nearby").define("allowCampfireHeal", true);
        this.allowCustomBerryBushSettings = BUILDER.comment("Allow or Deny custom berry bush settings like drops and effects").define("allowCustomBerryBushSettings", true);
        // One of the only two switches in this section that default to false; the other is
        // enableVersionChecker. Both stay off until enabled in the file.
        this.disableVanillaWorldSpawn = BUILDER.comment("Allow or Deny the vanilla world spawn will be ignored").define("disableVanillaWorldSpawn", false);
        this.enableCopyMessages = BUILDER.comment("If set to true players can copy messages to their clipboard").define("enableCopyMessages", true);
        this.allowSpawningCustomTrader = BUILDER.comment("Allow or deny hourly spawning of the custom trader").define("allowSpawningCustomTrader", true);
        this.overrideCraftingDeadLootBoxes = BUILDER.comment("Use tcdeuaddons loot-box definitions instead of the default Crafting Dead definitions").define("overrideCraftingDeadLootBoxes", true);
        // Defaults to true. Its description states the privacy and cost trade-off, so the warning
        // appears in the generated file next to the setting.
        this.chatTranslationEnabled = BUILDER.comment("Send player chat text to OpenAI for per-player translation. This has privacy and API-cost implications. The API key is read from the world's addons/chatgpt-api-key.txt file").define("chatTranslationEnabled", true);
        this.standardAnnouncementsEnabled = BUILDER.comment("Broadcast standard server announcements at real-world aligned intervals").define("standardAnnouncementsEnabled", true);
        // Last boolean entry. New switches go before the pop below so that they stay in the
        // booleans section.
        this.enableItemTracking = BUILDER.comment("Assign persistent server-side identities to encountered item stacks and detect duplicate identities").define("enableItemTracking", true);

        // Closes booleans. Without it, the values section would nest inside booleans and every
        // numeric entry's file path would change.
        BUILDER.pop();

        // Opens values for the numeric entries. The bounds given below are the only limits this
        // class places on them.
        BUILDER.comment("Addons Values for Crafting Dead").push("values");

        // Pickup
        this.pickupItemEntityRange = BUILDER.comment("Radius within which dropped items can be picked up")
                .defineInRange("pickupItemEntityRange", 3.0, 1.0, Double.MAX_VALUE);

        // Tamed Horse
        this.tamedHorseAttackChance = BUILDER.comment("Chance in percent for a zombie to attack a tamed horse")
                .defineInRange("tamedHorseAttackChance", 0.15, 0.0, Double.MAX_VALUE);

        // Sawmill Biome
        this.sawmillBiomeMultiplier = BUILDER.comment("Multiplier for Split Log drops in a sawmill biome")
                .defineInRange("sawmillBiomeMultiplier", 1.5, 1.0, Double.MAX_VALUE);

        // Quarry Biome
        this.quarryBiomeMultiplier = BUILDER.comment("Multiplier for Stone Pebble drops in a quarry biome")
                .defineInRange("quarryBiomeMultiplier", 1.5, 1.0, Double.MAX_VALUE);

        // Remote Detonator
        this.explosivesRemoteDetonatorRange = BUILDER.comment("Activation range of the Remote Detonator for the C4 Explosive")
                .defineInRange("explosivesRemoteDetonatorRange", 50.0, 1.0, Double.MAX_VALUE);

        // Gas Grenade
        this.explosivesGasGrenadeRadius = BUILDER.comment("The gas cloud radius, it tells how big the gas cloud should be for Gas Grenades")
                .defineInRange("explosivesGasGrenadeRadius", 1.0, 0.1F, Double.MAX_VALUE);
        // The 50.0 floor keeps the deactivation time from being set near zero. The description
        // gives no unit, so keep the value consistent with how the reader uses it.
        this.explosivesGasGrenadeTimeBeforeDeactivation = BUILDER.comment("How long before the gas grenade deactivates automatically")
                .defineInRange("explosivesGasGrenadeTimeBeforeDeactivation", 500.0, 50.0, Double.MAX_VALUE);

        // Decoy Grenade
        this.explosivesDecoyGrenadeRadius = BUILDER.comment("The explosion radius, it tells how big the explosion should be for Decoy Grenades")
                .defineInRange("explosivesDecoyGrenadeRadius", 1.5, 1.0, Double.MAX_VALUE);
        // Damage multipliers scale a base damage. With a 0.1 floor, a multiplier can weaken the
        // damage but not zero it out; for example, 0.4 applied to a base of 10 would give 4.
        this.explosivesDecoyGrenadeDamageMultiplier = BUILDER.comment("Multiplies the base damage given by the decoy grenade explosion")
                .defineInRange("explosivesDecoyGrenadeDamageMultiplier", 0.4, 0.1, Double.MAX_VALUE);
        // Uses the same 500 default and 50 floor as the gas and smoke grenade deactivation times.
        this.explosivesDecoyGrenadeTimeBeforeDeactivation = BUILDER.comment("How long before the decoy grenade deactivates automatically")
                .defineInRange("explosivesDecoyGrenadeTimeBeforeDeactivation", 500.0, 50.0, Double.MAX_VALUE);

        // Fire Grenade
        this.explosiveFireGrenadeRadius = BUILDER.comment("The explosion radius, it tells how big the fire ball should be for Fire Grenades")
                .defineInRange("explosiveFireGrenadeRadius", 5.0, 1.0, Double.MAX_VALUE);

        // Frag Grenade
        this.explosivesFragGrenadeRadius = BUILDER.comment("The explosion radius, it tells how big the explosion should be for Frag Grenades")
                .defineInRange("explosivesFragGrenadeRadius", 4.0, 1.0, Double.MAX_VALUE);
        // The default of 1.0 leaves frag damage at its base value; the 0.1 floor still allows
        // lowering it.
        this.explosivesFragGrenadeDamageMultiplier = BUILDER.comment("Multiplies the base damage given by the frag grenade explosion")
                .defineInRange("explosivesFragGrenadeDamageMultiplier", 1.0, 0.1, Double.MAX_VALUE);
        // The timed explosives share a 5.0 minimum delay. Defaults are 60 for the frag grenade,
        // 160 for the pipe bomb and 40 for the flash grenade.
        this.explosivesFragGrenadeTimeBeforeExplosion = BUILDER.comment("How long before the frag grenade explodes")
                .defineInRange("explosivesFragGrenadeTimeBeforeExplosion", 60.0, 5.0, Double.MAX_VALUE);

        // Pipe Bomb
        this.explosivesPipeBombRadius = BUILDER.comment("The explosion radius, it tells how big the explosion should be for Pipe Bombs")
                .defineInRange("explosivesPipeBombRadius", 4.0, 1.0, Double.MAX_VALUE);
        // The 0.8 default gives 80 percent of base damage, for example 8 from a base of 10.
        this.explosivesPipeBombDamageMultiplier = BUILDER.comment("Multiplies the base damage given by the pipe bomb explosion")
                .defineInRange("explosivesPipeBombDamageMultiplier", 0.8, 0.1, Double.MAX_VALUE);
        // At 160, this is the longest default delay among the timed explosives, with the same 5.0
        // minimum.
        this.explosivesPipeBombTimeBeforeExplosion = BUILDER.comment("How long before the pipe bomb explodes")
                .defineInRange("explosivesPipeBombTimeBeforeExplosion", 160.0, 5.0, Double.MAX_VALUE);

        // Smoke Grenade
        this.explosivesSmokeGrenadeRadius = BUILDER.comment("The smoke cloud radius, it tells how big the smoke should be for Smoke Grenades")
                .defineInRange("explosivesSmokeGrenadeRadius", 1.5, 0.1F, Double.MAX_VALUE);
        // Uses the same 500 default and 50 floor as the gas and decoy grenade deactivation times.
        this.explosivesSmokeGrenadeTimeBeforeDeactivation = BUILDER.comment("How long before the smoke grenade deactivates automatically")
                .defineInRange("explosivesSmokeGrenadeTimeBeforeDeactivation", 500.0, 50.0, Double.MAX_VALUE);

        // Flash Grenade
        this.explosivesFlashRadius = BUILDER.comment("The flash radius, it tells how big the flash should be for Flash Grenades")
                .defineInRange("explosivesFlashRadius", 50.0, 1.0, Double.MAX_VALUE);
        // At 40, this is the shortest default delay among the timed explosives.
        this.explosivesFlashGrenadeTimeBeforeExplosion = BUILDER.comment("How long before the flash grenade activates")
                .defineInRange("explosivesFlashGrenadeTimeBeforeExplosion", 40.0, 5.0, Double.MAX_VALUE);
        // Defaults to 5.0 with a 1.0 floor, far shorter than the 500 used by the cloud grenades.
        this.explosivesFlashGrenadeTimeBeforeDeactivation = BUILDER.comment("How long before the flash grenade deactivates")
                .defineInRange("explosivesFlashGrenadeTimeBeforeDeactivation", 5.0, 1.0, Double.MAX_VALUE);

        // C4
        this.explosivesC4Radius = BUILDER.comment("The explosion radius, it tells how big the c4 explosion should be")
                .defineInRange("explosivesC4Radius", 4.0, 1.0, Double.MAX_VALUE);
        // Unlike the other damage multipliers, the minimum equals the default of 1.0, so C4 damage
        // can be raised but not lowered below base.
        this.explosivesC4DamageMultiplier = BUILDER.comment("Multiplies the base damage given by the c4 explosion")
                .defineInRange("explosivesC4DamageMultiplier", 1.0, 1.0, Double.MAX_VALUE);
        // A probability in 0..1, not a percent. If rolled once per full hour as described, 0.15
        // comes up in about 15 of every 100 hours.
        this.customTraderSpawnChance = BUILDER.comment("Chance that the custom trader spawns at each full real-world hour")
                .defineInRange("customTraderSpawnChance", 0.15, 0.0, 1.0);
        // Accepts any non-negative factor. If applied as a plain product as described, the default
        // 2.0 turns the 0.15 trader chance and the 0.1 event chance into 0.30 and 0.20 inside the
        // window, and a large factor could push a product above 1.
        this.weekendEventTraderChanceMultiplier = BUILDER.comment("Multiplier applied to global-event and custom-trader spawn chances from Friday 18:00 until Sunday 22:00 in the server's local timezone")
                .defineInRange("weekendEventTraderChanceMultiplier", 2.0, 0.0, Double.MAX_VALUE);
        // A chance per half-hour. By its description, 0.4 means about two in five half-hours
        // select a drop, or roughly 0.8 drops per hour on average.
        this.supplyDropEventChance = BUILDER.comment("Chance that a Supply Drop event is selected at each real-world half-hour")
                .defineInRange("supplyDropEventChance", 0.4, 0.0, 1.0);
        // With the 1..5 bounds, 1 rolls each table once and the default 2 rolls it twice, per its
        // description.
        this.supplyDropLootMultiplier = BUILDER.comment("How many times each supply drop rolls its complete loot table. Higher values make every supply drop more replenished")
                .defineInRange("supplyDropLootMultiplier", 2, 1, 5);
        // By the descriptions, this chance decides whether any global event happens, and the three
        // multiplier chances below choose which one. At defaults, a 2x event comes up in about 0.1
        // × 0.7 = 7 percent of full hours.
        this.hourlyEventChance = BUILDER.comment("Chance that a global event becomes a candidate at each full real-world hour")
                .defineInRange("hourlyEventChance", 0.1, 0.0, 1.0);
        this.hourlyEventDoubleMultiplierChance = BUILDER.comment("Selection probability for a 2x hourly event")
                .defineInRange("hourlyEventDoubleMultiplierChance", 0.7, 0.0, 1.0);
        // Following the same reading, a 3x event at defaults comes up in about 0.1 × 0.2 = 2
        // percent of full hours.
        this.hourlyEventTripleMultiplierChance = BUILDER.comment("Selection probability for a 3x hourly event")
                .defineInRange("hourlyEventTripleMultiplierChance", 0.2, 0.0, 1.0);
        // A 4x event at defaults comes up in about 0.1 × 0.1 = 1 percent of full hours.
        this.hourlyEventQuadrupleMultiplierChance = BUILDER.comment("Selection probability for a 4x hourly event")
                .defineInRange("hourlyEventQuadrupleMultiplierChance", 0.1, 0.0, 1.0);
        // Unlike most double entries here, this one has a finite cap of 20.0; its floor is 0.1 and
        // its default 5.0.
        this.flyC4AttackSpeedMultiplier = BUILDER.comment("Movement speed used by armed Flies while attacking a Binocular target")
                .defineInRange("flyC4AttackSpeedMultiplier", 5.0, 0.1, 20.0);


        // Bleeding
        this.bleedingParticleTickRate = BUILDER.comment("Tick interval between infection particle spawns")
                .defineInRange("bleedingParticleTickRate", 4, 1, Integer.MAX_VALUE);
        // Paired with bleedingParticleTickRate, the defaults give one particle every 4 ticks,
        // which is 5 per second at 20 ticks a second.
        this.bleedingParticleCount = BUILDER.comment("How many infection particles to spawn")
                .defineInRange("bleedingParticleCount", 1, 1, Integer.MAX_VALUE);

        // Infection
        this.infectionParticleTickRate = BUILDER.comment("Tick interval between infection particle spawns")
                .defineInRange("infectionParticleTickRate", 4, 1, Integer.MAX_VALUE);
        // The defaults give one particle every 4 ticks, the same 5 per second as bleeding.
        this.infectionParticleCount = BUILDER.comment("How many infection particles to spawn")
                .defineInRange("infectionParticleCount", 1, 1, Integer.MAX_VALUE);

        // Particles Regeneration
        this.regenerationParticleTickRate = BUILDER.comment("Tick interval between infection particle spawns")
                .defineInRange("regenerationParticleTickRate", 40, 1, Integer.MAX_VALUE);
        // Spawns far less often than the other two: one particle every 40 ticks, or about every 2
        // seconds.
        this.regenerationParticleCount = BUILDER.comment("How many infection particles to spawn")
                .defineInRange("regenerationParticleCount", 1, 1, Integer.MAX_VALUE);

        // An upper limit per interaction with a minimum of 1, so the configured maximum is never
        // zero.
        this.pickupBlockAmount = BUILDER.comment("Maximum items received from interacting with stick or rock blocks")
                .defineInRange("pickupBlockAmount", 4, 1, Integer.MAX_VALUE);
        // The minimum of 1 means a break that applies this value always costs at least one
        // durability point.
        this.toolDamageOnBreak = BUILDER.comment("How much durability damage the tool takes when breaking a block")
                .defineInRange("toolDamageOnBreak", 1, 1, Integer.MAX_VALUE);
        // Bounded to 1..8 blocks. A file value outside that range does not stay as written after
        // loading.
        this.campfireHealRadius = BUILDER.comment("Radius around a lit campfire in which entities receive regeneration effect")
                .defineInRange("campfireHealRadius", 3, 1, 8);
        // 1800 seconds is 30 minutes per Split Log, thirty times the 60-second Base Furnace time
        // below.
        this.baseCampfireBurnTimeSeconds = BUILDER.comment("Seconds required for a Base Campfire to turn one Split Log into Charcoal")
                .defineInRange("baseCampfireBurnTimeSeconds", 1800, 1, Integer.MAX_VALUE);
        this.baseFurnaceBurnTimeSeconds = BUILDER.comment("Seconds required for a Base Furnace to turn one Split Log into Charcoal")
                .defineInRange("baseFurnaceBurnTimeSeconds", 60, 1, Integer.MAX_VALUE);
        // Capped at 64. With the default of 10, 64 Metal holds 6 full batches with 4 Metal left
        // over.
        this.baseFurnaceMetalRequired = BUILDER.comment("Amount of Metal required to produce one Metal Ingot in a Base Furnace")
                .defineInRange("baseFurnaceMetalRequired", 10, 1, 64);
        // At defaults, turning 10 Metal into one ingot takes 120 seconds, or 2 minutes, of
        // burning.
        this.baseFurnaceMetalIngotProcessSeconds = BUILDER.comment("Burning time in seconds required to convert one Metal batch into one Metal Ingot")
                .defineInRange("baseFurnaceMetalIngotProcessSeconds", 120, 1, Integer.MAX_VALUE);
        // Counted per container, so one canteen load takes 60 seconds at the default.
        this.waterPumpProcessSeconds = BUILDER.comment("Seconds required for a Water Pump to process one full container")
                .defineInRange("waterPumpProcessSeconds", 60, 1, Integer.MAX_VALUE);
        // The default capacity of 1000 holds ten canteen loads at the default 100 each.
        this.waterPumpCapacity = BUILDER.comment("Maximum Water stored by a Water Pump")
                .defineInRange("waterPumpCapacity", 1000, 1, Integer.MAX_VALUE);
        // The minimum of 0 lets rain collection be switched off. The default of 2 per 10 seconds
        // is 12 per minute.
        this.waterPumpRainWaterAmount = BUILDER.comment("Water collected from rain every 10 seconds")
                .defineInRange("waterPumpRainWaterAmount", 2, 0, Integer.MAX_VALUE);
        // The snow default of 1 per 10 seconds is 6 per minute, half the rain rate.
        this.waterPumpSnowWaterAmount = BUILDER.comment("Water collected from snow every 10 seconds")
                .defineInRange("waterPumpSnowWaterAmount", 1, 0, Integer.MAX_VALUE);
        // Counted per minute, unlike rain and snow. At 10 per minute, an empty pump reaches the
        // default 1000 capacity in 100 minutes.
        this.waterPumpFreeWaterAmount = BUILDER.comment("Water generated by a free-standing Water Pump every minute")
                .defineInRange("waterPumpFreeWaterAmount", 10, 0, Integer.MAX_VALUE);
        // Drink values default to 100, 70, 20 and 10. Each has a minimum of 1, so processing a
        // drink always adds some Water.
        this.waterCanteenWaterValue = BUILDER.comment("Water added when one Water Canteen is processed")
                .defineInRange("waterCanteenWaterValue", 100, 1, Integer.MAX_VALUE);
        this.waterFlaskWaterValue = BUILDER.comment("Water added when one Water Flask is processed")
                .defineInRange("waterFlaskWaterValue", 70, 1, Integer.MAX_VALUE);
        this.milkCartonWaterValue = BUILDER.comment("Water added when one Milk Carton is processed")
                .defineInRange("milkCartonWaterValue", 20, 1, Integer.MAX_VALUE);
        // At defaults, ten of these drinks add as much Water as one canteen.
        this.otherDrinksWaterValue = BUILDER.comment("Water added when one other drink is processed")
                .defineInRange("otherDrinksWaterValue", 10, 1, Integer.MAX_VALUE);
        // The minimum of 0 lets placement cost no Water. At the default of 10 per unit, placing 5
        // units costs 50.
        this.concretePlacementWaterPerUnit = BUILDER.comment("Water required to place each Concrete unit")
                .defineInRange("concretePlacementWaterPerUnit", 10, 0, Integer.MAX_VALUE);
        // By its description, fractions carry over. At 0.2 per unit, one unit uses one Water every
        // 5 intervals, which is every 5 hours at the 60-minute default, and 10 units use 2 Water
        // per interval.
        this.concreteWaterPerUnitPerInterval = BUILDER.comment("Water consumed by each Concrete unit per payment interval; fractions accumulate until one whole Water is used")
                .defineInRange("concreteWaterPerUnitPerInterval", 0.2, 0.0, Double.MAX_VALUE);
        // The minimum of 1 minute rules out a zero-length payment interval.
        this.concreteWaterIntervalMinutes = BUILDER.comment("Minutes between Concrete Water payments")
                .defineInRange("concreteWaterIntervalMinutes", 60, 1, Integer.MAX_VALUE);
        // Defaults to 24 hours. A value of 1 would, by its description, destroy full-health
        // Concrete after one waterless hour.
        this.concreteWaterStarvationDestroyHours = BUILDER.comment("Waterless hours required to destroy full-health Concrete")
                .defineInRange("concreteWaterStarvationDestroyHours", 24, 1, Integer.MAX_VALUE);
        // 20 ticks is one check per second at Minecraft's standard 20 ticks per second.
        this.concreteWaterCheckIntervalTicks = BUILDER.comment("Ticks between scheduled Concrete Water checks")
                .defineInRange("concreteWaterCheckIntervalTicks", 20, 1, Integer.MAX_VALUE);
        // Counted in real-world minutes, so 30 means half an hour of wall-clock time.
        this.customTraderLifetimeMinutes = BUILDER.comment("Real-world lifetime of a custom trader in minutes")
                .defineInRange("customTraderLifetimeMinutes", 30, 1, Integer.MAX_VALUE);
        // 0 is accepted; by its description, a cap of 0 leaves room for no active trader.
        this.customTraderMaxActive = BUILDER.comment("Maximum number of active custom traders")
                .defineInRange("customTraderMaxActive", 1, 0, Integer.MAX_VALUE);
        // Defaults to 6 offers, and 0 is permitted by the range.
        this.customTraderMaxOffers = BUILDER.comment("Maximum number of offers selected for each custom trader")
                .defineInRange("customTraderMaxOffers", 6, 0, Integer.MAX_VALUE);
        // Higher multipliers run shorter by default: 60, 45 and 30 minutes for 2x, 3x and 4x.
        this.hourlyEventDoubleDurationMinutes = BUILDER.comment("Duration in minutes of a 2x hourly event")
                .defineInRange("hourlyEventDoubleDurationMinutes", 60, 1, Integer.MAX_VALUE);
        this.hourlyEventTripleDurationMinutes = BUILDER.comment("Duration in minutes of a 3x hourly event")
                .defineInRange("hourlyEventTripleDurationMinutes", 45, 1, Integer.MAX_VALUE);
        this.hourlyEventQuadrupleDurationMinutes = BUILDER.comment("Duration in minutes of a 4x hourly event")
                .defineInRange("hourlyEventQuadrupleDurationMinutes", 30, 1, Integer.MAX_VALUE);
        //Vanishing
        this.seeVanishedPermissionLevel = BUILDER.comment("What op permission level should be the requirement for being able to see vanished players")
                .defineInRange("seeVanishedPermissionLevel", -1, -1, 4);
        // Defaults to a 12-block radius; 0 is accepted.
        this.baseBlockedBlockRadius = BUILDER.comment("Radius in which the base center cannot be placed near blocked blocks")
                .defineInRange("baseBlockedBlockRadius", 12, 0, Integer.MAX_VALUE);
        // 256 blocks is 16 chunks of 16 blocks each.
        this.baseSpecialRenderDistance = BUILDER.comment("Render distance in blocks for the Base Center decorations, Water Pump, Base Chest, Wood Sign and Sleeping Bag")
                .defineInRange("baseSpecialRenderDistance", 256, 0, Integer.MAX_VALUE);
        // The caps are counts of tracked blocks, and 0 is accepted for each. Sulfur's default of
        // 20 is far below metal at 2000, rock at 1000 and stick at 700.
        this.sulfurOreWorldCap = BUILDER.comment("Maximum tracked Sulfur Ore blocks across the quarry biome")
                .defineInRange("sulfurOreWorldCap", 20, 0, Integer.MAX_VALUE);
        this.metalOreWorldCap = BUILDER.comment("Maximum tracked Metal Ore blocks across the world")
                .defineInRange("metalOreWorldCap", 2000, 0, Integer.MAX_VALUE);
        this.rockWorldCap = BUILDER.comment("Maximum tracked Rock blocks across the world")
                .defineInRange("rockWorldCap", 1000, 0, Integer.MAX_VALUE);
        this.stickWorldCap = BUILDER.comment("Maximum tracked Stick blocks across the world")
                .defineInRange("stickWorldCap", 700, 0, Integer.MAX_VALUE);
        // Bounded to 1..32 chunks per tick. At the default of 1 and 20 ticks a second, a 400-chunk
        // scan takes about 20 seconds.
        this.resourceMapScanChunksPerTick = BUILDER.comment("Chunks loaded and scanned per server tick during an explicit map-resource scan")
                .defineInRange("resourceMapScanChunksPerTick", 1, 1, 32);
        // Measured in hours of online playtime, with a default of 3; 0 is accepted.
        this.newbieProtection = BUILDER.comment("Online playtime hours during which genuinely new players cannot deal or receive PvP and raid damage")
                .defineInRange("newbieProtection", 3, 0, Integer.MAX_VALUE);
        // 100 ticks is 5 seconds per player, and the range of 20..72000 spans 1 second to 1 hour.
        // The underscore in 72_000 is only a Java digit separator.
        this.itemTrackingPlayerScanIntervalTicks = BUILDER.comment("Ticks between low-cost tracking reconciliations for each online player")
                .defineInRange("itemTrackingPlayerScanIntervalTicks", 100, 20, 72_000);

        // Closes values. The builder's path is now back where the constructor began, so the caller
        // can build the spec or add more entries.
        BUILDER.pop();
    }
}
