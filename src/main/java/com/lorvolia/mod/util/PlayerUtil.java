package com.lorvolia.mod.util;

import base.BaseAccess;
import biomes.BiomeRegistry;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.registries.RegistryObject;

/**
 * Area and player checks. Safe zones are the four safezone biomes; the structure biomes are kept
 * free of generated ore.
 */
public final class PlayerUtil {
    private static final List<RegistryObject<Biome>> SAFE_ZONE_BIOMES = List.of(
            BiomeRegistry.safezoneBiome,
            BiomeRegistry.safezone2Biome,
            BiomeRegistry.safezone3Biome,
            BiomeRegistry.safezone4Biome);
    /**
     * Matched the same way as the safe zones. Only the lookups that use this list see these
     * biomes.
     */
    private static final List<RegistryObject<Biome>> EXCLUDED_BIOMES = List.of(
            BiomeRegistry.airfieldBiome,
            BiomeRegistry.militaryCampBiome,
            BiomeRegistry.prisonBiome,
            BiomeRegistry.bunkerBiome);
    /**
     * Ore nodes never appear within 32 blocks of a player.
     */
    private static final double NEAR_PLAYER_DISTANCE = 32.0D;

    public static boolean isInSafeZone(LevelReader level, BlockPos pos) {
        return isInAny(level, pos, SAFE_ZONE_BIOMES);
    }

    public static boolean isInSafeZone(LocalPlayer player) {
        return isInSafeZone(player.f_19853_, player.m_142538_());
    }

    /**
     * Restricted areas, where handcuffing and placing are refused, are the safe zones.
     */
    public static boolean isRestrictedArea(LevelReader level, BlockPos pos) {
        return isInSafeZone(level, pos);
    }

    public static boolean isRestrictedBiome(ResourceLocation biome) {
        // Compares registry ids, while the position checks compare the biome's key at that
        // position.
        return isAny(biome, SAFE_ZONE_BIOMES);
    }

    public static boolean isExcludedBiome(ResourceLocation biome) {
        return isAny(biome, EXCLUDED_BIOMES);
    }

    public static boolean isRestrictedPosition(ServerLevel level, BlockPos pos) {
        return isInSafeZone(level, pos);
    }

    public static boolean isExcludedPosition(ServerLevel level, BlockPos pos) {
        return isInAny(level, pos, EXCLUDED_BIOMES);
    }

    /**
     * Readers that are not a level hold no players, so nothing is near.
     */
    public static boolean isNearPlayer(LevelReader level, BlockPos pos) {
        if (!(level instanceof Level world)) {
            return false;
        }
        // Squared distances avoid a square root: 32 × 32 = 1024.
        double maxDistanceSqr = NEAR_PLAYER_DISTANCE * NEAR_PLAYER_DISTANCE;
        for (Player player : world.m_6907_()) {
            // Measured to the block's centre. Spectators never count as near.
            if (!player.m_5833_() && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= maxDistanceSqr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Safe zones and active bases are protected; bases can only be checked on the server.
     */
    public static boolean isProtectedArea(LevelReader level, BlockPos pos) {
        // Bases are only looked up on a server level, so on the client only the safe zone check
        // can be true.
        return isInSafeZone(level, pos) || level instanceof ServerLevel serverLevel && BaseAccess.isActiveBaseAt(serverLevel, pos);
    }

    /**
     * Operators, permission level 2 and up.
     */
    public static boolean isPrivileged(LocalPlayer player) {
        // A null player is never privileged.
        return player != null && player.m_20310_(2);
    }

    /**
     * Creative and spectator players are exempt from the survival rules.
     */
    public static boolean isExempt(Player player) {
        return player != null && (player.m_7500_() || player.m_5833_());
    }

    public static boolean isThirdPersonExempt(LocalPlayer player) {
        return isPrivileged(player) || isExempt(player);
    }

    private static boolean isInAny(LevelReader level, BlockPos pos, List<RegistryObject<Biome>> biomes) {
        // A null level or position is never inside any biome.
        if (level == null || pos == null) {
            return false;
        }
        for (RegistryObject<Biome> biome : biomes) {
            if (level.m_204166_(pos).m_203565_(biome.getKey())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAny(ResourceLocation biome, List<RegistryObject<Biome>> biomes) {
        if (biome == null) {
            return false;
        }
        for (RegistryObject<Biome> entry : biomes) {
            if (biome.equals(entry.getId())) {
                return true;
            }
        }
        return false;
    }
}
