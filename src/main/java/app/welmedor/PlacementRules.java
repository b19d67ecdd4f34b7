package app.welmedor;

import base.BaseAccess;
import biomes.BiomeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// These helpers return true when a candidate can be placed at `pos`
public final class PlacementRules {

    // Block below must be one of the allowed ground blocks (the tagged ones only in a few biomes),
    // then the shared clearance checks apply
    public static boolean isSafePlacement(ServerLevel level, BlockPos pos, boolean avoidActiveBaseLand) {
        BlockState below = level.m_8055_(pos.m_7495_());
        // Operator precedence binds the tag check to the biome check, so tagged ground counts only
        // in the rare biomes while the six listed blocks count anywhere.
        boolean standableSurface = below.m_60713_(Blocks.f_50440_)
            || below.m_60713_(Blocks.f_50599_)
            || below.m_60713_(Blocks.f_50069_)
            || below.m_60713_(Blocks.f_50334_)
            || below.m_60713_(Blocks.f_50228_)
            || below.m_60713_(Blocks.f_50122_)
            || below.m_204336_(BlockTags.f_198156_) && isInRareBiome(level, pos);
        // The ground check runs first, so the cheaper block tests reject most positions before the
        // brightness and base lookups.
        if (!standableSurface) return false;
        return isClearAndLit(level, pos, avoidActiveBaseLand);
    }

    // Narrower variant: only two ground blocks, and only inside the listed biomes
    public static boolean isSafeDeepPlacement(ServerLevel level, BlockPos pos, boolean avoidActiveBaseLand) {
        BlockState below = level.m_8055_(pos.m_7495_());
        boolean standableSurface = below.m_60713_(Blocks.f_50440_)
            || below.m_60713_(Blocks.f_50599_);
        if (!standableSurface) return false;
        // Ground is checked before the biome, so the registry lookup happens only over the two
        // accepted ground blocks.
        if (!isInSpecialBiome(level, pos)) return false;
        return isClearAndLit(level, pos, avoidActiveBaseLand);
    }

    // Shared checks: the position is empty, its raw brightness is above 4,
    // and (when asked) no active base is at the position
    private static boolean isClearAndLit(ServerLevel level, BlockPos pos, boolean avoidActiveBaseLand) {
        // The brightness test is strict: a raw brightness of exactly 4 is rejected.
        return level.m_46859_(pos) && level.m_45524_(pos, 0) > 4
            && (!avoidActiveBaseLand || !BaseAccess.isActiveBaseAt(level, pos));
    }

    // Biomes allowed for the narrower placement, including the mod's own biomes
    private static boolean isInSpecialBiome(ServerLevel level, BlockPos pos) {
        // Biome ids come from the level's registry access, so keys match whatever that level has
        // registered, including the mod's own biomes.
        var reg = level.m_5962_().m_175515_(Registry.f_122885_);
        // A holder with no registered key gives null, which matches none of the keys below and
        // rejects the position.
        ResourceKey<Biome> key = reg.m_7854_(level.m_204166_(pos).m_203334_()).orElse(null);

        // Keys are compared by identity, so every key here must be the shared constant and not one
        // rebuilt from a name.
        return key == Biomes.f_48202_
            || key == Biomes.f_48205_
            || key == Biomes.f_48151_
            || key == Biomes.f_48222_
            || key == Biomes.f_186769_
            || key == Biomes.f_48207_
            || key == Biomes.f_48157_
            || key == Biomes.f_186767_
            || key == Biomes.f_48206_
            || key == Biomes.f_186764_
            || key == Biomes.f_48149_
            || key == Biomes.f_186762_
            || key == Biomes.f_48179_
            || key == Biomes.f_186765_
            || key == Biomes.f_48176_
            || key == Biomes.f_186768_
            || key == Biomes.f_48159_
            || key == Biomes.f_48194_
            || key == Biomes.f_186753_

            || key == BiomeRegistry.quarryBiome.getKey()
            || key == BiomeRegistry.sawmillBiome.getKey()
            || key == BiomeRegistry.airfieldBiome.getKey();
    }

    // Biomes where the tagged ground blocks are also accepted
    private static boolean isInRareBiome(ServerLevel level, BlockPos pos) {
        var reg = level.m_5962_().m_175515_(Registry.f_122885_);
        ResourceKey<Biome> key = reg.m_7854_(level.m_204166_(pos).m_203334_()).orElse(null);

        return key == Biomes.f_48159_
            || key == Biomes.f_48194_
            || key == Biomes.f_186753_;
    }
}
