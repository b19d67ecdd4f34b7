/*
 * Plans and tracks supply drops. spawnRandomDrop picks a weighted stored point and a weighted
 * type, schedules them with SupplyDropTicker and broadcasts the first announcement; the other
 * announcements reuse that broadcast with other keys. spawnDropAt creates a LootDropEntity 50
 * blocks above a target and records it in the static activeDrops list. On each call, tickDrops
 * walks that list and emits coloured smoke at the target until the predicted fall time is 62 ticks
 * or less or the entry expires.
 */
package com.lorvolia.mod.util;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import app.entity.LootDropEntity;
import app.supply.AnnouncementScheduler;
import app.supply.SupplyDropTicker;
import app.supply.SupplyDropType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import supply.ModParticles;
import supply.SupplyTeam;

public final class SupplyDropManager {
    /**
     * 300000 ms, five minutes, is added to now to get the scheduled drop time.
     */
    public static final long SUPPLY_DROP_DELAY_MS = 300000L;
    private static final long WITHIN_WINDOW_MS = 150000L;
    /**
     * 1800 is the countdown start for each tracked drop, and it also caps the fall simulation.
     */
    private static final int MAX_TICKS = 30 * 60;
    private static final int SMOKE_INTERVAL_TICKS = 3;
    private static final int SMOKE_PARTICLE_COUNT = 9;
    private static final double GRAVITY = 0.0025D;
    private static final int TICK_STEP = 2;

    /**
     * True only strictly after announcedAt and at most 150000 ms later. With announcedAt 1000, now
     * 151000 passes, 151001 fails, and now equal to 1000 also fails.
     */
    public static boolean isWithinWindow(long now, long announcedAt) {
        return now > announcedAt && now - announcedAt <= WITHIN_WINDOW_MS;
    }

    public static boolean spawnRandomDrop(MinecraftServer server, long now) {
        Path worldRoot = server.m_129843_(LevelResource.f_78182_).resolve("addons");
        List<addons.core.SupplyDropManager.SupplyDrop> drops = addons.core.SupplyDropManager.getSupplyDrops(worldRoot);
        if (drops.isEmpty()) {
            return false;
        }

        Random random = server.m_129783_().f_46441_;
        // Weighted pick: target lies in [0, totalWeight) and weights are subtracted in turn until
        // it goes negative. With weights 3, 1, 6 and target 4, the steps give 1, 0, -6, so the
        // third point is chosen. A weight sum of zero makes Math.floorMod throw
        // ArithmeticException.
        long totalWeight = drops.stream().mapToLong(addons.core.SupplyDropManager.SupplyDrop::getWeight).sum();
        long target = Math.floorMod(random.nextLong(), totalWeight);
        addons.core.SupplyDropManager.SupplyDrop chosen = drops.get(0);
        for (addons.core.SupplyDropManager.SupplyDrop drop : drops) {
            target -= drop.getWeight();
            if (target < 0L) {
                chosen = drop;
                break;
            }
        }

        // The type is picked the same way, by a roll of 0 to 99 against cumulative SupplyDropType
        // weights in declaration order. MEDICAL remains if those weights never pass the roll.
        int roll = random.nextInt(100);
        int totalWeightPosition = 0;
        SupplyDropType type = SupplyDropType.MEDICAL;
        for (SupplyDropType candidate : SupplyDropType.values()) {
            totalWeightPosition += candidate.weight();
            if (roll < totalWeightPosition) {
                type = candidate;
                break;
            }
        }

        SupplyDropTicker.scheduleDrop(server,
                type,
                chosen.getX(),
                chosen.getY(),
                chosen.getZ(),
                now + SUPPLY_DROP_DELAY_MS
        );

        broadcastAnnouncement(server,
                "message.supplydrop_first_announcement",
                type,
                chosen.getX(),
                chosen.getZ()
        );
        return true;
    }

    public static void announceSecond(MinecraftServer server, SupplyDropType type, int x, int z) {
        broadcastAnnouncement(server,
                "message.supplydrop_second_announcement",
                type,
                x,
                z
        );
    }

    public static void announceDrop(MinecraftServer server, SupplyDropType type, int x, int z) {
        broadcastAnnouncement(server,
                "message.supplydrop_drop_announcement",
                type,
                x,
                z
        );
    }

    public static boolean spawnDropAt(MinecraftServer server, SupplyDropType type, int x, int y, int z) {
        ServerLevel level = server.m_129783_();
        // x >> 4 and z >> 4 turn block coordinates into chunk coordinates and floor negatives, so
        // 17 gives 1 and -1 gives -1. A null result returns false before anything is created.
        if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) {
            return false;
        }

        // location keeps the target height while the entity starts 50 blocks higher, so the smoke
        // point and the simulated floor both sit at the target.
        Vec3 location = new Vec3(x, y, z);
        LootDropEntity drop = new LootDropEntity(
                level,
                type.getLootTable(),
                level.f_46441_.nextLong(),
                x,
                y + 50.0,
                z
        );
        if (!level.m_7967_(drop)) {
            return false;
        }
        trackDrop(level, location, type.getColor(), drop);
        return true;
    }

    public static void tickDrops(MinecraftServer server) {
        Iterator<ActiveDrop> iterator = activeDrops.iterator();
        while (iterator.hasNext()) {
            ActiveDrop active = iterator.next();
            // An entry is dropped when its countdown ends or when m_146910_ or isDropActive
            // reports true. Removal goes through the iterator, so the list can shrink during the
            // walk.
            if (active.ticksLeft <= 0 || active.supplyDrop.m_146910_() || active.supplyDrop.isDropActive()) {
                iterator.remove();
                continue;
            }
            // With zero starting speed, a drop 50 blocks up, which is 49.9 above the stored floor,
            // predicts 200 ticks, since 199 ticks cover only 49.75. A prediction of 62 or less
            // ends the smoke.
            int dropTicks = simulateFallTicks(active);
            if (dropTicks <= 62) {
                iterator.remove();
                continue;
            }
            ServerLevel level = server.m_129880_(active.dimension);
            // Smoke appears only on countdown values divisible by 3 and is skipped when the
            // dimension lookup returns null, but the countdown still advances.
            if (level != null && active.ticksLeft % SMOKE_INTERVAL_TICKS == 0) {
                SimpleParticleType particle = switch (active.smokeType) {
                    case RED -> ModParticles.MEDICAL_SUPPLY_DROP_SMOKE.get();
                    case GREEN -> ModParticles.MILITARY_SUPPLY_DROP_SMOKE.get();
                    case CIVILIAN -> ModParticles.CIVILIAN_SUPPLY_DROP_SMOKE.get();
                    case BUILDER -> ModParticles.BUILDER_SUPPLY_DROP_SMOKE.get();
                    case ARMORY -> ModParticles.ARMORY_SUPPLY_DROP_SMOKE.get();
                };
                // Nine particles with 0.1 spread and zero speed, placed 0.3 above the stored
                // point, 0.4 above the target in all.
                level.m_8767_(particle,
                        active.x,
                        active.y + 0.3D,
                        active.z,
                        SMOKE_PARTICLE_COUNT,
                        0.1D, 0.1D, 0.1D, 0.0D
                );
            }
            active.ticksLeft -= 1;
        }
    }

    /**
     * Shared static state: trackDrop appends, and only tickDrops removes.
     */
    private static final List<ActiveDrop> activeDrops = new ArrayList<>();

    private static final class ActiveDrop {
        private final ResourceKey<Level> dimension;
        private final double x;
        private final double y;
        private final double z;
        private final SupplyTeam smokeType;
        private final LootDropEntity supplyDrop;
        private int ticksLeft;

        private ActiveDrop(ResourceKey<Level> dimension, double x, double y, double z, SupplyTeam smokeType,
                           int ticksLeft, LootDropEntity supplyDrop) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            this.smokeType = smokeType;
            this.ticksLeft = ticksLeft;
            this.supplyDrop = supplyDrop;
        }
    }

    public static void trackDrop(ServerLevel level, Vec3 location, SupplyTeam smokeType, LootDropEntity supplyDrop) {
        activeDrops.add(new ActiveDrop(
                level.m_46472_(),
                location.f_82479_,
                location.f_82480_ + 0.1D,
                location.f_82481_,
                smokeType,
                MAX_TICKS,
                supplyDrop
        ));
    }

    /**
     * Steps a constant-gravity fall from the entity's current height and vertical speed down to
     * the stored floor. It returns 0 if already at or below, and at most MAX_TICKS + 1.
     */
    private static int simulateFallTicks(ActiveDrop active) {
        double currentY = active.supplyDrop.m_20186_();
        double velocityY = active.supplyDrop.m_20184_().f_82480_;
        int ticks = 0;
        while (currentY > active.y && ticks <= MAX_TICKS) {
            velocityY -= GRAVITY;
            currentY += velocityY;
            ticks += 1;
        }
        return ticks;
    }

    private static void broadcastAnnouncement(MinecraftServer server,
                                              String messageKey,
                                              SupplyDropType type,
                                              int x,
                                              int z) {
        // Every broadcast, including the second and drop announcements, records the current
        // wall-clock time with AnnouncementScheduler.
        AnnouncementScheduler.markAnnounced(System.currentTimeMillis());

        MutableComponent message = new TranslatableComponent(messageKey,
                new TranslatableComponent(type.getTranslationKey()).m_130940_(ChatFormatting.RED),
                new TextComponent(Integer.toString(x)).m_130940_(ChatFormatting.RED),
                new TextComponent(Integer.toString(z)).m_130940_(ChatFormatting.RED)
        ).m_130940_(ChatFormatting.RED);

        UUID announcementUuid = UUID.randomUUID();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_9146_(message, ChatType.SYSTEM, announcementUuid);
        }
    }
}
