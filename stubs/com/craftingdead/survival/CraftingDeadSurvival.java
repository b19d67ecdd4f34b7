// Stand-in for CraftingDead Survival's mod class: exposes the zombie spawn rule.
package com.craftingdead.survival;

import java.util.Random;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;

public class CraftingDeadSurvival {

    // Zombies spawn only in the dark (raw light level 7 or less).
    public static boolean checkZombieSpawnRules(EntityType<? extends Monster> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, Random random) {
        return level.m_45524_(pos, 0) <= 7;
    }
}
