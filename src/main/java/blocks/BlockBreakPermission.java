/*
 * Decides whether a player may break a block: base removal access is required in every case, plus
 * either a true m_7500_() result or a tool matched to the block's material.
 */
package blocks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import base.BaseAccess;
import base.BaseLandOwner;
import base.BasePermission;
import blockmaterial.BlockCategories;

public final class BlockBreakPermission {
    public static boolean canBreak(ServerPlayer player, BlockState state, ItemStack tool, BaseLandOwner owner) {
        return canRemoveBaseBlock(player, owner) && (player.m_7500_() || hasRequiredTool(state, tool));
    }

    public static boolean canRemoveBaseBlock(ServerPlayer player, BaseLandOwner owner) {
        return BaseAccess.hasBaseAccess(player, owner, BasePermission.REMOVE_BASE_BLOCK);
    }

    public static boolean hasRequiredTool(BlockState state, ItemStack tool) {
        // A null state, or a block not registered in BlockCategories, never counts as having the
        // required tool.
        if (state == null || !BlockCategories.isRegistered(state.m_60734_())) return false;
        // The switch expression has no default, so adding a material constant requires a new case
        // here before the code compiles.
        return switch (BlockCategories.getMaterial(state.m_60734_())) {
            case WOOD -> ToolRules.isAxe(tool);
            case STONE, METAL, CONCRETE -> ToolRules.isMiningTool(tool);
            case STANDARD -> ToolRules.isEffective(state, tool);
        };
    }
}
