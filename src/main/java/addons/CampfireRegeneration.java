/*
 * Gives players near lit campfires a long regeneration effect and slowly heals non-monster
 * entities around those campfires, all driven from per-player tick calls. The first call for a
 * level on a 20-tick boundary does the work for every player in that level. A weak per-level map
 * records that tick, so the other players' calls on the same tick return early. Players carry a
 * persistent-data flag marking regeneration granted here, and applyRegen removes only the effect
 * it added.
 */
package addons;

import com.lorvolia.mod.config.Configuration;

import addons2.AddonsMod;

import blocks.BlockRegistry;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class CampfireRegeneration {
    private static final String REGEN_EFFECT_KEY = "effect.campfire.regeneration";
    private static final int CHECK_INTERVAL_TICKS = 20;
    /**
     * Last processed tick per level, held with weak keys. A level with no entry reads as
     * Long.MIN_VALUE, which cannot match a tick that passed the modulo-20 check, so the first
     * check for a level goes ahead.
     */
    private static final Map<Level, Long> lastCheckTicks = new WeakHashMap<>();

    public static void onPlayerTick(Player player) {
        if (!AddonsMod.isEnabled()) return;
        if (player.f_19853_.f_46443_) return;
        if (!Configuration.SERVER_CONFIG.allowCampfireHeal.get()) return;
        Level level = player.f_19853_;
        long tick = level.m_46467_();
        if (tick % CHECK_INTERVAL_TICKS != 0) return;
        Long lastCheck = lastCheckTicks.getOrDefault(level, Long.MIN_VALUE);
        // Every player in a level calls this on the same tick, so only the first call scans and
        // the rest stop here.
        if (lastCheck == tick) return;
        lastCheckTicks.put(level, tick);

        int range = Configuration.SERVER_CONFIG.campfireHealRadius.get();
        List<? extends Player> players = level.m_6907_();

        // visited holds packed positions, so the overlapping cubes of nearby players are read once
        // and activeCampfires gets no duplicates.
        LongOpenHashSet visited = new LongOpenHashSet();
        List<BlockPos> activeCampfires = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        //собираем горящие костры в радиусе от игроков
        for (Player p : players) {
            BlockPos origin = p.m_142538_();
            // Scans a cube of side 2*range+1 around each player. For example, range 8 gives 17^3 =
            // 4913 blocks per player before deduplication.
            for (int x = origin.m_123341_() - range; x <= origin.m_123341_() + range; x++) {
                for (int y = origin.m_123342_() - range; y <= origin.m_123342_() + range; y++) {
                    for (int z = origin.m_123343_() - range; z <= origin.m_123343_() + range; z++) {
                        cursor.m_122178_(x, y, z);
                        if (!visited.add(cursor.m_121878_())) continue;

                        BlockState state = level.m_8055_(cursor);
                        if (state.m_60713_(Blocks.f_50683_) || state.m_60713_(BlockRegistry.baseCampfire.get())) {
                            if (state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_)) {
                                // cursor is reused for every block, so what gets stored must be a
                                // separate position, not cursor itself.
                                activeCampfires.add(cursor.m_7949_());
                            }
                        }
                    }
                }
            }
        }
        //регенерация для каждого игрока
        for (Player other : players) {
            // Players outside every fire's cube get false here, which strips regeneration they
            // received earlier.
            boolean shouldRegen = isWithinRange(other.m_142538_(), activeCampfires, range);
            applyRegen(other, shouldRegen);
        }

        //лечим сущности у костров каждые 60 тиков
        if (tick % 60 == 0 && !activeCampfires.isEmpty()) {
            healEntitiesNearCampfires(level, activeCampfires, range);
        }
    }


    /**
     * Compares each axis separately against range, matching the cube scanned above. For example,
     * with range 5, a fire 5 blocks east and 5 blocks up still counts.
     */
    private static boolean isWithinRange(BlockPos center, List<BlockPos> fires, int range) {
        for (BlockPos pos : fires) {
            if (Math.abs(pos.m_123341_() - center.m_123341_()) <= range && Math.abs(pos.m_123342_() - center.m_123342_()) <= range && Math.abs(pos.m_123343_() - center.m_123343_()) <= range) {
                return true;
            }
        }
        return false;
    }

    //обновляем регенерацию игрока
    private static void applyRegen(Player player, boolean canRegen) {
        CompoundTag tag = player.getPersistentData();
        // The flag records that this code granted the effect. An effect from another source is not
        // removed here unless the flag was set.
        boolean hasRegen = tag.m_128471_(REGEN_EFFECT_KEY);

        if (canRegen && !player.m_7500_() && !player.m_5833_()) {
            if (!hasRegen) {
                // A duration of 9999999 ticks makes the effect last until the else branch removes
                // it, once the player leaves range or fails the other conditions.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 9999999, 0, false, false));
                tag.m_128379_(REGEN_EFFECT_KEY, true);
            }
        } else if (hasRegen) {
            player.m_21195_(MobEffects.f_19605_);
            tag.m_128473_(REGEN_EFFECT_KEY);
        }
    }

    private static void healEntitiesNearCampfires(Level level, List<BlockPos> fires, int radius) {
        // The identity set stops an entity that is in range of several fires from being healed
        // more than once per pass.
        Set<LivingEntity> healed = Collections.newSetFromMap(new IdentityHashMap<>());

        for (BlockPos firePos : fires) {
            // The box extends radius blocks on each side of the fire block, the same reach used
            // for players.
            AABB bounds = new AABB(firePos).m_82400_(radius);
            List<LivingEntity> nearby = level.m_45976_(LivingEntity.class, bounds);

            for (LivingEntity entity : nearby) {
                if (!healed.add(entity)) continue;
                if (!(entity instanceof Monster)) {
                    if (!(entity.m_21223_() >= entity.m_21233_())) {
                        // Non-monster entities below full health gain 0.5 on each 60-tick pass.
                        entity.m_5634_(0.5F);
                    }
                }
            }
        }
    }
}
