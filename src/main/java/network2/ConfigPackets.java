/*
 * Copies the server's raiding settings into one flat record. It sends them as a fixed sequence of
 * primitives and installs them on the client as RaidBalance's provider. createRaidConfigSync reads
 * each config value, encode writes them in component order, and decode reads them back in that
 * same order. handle then swaps the provider on the client's main thread. The wire carries no
 * field names, count or version. Adding or moving a setting therefore means changing the record
 * components, createRaidConfigSync, encode and decode at the same position.
 */
package network2;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import com.lorvolia.mod.config.RaidServerConfig;
import raid.damage.RaidBalance;

/**
 * Server -> Client, on login: the raiding settings of addons-raiding.toml that the client's own
 * damage, HP, shield and timing displays read. On the client RaidBalance takes its values from
 * the last packet received instead of the local config.
 */
public record ConfigPackets(
        boolean baseFriendlyFire,
        double grenadeDamage,
        double c4Damage,
        double pipeBombDamage,
        double distanceFalloff,
        double minimumExplosionDamage,
        double standardMultiplier,
        double woodMultiplier,
        double stoneMultiplier,
        double metalMultiplier,
        double concreteMultiplier,
        int baseCenterBaseHp,
        int baseCenterDecayDays,
        int blockDestructionMinutes,
        int siegeDurationSeconds,
        int recoveringDurationSeconds,
        double siegeLadderHp,
        int siegeLadderDecayDelaySeconds,
        int siegeLadderDecayDurationSeconds,
        int siegeLadderDecayIntervalTicks,
        int automaticRepairIntervalTicks,
        double automaticRepairPercent,
        double baseBlockRepairResourceMultiplier,
        double baseCenterBonusCostPercentPer50Hp,
        int beginnerShieldInitialDurationHours,
        int weeklyShieldPeriodDays,
        double decoyGrenadeDamage,
        int normalShieldDurationHours,
        int premiumShieldDurationHours,
        int weeklyShieldLimit,
        int normalShieldWeeklyCost,
        int premiumShieldWeeklyCost,
        int sleepingBagMaximumPerPlayer,
        int sleepingBagCooldownSeconds,
        int woodHammerRepairDurabilityCost,
        int woodHammerUpgradeDurabilityCost,
        int woodHammerActionDurationSeconds,
        int stoneHammerRepairDurabilityCost,
        int stoneHammerUpgradeDurabilityCost,
        int stoneHammerActionDurationSeconds,
        int metalHammerRepairDurabilityCost,
        int metalHammerUpgradeDurabilityCost,
        int metalHammerActionDurationSeconds,
        int concreteHammerRepairDurabilityCost,
        int concreteHammerUpgradeDurabilityCost,
        int concreteHammerActionDurationSeconds,
        int defaultBlockHp,
        int offlineRaidProtectionDelaySeconds,
        double offlineRaidProtectionHpMultiplier,
        int campfireHp,
        int furnaceHp,
        int waterPumpHp,
        int woodChestHp,
        int woodDoorHp,
        int woodFenceHp,
        int woodFenceGateHp,
        int wiredFenceHp,
        int woodSignHp,
        int cfmStrippedOakMailBoxHp,
        int cfmStrippedSpruceChairHp,
        int sleepingBagHp,
        int metalDoorHp,
        int steelDoorHp,
        int woodBlockHp,
        int stoneBlockHp,
        int sandbagBlockHp,
        int metalBlockHp,
        int concreteBlockHp,
        double c4DamageReach,
        double grenadeDamageReach,
        double blockHpContributionPercent) {

    /**
     * A snapshot of the server's current raiding settings.
     */
    public static ConfigPackets createRaidConfigSync() {
        // Arguments are matched to components by position only. Swapping two entries of the same
        // type, such as two HP ints, still compiles but silently exchanges their values on both
        // sides.
        return new ConfigPackets(
                RaidServerConfig.BASE_FRIENDLY_FIRE.get(),
                RaidServerConfig.GRENADE_DAMAGE.get(),
                RaidServerConfig.C4_DAMAGE.get(),
                RaidServerConfig.PIPE_BOMB_DAMAGE.get(),
                RaidServerConfig.DISTANCE_FALLOFF.get(),
                RaidServerConfig.MINIMUM_EXPLOSION_DAMAGE.get(),
                RaidServerConfig.STANDARD_MULTIPLIER.get(),
                RaidServerConfig.WOOD_MULTIPLIER.get(),
                RaidServerConfig.STONE_MULTIPLIER.get(),
                RaidServerConfig.METAL_MULTIPLIER.get(),
                RaidServerConfig.CONCRETE_MULTIPLIER.get(),
                RaidServerConfig.BASE_CENTER_BASE_HP.get(),
                RaidServerConfig.BASE_CENTER_DECAY_DAYS.get(),
                RaidServerConfig.BLOCK_DESTRUCTION_MINUTES.get(),
                RaidServerConfig.SIEGE_DURATION_SECONDS.get(),
                RaidServerConfig.RECOVERING_DURATION_SECONDS.get(),
                RaidServerConfig.SIEGE_LADDER_HP.get(),
                RaidServerConfig.SIEGE_LADDER_DECAY_DELAY_SECONDS.get(),
                RaidServerConfig.SIEGE_LADDER_DECAY_DURATION_SECONDS.get(),
                RaidServerConfig.SIEGE_LADDER_DECAY_INTERVAL_TICKS.get(),
                RaidServerConfig.AUTOMATIC_REPAIR_INTERVAL_TICKS.get(),
                RaidServerConfig.AUTOMATIC_REPAIR_PERCENT.get(),
                RaidServerConfig.BASE_BLOCK_REPAIR_RESOURCE_MULTIPLIER.get(),
                RaidServerConfig.BASE_CENTER_BONUS_COST_PERCENT_PER_50_HP.get(),
                RaidServerConfig.BEGINNER_SHIELD_INITIAL_DURATION_HOURS.get(),
                RaidServerConfig.WEEKLY_SHIELD_PERIOD_DAYS.get(),
                RaidServerConfig.DECOY_GRENADE_DAMAGE.get(),
                RaidServerConfig.NORMAL_SHIELD_DURATION_HOURS.get(),
                RaidServerConfig.PREMIUM_SHIELD_DURATION_HOURS.get(),
                RaidServerConfig.WEEKLY_SHIELD_LIMIT.get(),
                RaidServerConfig.NORMAL_SHIELD_WEEKLY_COST.get(),
                RaidServerConfig.PREMIUM_SHIELD_WEEKLY_COST.get(),
                RaidServerConfig.SLEEPING_BAG_MAXIMUM_PER_PLAYER.get(),
                RaidServerConfig.SLEEPING_BAG_COOLDOWN_SECONDS.get(),
                RaidServerConfig.WOOD_HAMMER_REPAIR_DURABILITY_COST.get(),
                RaidServerConfig.WOOD_HAMMER_UPGRADE_DURABILITY_COST.get(),
                RaidServerConfig.WOOD_HAMMER_ACTION_DURATION_SECONDS.get(),
                RaidServerConfig.STONE_HAMMER_REPAIR_DURABILITY_COST.get(),
                RaidServerConfig.STONE_HAMMER_UPGRADE_DURABILITY_COST.get(),
                RaidServerConfig.STONE_HAMMER_ACTION_DURATION_SECONDS.get(),
                RaidServerConfig.METAL_HAMMER_REPAIR_DURABILITY_COST.get(),
                RaidServerConfig.METAL_HAMMER_UPGRADE_DURABILITY_COST.get(),
                RaidServerConfig.METAL_HAMMER_ACTION_DURATION_SECONDS.get(),
                RaidServerConfig.CONCRETE_HAMMER_REPAIR_DURABILITY_COST.get(),
                RaidServerConfig.CONCRETE_HAMMER_UPGRADE_DURABILITY_COST.get(),
                RaidServerConfig.CONCRETE_HAMMER_ACTION_DURATION_SECONDS.get(),
                RaidServerConfig.DEFAULT_BLOCK_HP.get(),
                RaidServerConfig.OFFLINE_RAID_PROTECTION_DELAY_SECONDS.get(),
                RaidServerConfig.OFFLINE_RAID_PROTECTION_HP_MULTIPLIER.get(),
                RaidServerConfig.CAMPFIRE_HP.get(),
                RaidServerConfig.FURNACE_HP.get(),
                RaidServerConfig.WATER_PUMP_HP.get(),
                RaidServerConfig.WOOD_CHEST_HP.get(),
                RaidServerConfig.WOOD_DOOR_HP.get(),
                RaidServerConfig.WOOD_FENCE_HP.get(),
                RaidServerConfig.WOOD_FENCE_GATE_HP.get(),
                RaidServerConfig.WIRED_FENCE_HP.get(),
                RaidServerConfig.WOOD_SIGN_HP.get(),
                RaidServerConfig.CFM_STRIPPED_OAK_MAIL_BOX_HP.get(),
                RaidServerConfig.CFM_STRIPPED_SPRUCE_CHAIR_HP.get(),
                RaidServerConfig.SLEEPING_BAG_HP.get(),
                RaidServerConfig.METAL_DOOR_HP.get(),
                RaidServerConfig.STEEL_DOOR_HP.get(),
                RaidServerConfig.WOOD_BLOCK_HP.get(),
                RaidServerConfig.STONE_BLOCK_HP.get(),
                RaidServerConfig.SANDBAG_BLOCK_HP.get(),
                RaidServerConfig.METAL_BLOCK_HP.get(),
                RaidServerConfig.CONCRETE_BLOCK_HP.get(),
                RaidServerConfig.C4_DAMAGE_REACH.get(),
                RaidServerConfig.GRENADE_DAMAGE_REACH.get(),
                RaidServerConfig.BLOCK_HP_CONTRIBUTION_PERCENT.get());
    }

    // Layout: one boolean byte, 19 doubles as 8-byte bit patterns and 51 four-byte ints, so 1 +
    // 152 + 204 = 357 bytes. Nothing marks where a field starts, so decode must consume exactly
    // this sequence.
    public static void encode(ConfigPackets msg, FriendlyByteBuf buf) {
        // The boolean takes one byte at offset 0, so the first double starts at offset 1.
        buf.writeBoolean(msg.baseFriendlyFire);
        // Each double goes out as its 64-bit pattern rather than as text. A value such as 0.1
        // therefore reaches the client bit for bit, with no rounding. These ten doubles fill bytes
        // 1 to 80.
        buf.writeLong(Double.doubleToLongBits(msg.grenadeDamage));
        buf.writeLong(Double.doubleToLongBits(msg.c4Damage));
        buf.writeLong(Double.doubleToLongBits(msg.pipeBombDamage));
        buf.writeLong(Double.doubleToLongBits(msg.distanceFalloff));
        buf.writeLong(Double.doubleToLongBits(msg.minimumExplosionDamage));
        buf.writeLong(Double.doubleToLongBits(msg.standardMultiplier));
        buf.writeLong(Double.doubleToLongBits(msg.woodMultiplier));
        buf.writeLong(Double.doubleToLongBits(msg.stoneMultiplier));
        buf.writeLong(Double.doubleToLongBits(msg.metalMultiplier));
        buf.writeLong(Double.doubleToLongBits(msg.concreteMultiplier));
        // The type switches from double to int here. Five 4-byte ints fill bytes 81 to 100, and
        // decode has to switch from readLong to readInt at the same place.
        buf.writeInt(msg.baseCenterBaseHp);
        buf.writeInt(msg.baseCenterDecayDays);
        buf.writeInt(msg.blockDestructionMinutes);
        buf.writeInt(msg.siegeDurationSeconds);
        buf.writeInt(msg.recoveringDurationSeconds);
        // A lone double between two int runs, at bytes 101 to 108. Writing it as an int would
        // shift every later field by 4 bytes.
        buf.writeLong(Double.doubleToLongBits(msg.siegeLadderHp));
        // Four ints, bytes 109 to 124.
        buf.writeInt(msg.siegeLadderDecayDelaySeconds);
        buf.writeInt(msg.siegeLadderDecayDurationSeconds);
        buf.writeInt(msg.siegeLadderDecayIntervalTicks);
        buf.writeInt(msg.automaticRepairIntervalTicks);
        // Three doubles, bytes 125 to 148.
        buf.writeLong(Double.doubleToLongBits(msg.automaticRepairPercent));
        buf.writeLong(Double.doubleToLongBits(msg.baseBlockRepairResourceMultiplier));
        buf.writeLong(Double.doubleToLongBits(msg.baseCenterBonusCostPercentPer50Hp));
        // Two ints, bytes 149 to 156.
        buf.writeInt(msg.beginnerShieldInitialDurationHours);
        buf.writeInt(msg.weeklyShieldPeriodDays);
        // A single double, bytes 157 to 164.
        buf.writeLong(Double.doubleToLongBits(msg.decoyGrenadeDamage));
        // Seven ints, bytes 165 to 192.
        buf.writeInt(msg.normalShieldDurationHours);
        buf.writeInt(msg.premiumShieldDurationHours);
        buf.writeInt(msg.weeklyShieldLimit);
        buf.writeInt(msg.normalShieldWeeklyCost);
        buf.writeInt(msg.premiumShieldWeeklyCost);
        buf.writeInt(msg.sleepingBagMaximumPerPlayer);
        buf.writeInt(msg.sleepingBagCooldownSeconds);
        // Twelve ints in groups of three per hammer material: repair cost, upgrade cost and action
        // duration, for wood, stone, metal and concrete in that order. They fill bytes 193 to 240.
        buf.writeInt(msg.woodHammerRepairDurabilityCost);
        buf.writeInt(msg.woodHammerUpgradeDurabilityCost);
        buf.writeInt(msg.woodHammerActionDurationSeconds);
        buf.writeInt(msg.stoneHammerRepairDurabilityCost);
        buf.writeInt(msg.stoneHammerUpgradeDurabilityCost);
        buf.writeInt(msg.stoneHammerActionDurationSeconds);
        buf.writeInt(msg.metalHammerRepairDurabilityCost);
        buf.writeInt(msg.metalHammerUpgradeDurabilityCost);
        buf.writeInt(msg.metalHammerActionDurationSeconds);
        buf.writeInt(msg.concreteHammerRepairDurabilityCost);
        buf.writeInt(msg.concreteHammerUpgradeDurabilityCost);
        buf.writeInt(msg.concreteHammerActionDurationSeconds);
        // Two ints, bytes 241 to 248.
        buf.writeInt(msg.defaultBlockHp);
        buf.writeInt(msg.offlineRaidProtectionDelaySeconds);
        // A single double, bytes 249 to 256.
        buf.writeLong(Double.doubleToLongBits(msg.offlineRaidProtectionHpMultiplier));
        // Nineteen per-block HP ints, bytes 257 to 332. They are all the same type, so a
        // reordering here would not break decoding; it would just assign HP values to the wrong
        // blocks.
        buf.writeInt(msg.campfireHp);
        buf.writeInt(msg.furnaceHp);
        buf.writeInt(msg.waterPumpHp);
        buf.writeInt(msg.woodChestHp);
        buf.writeInt(msg.woodDoorHp);
        buf.writeInt(msg.woodFenceHp);
        buf.writeInt(msg.woodFenceGateHp);
        buf.writeInt(msg.wiredFenceHp);
        buf.writeInt(msg.woodSignHp);
        buf.writeInt(msg.cfmStrippedOakMailBoxHp);
        buf.writeInt(msg.cfmStrippedSpruceChairHp);
        buf.writeInt(msg.sleepingBagHp);
        buf.writeInt(msg.metalDoorHp);
        buf.writeInt(msg.steelDoorHp);
        buf.writeInt(msg.woodBlockHp);
        buf.writeInt(msg.stoneBlockHp);
        buf.writeInt(msg.sandbagBlockHp);
        buf.writeInt(msg.metalBlockHp);
        buf.writeInt(msg.concreteBlockHp);
        // The last three doubles fill bytes 333 to 356, which ends the payload at 357 bytes.
        buf.writeLong(Double.doubleToLongBits(msg.c4DamageReach));
        buf.writeLong(Double.doubleToLongBits(msg.grenadeDamageReach));
        buf.writeLong(Double.doubleToLongBits(msg.blockHpContributionPercent));
    }

    // Each read is an argument of the constructor, and Java evaluates arguments left to right, so
    // the nth read fills the nth component. A buffer shorter than 357 bytes makes Netty's readInt
    // or readLong throw instead of yielding defaults.
    public static ConfigPackets decode(FriendlyByteBuf buf) {
        return new ConfigPackets(
                buf.readBoolean(),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                Double.longBitsToDouble(buf.readLong()),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                buf.readInt(),
                buf.readInt(),
                Double.longBitsToDouble(buf.readLong()),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                Double.longBitsToDouble(buf.readLong()),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()),
                Double.longBitsToDouble(buf.readLong()));
    }

    // The whole snapshot becomes the provider, so a later packet replaces every value at once
    // rather than merging with the earlier one.
    public static void handle(ConfigPackets msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the swap onto the client's main thread, so readers of RaidBalance on
        // that thread never see a provider change mid-frame.
        ctx.get().enqueueWork(() -> RaidBalance.setProvider(msg));
        ctx.get().setPacketHandled(true);
    }
}
