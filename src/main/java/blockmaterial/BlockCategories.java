/*
 * Maps blocks to the BlockMaterial whose RaidBalance multiplier applies to them, using one static
 * HashMap. Every lookup first calls registerDefaults, which fills the map from BlockRegistry on
 * its first call and returns at once afterwards; register can add or replace entries at any time,
 * and the last put for a block wins. Blocks without an entry fall back to STANDARD in getMaterial
 * and to RaidBalance.standardMultiplier in getResistance.
 */
package blockmaterial;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

import blocks.BlockRegistry;
import raid.damage.RaidBalance;

public final class BlockCategories {
    private static final Map<Block, BlockMaterial> materialByBlock = new HashMap<>();
    /**
     * Set before the defaults are registered, so they load at most once.
     */
    private static boolean registered;

    /**
     * An entry registered before the first lookup is overwritten if a default lists the same
     * block.
     */
    public static void register(BlockMaterial material, Block... blocks) {
        for (Block block : blocks) {
            materialByBlock.put(block, material);
        }
    }

    public static BlockMaterial getMaterial(Block block) {
        // The defaults are loaded lazily, so BlockRegistry entries are resolved through get() only
        // on first use.
        registerDefaults();
        return materialByBlock.getOrDefault(block, BlockMaterial.STANDARD);
    }

    public static double getResistance(Block block) {
        registerDefaults();
        BlockMaterial material = materialByBlock.get(block);
        // Unregistered blocks use RaidBalance.standardMultiplier here, while getMaterial reports
        // STANDARD for them.
        return material == null ? RaidBalance.standardMultiplier() : material.getHardness();
    }

    public static boolean isRegistered(Block block) {
        registerDefaults();
        // True only for blocks with an explicit entry, so blocks that fall back to STANDARD count
        // as unregistered.
        return materialByBlock.containsKey(block);
    }

    private static void registerDefaults() {
        if (registered) {
            return;
        }
        registered = true;

        register(BlockMaterial.WOOD,
            BlockRegistry.woodBlock.get(),
            BlockRegistry.woodSlab.get(),
            BlockRegistry.woodStairs.get(),
            BlockRegistry.woodDoor.get(),
            BlockRegistry.woodChest.get(),
            BlockRegistry.woodSign.get(),
            BlockRegistry.woodWallSign.get(),
            BlockRegistry.woodFence.get(),
            BlockRegistry.woodFenceGate.get(),
            BlockRegistry.siegeLadder.get(),
            BlockRegistry.baseCampfire.get(),
            BlockRegistry.mailBoxStrippedOak.get(),
            BlockRegistry.chairStrippedSpruce.get(),
            BlockRegistry.sleepingBag.get()
        );
        register(BlockMaterial.STONE,
            BlockRegistry.stoneBlock.get(),
            BlockRegistry.stoneSlab.get(),
            BlockRegistry.stoneStairs.get(),
            BlockRegistry.waterPump.get(),
            BlockRegistry.baseCenter.get(),
            BlockRegistry.baseFurnace.get(),
            BlockRegistry.sandbagBlock.get(),
            BlockRegistry.sandbagSlab.get()
        );
        register(BlockMaterial.METAL,
            BlockRegistry.metalBlock.get(),
            BlockRegistry.metalSlab.get(),
            BlockRegistry.metalStairs.get(),
            BlockRegistry.metalDoor.get(),
            BlockRegistry.wiredFence.get(),
            BlockRegistry.barbedWire.get()
        );
        register(BlockMaterial.CONCRETE,
            BlockRegistry.concreteBlock.get(),
            BlockRegistry.concreteSlab.get(),
            BlockRegistry.concreteStairs.get(),
            BlockRegistry.steelDoor.get(),
            BlockRegistry.reinforcedBarbedWire.get()
        );
    }
}
