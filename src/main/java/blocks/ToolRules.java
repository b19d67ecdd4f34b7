/*
 * A static table maps blocks to the kind of tool that works well on them, and each kind is tested
 * by membership in an item tag. isEffective reports true only for blocks registered through the
 * two register methods and a stack of the matching kind; unregistered blocks always give false.
 */
package blocks;

import java.util.HashMap;
import java.util.Map;

import addon.tags.AddonItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class ToolRules {
    /**
     * Registering the same block again overwrites its earlier tool type.
     */
    private static final Map<Block, ToolType> toolByBlock = new HashMap<>();

    public static boolean isAxe(ItemStack stack) {
        // Empty stacks are rejected before the tag test.
        return !stack.m_41619_() && stack.m_204117_(AddonItemTags.BASE_WOOD_REMOVAL_TOOLS);
    }

    public static boolean isMiningTool(ItemStack stack) {
        return !stack.m_41619_() && stack.m_204117_(AddonItemTags.BASE_HARD_REMOVAL_TOOLS);
    }

    public static boolean isEffective(BlockState state, ItemStack stack) {
        ToolType type = toolByBlock.get(state.m_60734_());
        if (type == null) {
            return false;
        }
        // The switch covers both enum values, so every registered type leads to one of the two tag
        // tests.
        return switch (type) {
            case AXE -> isAxe(stack);
            case MINING -> isMiningTool(stack);
        };
    }

    public static void registerAxeBlocks(Block... blocks) {
        registerBlocks(ToolType.AXE, blocks);
    }

    public static void registerMiningBlocks(Block... blocks) {
        registerBlocks(ToolType.MINING, blocks);
    }

    private static void registerBlocks(ToolType type, Block... blocks) {
        for (Block block : blocks) {
            toolByBlock.put(block, type);
        }
    }

    private enum ToolType {
        AXE,
        MINING
    }
}
