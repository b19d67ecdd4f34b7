/*
 * Decides whether a player may break a block that belongs to a base, and tells the base centre
 * what was removed. createBreakContext is the shared filter, and both handlers rebuild their
 * context from the event because nothing is kept between them. The HIGHEST-priority handler
 * cancels the event on a missing role, permission or tool. The LOWEST-priority handler runs after
 * other listeners. It skips events that are already cancelled, starts PlacementTracker, and
 * reports the broken position and its linked half to the centre. tryBreakLinkedBlocks and
 * isBaseBreak offer the same checks to outside callers.
 */
package addons;

import blocks.BrownBedBlock;

import addon.tags.AddonBlockTags;
import addons2.AddonsMod;
import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;
import blockmaterial.BlockCategories;
import base.BaseAccess;
import base.BaseLandOwner;
import base.BasePermission;
import base.LevelExtension;
import blocks.BlockBreakPermission;
import blocks.BlockRegistry;
import blocks.PlacementTracker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class BaseBreakHandler {

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakPermissionCheck(BlockEvent.BreakEvent event) {
        // This runs before any base check, so the tracker is cleared on every break event, base or
        // not. Only onBreakBaseRemoval begins it again, and only for a break that is allowed.
        PlacementTracker.clear();

        BreakContext context = createBreakContext(event);
        if (context == null) {
            return;
        }

        // A player with no role in this base and without REMOVE_BASE_BLOCK is refused without a
        // message. Players who have a role go on to canRemoveBaseBlock, which does send one.
        if (context.base().getRole(context.player().m_142081_()) == null
                && !BaseAccess.hasPermission(context.player(), BasePermission.REMOVE_BASE_BLOCK)) {
            event.setCanceled(true);
            return;
        }
        if (!BlockBreakPermission.canRemoveBaseBlock(context.player(), context.base())) {
            cancelWithMessage(event, context.player(), "message.tcdeuaddons.base.remove.no_permission");
            return;
        }

        // Players for whom m_7500_ is true skip the tool requirement. Everyone else must hold a
        // m_21205_ stack that hasRequiredTool accepts for this state.
        if (!context.player().m_7500_()
                && !BlockBreakPermission.hasRequiredTool(context.state(), context.player().m_21205_())) {
            cancelWithMessage(event, context.player(), "message.tcdeuaddons.base.remove.wrong_tool");
        }
    }

    /**
     * LOWEST priority lets this handler see cancellations made by every other listener. canBreak
     * is checked again because this handler does not trust the earlier one's outcome.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreakBaseRemoval(BlockEvent.BreakEvent event) {
        BreakContext context = createBreakContext(event);
        if (context == null
                || event.isCanceled()
                || !BlockBreakPermission.canBreak(context.player(), context.state(), context.player().m_21205_(), context.base())) {
            return;
        }

        PlacementTracker.begin(context.player(), context.pos());
        // Breaking the centre itself still starts the tracker, but nothing is reported to
        // playerRemovedBlock.
        if (context.pos().equals(context.base().getBlockPos())) {
            return;
        }

        List<BlockPos> removed = collectBreakPositions(
                context.level(), context.center(), context.pos(), context.state());
        context.center().playerRemovedBlock(removed.toArray(BlockPos[]::new));

        // Destroying both bed parts happens after the positions have been reported, so the centre
        // has already been told about each tracked half.
        if (context.state().m_60734_() instanceof BrownBedBlock) {
            BrownBedBlock.destroyBothParts(context.level(), context.pos(), context.state(), context.player());
        }
    }

    /**
     * Returns true only when it destroyed both parts of a BrownBedBlock. It is looser than
     * createBreakContext: it needs no base tag, no centre block entity and no hasWipeHitPoints
     * entry, only a BaseLandOwner at the position, removal permission, and either m_7500_ or the
     * required tool.
     */
    public static boolean tryBreakLinkedBlocks(BlockEvent.BreakEvent event) {
        if (!AddonsMod.isEnabled()
                || event.isCanceled()
                || !(event.getWorld() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)) {
            return false;
        }

        BlockState state = level.m_8055_(event.getPos());
        if (!(state.m_60734_() instanceof BrownBedBlock)) {
            return false;
        }

        BaseLandOwner base = LevelExtension.get(level).getOwnerStorage()
                .getOwnerAt(event.getPos())
                .filter(BaseLandOwner.class::isInstance)
                .map(BaseLandOwner.class::cast)
                .orElse(null);
        if (base == null
                || !BlockBreakPermission.canRemoveBaseBlock(player, base)
                || !(player.m_7500_() || BlockBreakPermission.hasRequiredTool(state, player.m_21205_()))) {
            return false;
        }

        BrownBedBlock.destroyBothParts(level, event.getPos(), state, player);
        return true;
    }

    public static boolean isBaseBreak(BlockEvent.BreakEvent event) {
        return createBreakContext(event) != null;
    }

    /**
     * A null result means "not a base break", and callers use it to ignore the event. Every listed
     * condition must hold to get a context.
     */
    private static BreakContext createBreakContext(BlockEvent.BreakEvent event) {
        if (!AddonsMod.isEnabled()
                || !(event.getWorld() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)
                || player.m_5833_()) {
            return null;
        }

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        // The block must be either tagged BASE_BUILT_BLOCKS or the base centre block, and in both
        // cases it must also be registered in BlockCategories.
        if ((!state.m_204336_(AddonBlockTags.BASE_BUILT_BLOCKS) && !state.m_60713_(BlockRegistry.baseCenter.get()))
                || !BlockCategories.isRegistered(state.m_60734_())) {
            return null;
        }

        BaseLandOwner base = LevelExtension.get(level).getOwnerStorage()
                .getOwnerAt(pos)
                .filter(BaseLandOwner.class::isInstance)
                .map(BaseLandOwner.class::cast)
                .orElse(null);
        if (base == null) {
            return null;
        }

        BaseCenterBlockEntity center = level.m_141902_(
                        base.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get())
                .orElse(null);
        // The centre entity must exist at the owner's position and carry the same base id. Any
        // position other than the centre must also be tracked by hasWipeHitPoints, so untracked
        // blocks inside the land are not treated as base blocks.
        if (center == null
                || !base.getId().equals(center.getBaseId())
                || (!pos.equals(base.getBlockPos()) && !center.hasWipeHitPoints(pos))) {
            return null;
        }
        return new BreakContext(level, player, base, center, pos.m_7949_(), state);
    }

    /**
     * Starts with the broken position and adds the other half of a two-part block, using f_61401_
     * for halves and the bed part and facing for beds. Each added neighbour must pass
     * addIfSameBlock.
     */
    private static List<BlockPos> collectBreakPositions(
            ServerLevel level, BaseCenterBlockEntity center, BlockPos pos, BlockState state) {
        List<BlockPos> positions = new ArrayList<>();
        positions.add(pos.m_7949_());

        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            // For a non-UPPER half the anchor is pos itself, so pos is added a second time. The
            // distinct() at the end removes the duplicate, e.g. [P, P, P.m_7494_()] becomes [P,
            // P.m_7494_()].
            BlockPos anchor = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER
                    ? pos.m_7495_()
                    : pos;
            addIfSameBlock(level, center, positions, anchor, state.m_60734_());
            addIfSameBlock(level, center, positions, anchor.m_7494_(), state.m_60734_());
        } else if (state.m_60734_() instanceof BedBlock
                && state.m_61138_(BedBlock.f_49440_)
                && state.m_61138_(BedBlock.f_54117_)) {
            // For a FOOT part the anchor is pos, which gives the same duplicate case as above. For
            // a HEAD part the anchor is moved by the opposite of the facing before the facing step
            // is added back.
            BlockPos anchor = state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD
                    ? pos.m_142300_(state.m_61143_(BedBlock.f_54117_).m_122424_())
                    : pos;
            addIfSameBlock(level, center, positions, anchor, state.m_60734_());
            addIfSameBlock(level, center, positions,
                    anchor.m_142300_(state.m_61143_(BedBlock.f_54117_)), state.m_60734_());
        }
        return positions.stream().distinct().toList();
    }

    private static void addIfSameBlock(
            ServerLevel level, BaseCenterBlockEntity center,
            List<BlockPos> positions, BlockPos pos, Block block) {
        // A neighbour counts only if it holds the same block and the centre tracks it. This keeps
        // an unrelated adjacent block, or an untracked copy, out of the report.
        if (level.m_8055_(pos).m_60713_(block) && center.hasWipeHitPoints(pos)) {
            positions.add(pos.m_7949_());
        }
    }

    /**
     * Cancels first, then sends the translated key in red bold through m_5661_ with the flag true.
     */
    private static void cancelWithMessage(
            BlockEvent.BreakEvent event, ServerPlayer player, String messageKey) {
        event.setCanceled(true);
        player.m_5661_(
                new TranslatableComponent(messageKey).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                true);
    }

    /**
     * Holds the values that createBreakContext worked out once, so the handlers do not look up the
     * owner and centre again. pos is the m_7949_ copy of the event position.
     */
    private record BreakContext(
            ServerLevel level,
            ServerPlayer player,
            BaseLandOwner base,
            BaseCenterBlockEntity center,
            BlockPos pos,
            BlockState state) {
    }
}
