/*
 * Chooses a random surface spot inside a fixed square clipped by the world border and records it
 * as a pending spawn in saved data. The custom trader is spawned there once the chunk is available
 * and the surface passes checks. shouldSpawnHourly gates on config and the active-trader cap.
 * trySpawnHourly stores a spot and tries it at once, while spawnAtPendingPosition retries a stored
 * spot on later calls and picks a new one after each failed attempt. All bookkeeping lives in one
 * TraderSavedData held by the level from server.m_129783_(), and spawns and deaths are broadcast
 * in red chat and posted as events.
 */
package app.trader;

import grenade.GrenadeEntity;

import app.supply.AnnouncementScheduler;

import addons2.AddonsMod;

import app.entity.ModEntities;

import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.trader.CustomTraderDespawnedEvent;
import com.lorvolia.mod.api.event.trader.CustomTraderKilledEvent;
import com.lorvolia.mod.api.event.trader.CustomTraderSpawnedEvent;
import com.lorvolia.mod.api.event.trader.TraderDespawnReason;
import com.lorvolia.mod.api.event.trader.TraderKillerType;
import com.lorvolia.mod.api.event.trader.TraderOfferSnapshot;
import com.lorvolia.mod.config.Configuration;

import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * Schedules and executes the hourly custom trader spawn.
 * 负责每小时自定义商人生成事件的调度、落点验证、数量上限控制与全服广播。
 */
public final class TraderSpawner {
    /** 存档中注册的数据标识。 */
    private static final String SAVED_DATA_ID = "custom_traders";

    /** 商人生成坐标的范围常量；实际范围还会被世界边界进一步收窄，逻辑只负责从范围内选取随机点。 */
    public static final int MIN_SPAWN_X = -1918;
    public static final int MAX_SPAWN_X = 2046;
    public static final int MIN_SPAWN_Z = -2046;
    public static final int MAX_SPAWN_Z = 2174;

    /** 只允许在主世界生成；需要新增维度时扩展集合即可。 */
    private static final Set<ResourceKey<Level>> SPAWN_DIMENSIONS = Set.of(Level.f_46428_);

    /**
     * 判断自定义商人功能是否启用，且仍在跟踪的商人数量低于上限。
     * @param server 当前服务器实例。
     * @param nowMillis 当前时间，用于清理已到消失时间的商人。
     * @return true 表示可以执行一次出生调度。
     */
    public static boolean shouldSpawnHourly(MinecraftServer server, long nowMillis) {
        // With the feature off nothing spawns; otherwise expired traders are purged before the
        // comparison, so a cap of 2 with two live traders returns false.
        if (!Configuration.SERVER_CONFIG.allowSpawningCustomTrader.get()) {
            return false;
        }
        TraderSavedData savedData = getSavedData(server.m_129783_());
        return savedData.countActiveTraders(nowMillis) < Configuration.SERVER_CONFIG.customTraderMaxActive.get();
    }

    /**
     * 没有待定位置时随机选点并存档，随后立即尝试在该位置生成。
     * @param server 当前服务器实例。
     * @param nowMillis 当前时间，用于清理已到消失时间的商人。
     * @return true 表示本次已存档新的随机位置。
     */
    public static boolean trySpawnHourly(MinecraftServer server, long nowMillis) {
        TraderSavedData savedData = getSavedData(server.m_129783_());
        // An existing pending spot is left for spawnAtPendingPosition, and no second spot is
        // chosen.
        if (savedData.hasPendingSpawn()) {
            return false;
        }

        // The first dimension that is loaded and yields a position wins; if none does, the hour is
        // skipped.
        for (ResourceKey<Level> dimension : SPAWN_DIMENSIONS) {
            ServerLevel level = server.m_129880_(dimension);
            if (level == null) {
                continue;
            }
            BlockPos spawnPos = findSpawnPosition(level);
            if (spawnPos == null) {
                continue;
            }
            // The spot is saved before the attempt, so if the chunk is unavailable it persists for
            // later calls to retry. A true result therefore means a spot was stored, not that a
            // trader appeared.
            savedData.setPendingSpawn(level.m_46472_().m_135782_(), spawnPos.m_123341_(), spawnPos.m_123343_());
            spawnAtPendingPosition(server, nowMillis);
            return true;
        }

        AddonsMod.LOGGER.info("Custom trader hourly spawn cancelled: no valid outdoor position found");
        return false;
    }

    /**
     * 待定位置所在区块已加载时尝试实际生成；位置无效或生成失败则重新选择位置，无可用位置时清除待定位置。
     * @param server 当前服务器实例。
     * @param nowMillis 当前时间，用于清理已到消失时间的商人。
     */
    public static void spawnAtPendingPosition(MinecraftServer server, long nowMillis) {
        TraderSavedData savedData = getSavedData(server.m_129783_());
        TraderSavedData.PendingSpawn spawn = savedData.getPendingSpawn();
        if (spawn == null) {
            return;
        }

        // Rechecked here because a stored spot may be attempted long after it was chosen; failing
        // this check keeps the spot untouched.
        if (!Configuration.SERVER_CONFIG.allowSpawningCustomTrader.get()
                || savedData.countActiveTraders(nowMillis) >= Configuration.SERVER_CONFIG.customTraderMaxActive.get()) {
            return;
        }

        ResourceKey<Level> key = ResourceKey.m_135785_(Registry.f_122819_, spawn.dimension());
        ServerLevel level = server.m_129880_(key);
        // A dimension that no longer resolves drops the pending spot.
        if (level == null) {
            savedData.clearPendingSpawn();
            return;
        }

        // Block coordinates become chunk coordinates by shifting 4 bits, so x = -1918 gives chunk
        // -120; a null chunk leaves the spot for a later call.
        if (level.m_7726_().m_7131_(spawn.x() >> 4, spawn.z() >> 4) == null) {
            return;
        }
        // Only x and z are stored, so the height is read from the MOTION_BLOCKING_NO_LEAVES
        // heightmap at attempt time.
        int spawnY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.x(), spawn.z());
        BlockPos spawnPos = new BlockPos(spawn.x(), spawnY, spawn.z());
        if (isValidSpawnPos(level, spawnPos) && spawnTrader(server, level, savedData, spawnPos, nowMillis)) {
            savedData.clearPendingSpawn();
            return;
        }

        // Any failure replaces the spot with a fresh random one for the next call rather than
        // retrying it; the spot is cleared only when the border leaves no room.
        BlockPos replacement = findSpawnPosition(level);
        if (replacement == null) {
            savedData.clearPendingSpawn();
        } else {
            savedData.setPendingSpawn(level.m_46472_().m_135782_(), replacement.m_123341_(), replacement.m_123343_());
        }
    }

    private static boolean spawnTrader(MinecraftServer server, ServerLevel level, TraderSavedData savedData,
            BlockPos spawnPos, long nowMillis) {
        CustomTrader trader = ModEntities.CUSTOM_TRADER.get().m_20615_(level);
        if (trader == null) {
            return false;
        }
        // Centred on the block, with a random yaw from 0 to 360 degrees.
        trader.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D,
                level.f_46441_.nextFloat() * 360.0F, 0.0F);
        // If either check fails, the trader is never added and the caller picks another spot.
        if (!level.m_45786_(trader) || level.m_46855_(trader.m_142469_())) {
            return false;
        }
        // Runs before the trader is added and before its despawn timestamp and offers are read for
        // tracking and the event.
        trader.initializeCustomTrader(nowMillis);
        if (!level.m_7967_(trader)) {
            return false;
        }
        // Tracking here and again from onTraderAdded stores the same timestamp, and trackTrader
        // ignores an unchanged value.
        savedData.trackTrader(trader.m_142081_(), trader.getDespawnTimestamp());
        AddonsEventDispatcher.post(new CustomTraderSpawnedEvent(
                server, trader.m_142081_(), level.m_46472_(), spawnPos,
                trader.getDespawnTimestamp(), trader.m_6616_().stream()
                .map(offer -> new TraderOfferSnapshot(Registry.f_122827_.m_7981_(offer.m_45368_().m_41720_()),
                        offer.m_45368_().m_41613_(), offer.m_45352_().m_41613_(),
                        offer.m_45373_()))
                .toList()));
        broadcastSpawnMessage(server, spawnPos);
        AddonsMod.LOGGER.info("Spawned custom trader {} at {} {}", trader.m_142081_(), level.m_46472_().m_135782_(), spawnPos);
        return true;
    }

    private static void broadcastSpawnMessage(MinecraftServer server, BlockPos pos) {
        Component message = new TranslatableComponent("message.custom_trader_spawn",
                pos.m_123341_(), pos.m_123343_()).m_130940_(ChatFormatting.RED);
        broadcast(server, message);
    }

    /** 商人离开时向全服发送红色提示。 */
    public static void broadcastDeparture(MinecraftServer server) {
        broadcast(server, new TranslatableComponent("message.custom_trader_departure").m_130940_(ChatFormatting.RED));
    }

    /**
     * 处理自定义商人死亡时的全服公告，并把击杀者信息作为事件分发给插件侧。
     * 该方法不负责商人的生成或存档绑定，只负责公告文本与事件转译。
     * @param trader 当前正在死亡的自定义商人，供公告与事件发布作为上下文。
     * @param cause 原始伤害来源，用于反查直接攻击者或投射物所映射到的手持物品。
     */
    public static void onTraderKilled(CustomTrader trader, DamageSource cause) {
        if (!(trader.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        MinecraftServer server = level.m_142572_();
        // Uses the cause's m_7639_ entity, falling back to trader.m_21232_(); when both are null,
        // the unknown message and the defaults below apply.
        Entity killer = cause.m_7639_() != null ? cause.m_7639_() : trader.m_21232_();
        TraderKillerType type = TraderKillerType.UNKNOWN;
        UUID killerUuid = null;
        ResourceLocation entityType = null;
        String killerName = "Unknown";
        ResourceLocation weaponType = null;
        String weaponName = "";
        boolean barehanded = false;
        Component message;
        if (killer instanceof Player player) {
            ItemStack stack = getKillingItem(cause, player);
            type = TraderKillerType.PLAYER;
            killerUuid = player.m_142081_();
            entityType = Registry.f_122826_.m_7981_(player.m_6095_());
            killerName = player.m_5446_().getString();
            // Holding a non-weapon also counts as barehanded, because getKillingItem returns an
            // empty stack for it.
            barehanded = stack.m_41619_();
            if (barehanded) {
                weaponName = "Fists";
            } else {
                weaponType = Registry.f_122827_.m_7981_(stack.m_41720_());
                weaponName = stack.m_41786_().getString();
            }
            message = stack.m_41619_()
                    ? new TranslatableComponent("message.custom_trader_killed_player_hand", player.m_5446_())
                    : new TranslatableComponent("message.custom_trader_killed_player_item", player.m_5446_(), stack.m_41786_());
        } else if (killer != null) {
            type = TraderKillerType.ENTITY;
            killerUuid = killer.m_142081_();
            entityType = Registry.f_122826_.m_7981_(killer.m_6095_());
            killerName = killer.m_5446_().getString();
            message = new TranslatableComponent("message.custom_trader_killed_entity", killer.m_5446_());
        } else {
            message = new TranslatableComponent("message.custom_trader_killed_unknown");
        }
        broadcast(server, message.m_6881_().m_130940_(ChatFormatting.RED));
        AddonsEventDispatcher.post(new CustomTraderKilledEvent(server, trader.m_142081_(), level.m_46472_(),
                trader.m_142538_(), type, killerUuid, entityType, killerName, weaponType, weaponName, barehanded));
    }

    /**
     * 根据伤害来源取得击杀所用的物品。
     * 直接来源为手雷投射物时映射回对应物品，否则使用主手物品；主手物品不算武器时返回空物品。
     */
    private static ItemStack getKillingItem(DamageSource cause, Player killer) {
        // A grenade as the direct source maps back to its item, whatever the player holds.
        if (cause.m_7640_() instanceof GrenadeEntity grenade) {
            return new ItemStack(grenade.asItem());
        }
        ItemStack stack = killer.m_21205_();
        if (!isWeapon(stack)) {
            return ItemStack.f_41583_;
        }
        return stack;
    }

    private static boolean isWeapon(ItemStack stack) {
        // Projectile weapons count, as does any item whose main-hand modifiers include
        // Attributes.f_22281_.
        return stack.m_41720_() instanceof ProjectileWeaponItem
                || stack.m_41638_(EquipmentSlot.MAINHAND).containsKey(Attributes.f_22281_);
    }

    private static void broadcast(MinecraftServer server, Component message) {
        // Records the wall-clock time with AnnouncementScheduler before sending.
        AnnouncementScheduler.markAnnounced(System.currentTimeMillis());
        // One random sender UUID is shared by all recipients of a single broadcast.
        UUID sender = UUID.randomUUID();
        server.m_6846_().m_11314_().forEach(player -> player.m_9146_(message, ChatType.SYSTEM, sender));
    }

    @Nullable
    private static BlockPos findSpawnPosition(ServerLevel level) {
        WorldBorder border = level.m_6857_();
        // Border edges are pulled inward so the point stays strictly inside: a border minimum of
        // -1000.5 gives max(-1918, -999) = -999, and a border maximum of 1000.5 gives 999.
        int minX = Math.max(MIN_SPAWN_X, (int) Math.ceil(border.m_61955_()) + 1);
        int maxX = Math.min(MAX_SPAWN_X, (int) Math.floor(border.m_61957_()) - 1);
        int minZ = Math.max(MIN_SPAWN_Z, (int) Math.ceil(border.m_61956_()) + 1);
        int maxZ = Math.min(MAX_SPAWN_Z, (int) Math.floor(border.m_61958_()) - 1);
        // A border lying entirely outside the square leaves an empty window and no spot.
        if (minX > maxX || minZ > maxZ) {
            return null;
        }
        // Y is 0 here; the real height is taken at attempt time.
        return new BlockPos(randomBetween(level, minX, maxX), 0, randomBetween(level, minZ, maxZ));
    }

    private static int randomBetween(ServerLevel level, int min, int max) {
        // The width is computed in long arithmetic; a min of -2 and a max of 2 give width 5, and
        // the results run from -2 to 2.
        return min + (int) Math.floor(level.f_46441_.nextDouble() * ((long) max - min + 1));
    }

    /** 出生条件要求脚点在世界边界内并能看到天空，脚点和头点为空气且无流体，并在下方得到可站立表面。 */
    private static boolean isValidSpawnPos(ServerLevel level, BlockPos pos) {
        return level.m_6857_().m_61937_(pos)
                && level.m_45527_(pos)
                && level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_()
                && isValidGround(level, pos.m_7495_())
                && level.m_6425_(pos).m_76178_()
                && level.m_6425_(pos.m_7494_()).m_76178_();
    }

    private static boolean isValidGround(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Ground must hold no fluid, carry neither of the two block tags, pass m_60783_ for its
        // upward face and be none of the seven listed blocks.
        return state.m_60819_().m_76178_()
                && !state.m_204336_(BlockTags.f_13035_)
                && !state.m_204336_(BlockTags.f_13106_)
                && state.m_60783_(level, pos, Direction.UP)
                && !state.m_60713_(Blocks.f_50083_)
                && !state.m_60713_(Blocks.f_50084_)
                && !state.m_60713_(Blocks.f_50128_)
                && !state.m_60713_(Blocks.f_50450_)
                && !state.m_60713_(Blocks.f_50683_)
                && !state.m_60713_(Blocks.f_50684_)
                && !state.m_60713_(Blocks.f_152499_);
    }

    /** 商人被移除时从存档中取消跟踪其 UUID。 */
    public static void onTraderRemoved(CustomTrader trader) {
        if (trader.f_19853_ instanceof ServerLevel level) {
            // Uses the same saved data as spawning, whichever level the trader is in.
            getSavedData(level.m_142572_().m_129783_()).untrackTrader(trader.m_142081_());
        }
    }

    /** 商人加入世界时重新跟踪其 UUID 与消失时间。 */
    public static void onTraderAdded(CustomTrader trader) {
        if (trader.f_19853_ instanceof ServerLevel level) {
            // A trader untracked by onTraderRemoved is counted again toward the cap if this later
            // runs for it.
            getSavedData(level.m_142572_().m_129783_()).trackTrader(trader.m_142081_(), trader.getDespawnTimestamp());
        }
    }

    public static void onTraderDespawned(CustomTrader trader, TraderDespawnReason reason) {
        // Only posts the event; removing the UUID from saved data is left to onTraderRemoved.
        if (trader.f_19853_ instanceof ServerLevel level) {
            AddonsEventDispatcher.post(new CustomTraderDespawnedEvent(
                    level.m_142572_(), trader.m_142081_(), level.m_46472_(), trader.m_142538_(), reason));
        }
    }

    private static TraderSavedData getSavedData(ServerLevel level) {
        return level.m_8895_().m_164861_(TraderSavedData::load, TraderSavedData::new, SAVED_DATA_ID);
    }
}
