/*
 * Attached to a living entity, this handler remembers one base UUID and polices block actions
 * inside claimed land. Breaking and allowed placements are reported to the land owner at the
 * position. Placement is refused while the base center there is under siege or, for a mail box,
 * when registration fails. Right-clicks on interactable blocks inside a claim are refused when
 * BaseAccess denies access. Each handle method returns true only on these refusal paths. The base
 * UUID is persisted to NBT and to a byte buffer, in both cases only when it is set.
 */
package app.base;

import addons.core.MailBoxData;

import addons2.AddonsMod;

import app.base.action.PlacementActionType;

import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;

import base.BaseAccess;
import base.BaseLandOwner;
import base.LevelExtension;

import blocks.BlockRegistry;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.entity.extension.LivingHandlerType;
import com.craftingdead.core.world.entity.extension.PlayerHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;

import org.apache.commons.lang3.mutable.MutableInt;

public class BasePlayerHandler implements PlayerHandler {

    /**
     * Handler type key for {@link BasePlayerHandler}.
     */
    public static final LivingHandlerType<BasePlayerHandler> PLAYER_TYPE = new LivingHandlerType<>(
            new ResourceLocation("tcdeuaddons", "base_player"));

    /**
     * The entity and level behind every check below come from this extension, fixed at
     * construction.
     */
    private final LivingExtension<?, ?> living;

    /** UUID of the player's base, if any. */
    private UUID baseId;

    public BasePlayerHandler(LivingExtension<?, ?> living) {
        this.living = living;
    }

    /**
     * Gets the UUID of the player's base, if any.
     */
    public Optional<UUID> getBaseId() {
        return Optional.ofNullable(this.baseId);
    }

    /**
     * Null clears the base. No membership check is made here; getBase validates the id later on
     * the server.
     */
    public void setBaseId(UUID uuid) {
        this.baseId = uuid;
    }

    /**
     * Get's the base owner instances for the base UUID, if it exists.
     */
    public Optional<BaseLandOwner> getBase() {
        if (this.baseId == null) {
            return Optional.empty();
        } else if (this.living.entity() instanceof ServerPlayer serverPlayer) {
            // On the server the base is kept only while the player's m_142081_ is still a member.
            // Otherwise the cached id is dropped with a warning, so later calls return empty at
            // once.
            final Optional<BaseLandOwner> base = BaseAccess.findBaseOf(serverPlayer.f_8924_, this.baseId);
            if (!base.isEmpty() && base.get().isMember(serverPlayer.m_142081_())) {
                return base;
            }

            AddonsMod.LOGGER.warn("Removed stale base membership cache for player {} and base {}", serverPlayer.m_142081_(), this.baseId);
            this.baseId = null;
            return Optional.empty();
        } else {
            // For any other entity the level's owner storage is read with no membership check and
            // no clearing. An owner that is not a BaseLandOwner yields empty.
            return LevelExtension.get(this.living.level()).getOwnerStorage().getOwner(this.baseId)
                    .filter(BaseLandOwner.class::isInstance).map(BaseLandOwner.class::cast);
        }
    }

    @Override
    public boolean handleBlockBreak(BlockPos pos, BlockState state, MutableInt expToDrop) {
        // Every break is reported to the owner at pos, if one exists; returning false never blocks
        // the break itself.
        LevelExtension.get(this.living.level()).getOwnerStorage().getOwnerAt(pos)
                .ifPresent(landOwner -> landOwner.onBlocksRemoved(this.living, pos));
        return false;
    }

    @Override
    public boolean handleRightClickBlock(InteractionHand hand, BlockPos pos, Direction face) {
        // Returns early when the level's m_5776_ is true, so the access check runs only where it
        // is false.
        if (this.living.level().m_5776_()) {
            return false;
        }
        final BlockState state = this.living.level().m_8055_(pos);
        // Only blocks with a non-null m_60750_ result, or doors, trapdoors, fence gates, buttons
        // and levers, are guarded; all other blocks are never refused here.
        if (!isInteractable(state, pos, state.m_60734_())) {
            return false;
        }

        final Level level = this.living.level();
        // Unclaimed positions are open to anyone.
        if (LevelExtension.get(level).getOwnerStorage().getClaimAt(pos).isEmpty()) {
            return false;
        }

        // Casts the entity to Player, so this path assumes the handler sits on a player. True,
        // meaning refused, when BaseAccess denies access.
        return !BaseAccess.canPlayerAccess(level, (Player) this.living.entity(), pos);
    }

    @Override
    public boolean handleBlockPlace(BlockSnapshot snapshot, BlockState stateToPlace, BlockState stateAgainst) {
        // Siege ladders bypass the siege check, the mail box limit and the owner notification.
        if (stateToPlace.m_60713_(BlockRegistry.siegeLadder.get())) {
            return false;
        }

        // The siege check comes first, so no mail box is registered while a siege blocks the
        // placement.
        final BaseCenterBlockEntity siegeCenter = this.findBaseCenter(snapshot.getPos()).orElse(null);
        if (siegeCenter != null && siegeCenter.isSiege()) {
            this.notifySiege(siegeCenter);
            return true;
        }

        if (stateToPlace.m_60713_(BlockRegistry.mailBoxStrippedOak.get()) && this.living.entity() instanceof ServerPlayer player) {
            final MailBoxData mailBoxData = MailBoxData.get(player.f_8924_);
            // The mail box is registered before the placement is reported. When register returns
            // false, the player gets a red, bold message and the placement is refused.
            if (!mailBoxData.register(player, player.f_19853_.m_46472_(), snapshot.getPos())) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.mail_box.maximum_reached")
                        .m_130944_(new ChatFormatting[]{ChatFormatting.RED, ChatFormatting.BOLD}), true);
                return true;
            }
        }

        // Reaching here the placement is allowed and reported to the owner at that position, if
        // any.
        LevelExtension.get(this.living.level()).getOwnerStorage().getOwnerAt(snapshot.getPos())
                .ifPresent(landOwner -> landOwner.onBlocksPlaced(this.living, snapshot.getPos()));
        return false;
    }

    @Override
    public boolean handleMultiBlockPlace(List<BlockSnapshot> snapshots, BlockState at, BlockState against) {
        // Siege ladders skip every rule below, as for a single placement.
        if (at.m_60713_(BlockRegistry.siegeLadder.get())) {
            return false;
        }

        // Only snapshots whose current block differs from the replaced block count as placed.
        // Example: of three snapshots, one replacing air with air leaves two positions.
        final ArrayList<BlockPos> placedPositions = new ArrayList<BlockPos>(snapshots.size());
        for (BlockSnapshot snapshot : snapshots) {
            if (!snapshot.getCurrentBlock().m_60713_(snapshot.getReplacedBlock().m_60734_())) {
                placedPositions.add(snapshot.getPos());
            }
        }

        // Nothing actually changed, so there is nothing to refuse or report.
        if (placedPositions.isEmpty()) {
            return false;
        }

        // A siege at any single changed position refuses the whole multi-block placement.
        for (BlockPos pos : placedPositions) {
            final BaseCenterBlockEntity siegeCenter = this.findBaseCenter(pos).orElse(null);
            if (siegeCenter != null && siegeCenter.isSiege()) {
                this.notifySiege(siegeCenter);
                return true;
            }
        }

        // Only the owner at the first changed position is looked up. It receives every changed
        // position, including any that fall in another owner's land.
        final BlockPos pos = placedPositions.get(0);
        LevelExtension.get(this.living.level()).getOwnerStorage().getOwnerAt(pos)
                .ifPresent(landOwner -> landOwner.onBlocksPlaced(this.living, placedPositions.toArray(new BlockPos[] {})));
        return false;
    }

    @Override
    public CompoundTag serializeNBT() {
        final CompoundTag rootTag = new CompoundTag();
        if (this.baseId != null) {
            // The key is written only when an id is set; deserializeNBT reads a missing key as
            // null.
            rootTag.m_128362_("BaseId", this.baseId);
        }
        return rootTag;
    }

    @Override
    public void deserializeNBT(CompoundTag compound) {
        // A tag without "BaseId" clears the current id rather than keeping it.
        this.baseId = compound.m_128403_("BaseId") ? compound.m_128342_("BaseId") : null;
    }

    @Override
    public void encode(FriendlyByteBuf buf, boolean initialTracking) {
        // A presence flag comes before the UUID, and decode reads them in the same order.
        buf.writeBoolean(this.baseId != null);
        if (this.baseId != null) {
            buf.m_130077_(this.baseId);
        }
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        this.baseId = buf.readBoolean() ? buf.m_130259_() : null;
    }

    @Override
    public boolean requiresSync() {
        return false;
    }

    private boolean isInteractable(BlockState state, BlockPos pos, Block block) {
        return state.m_60750_(this.living.level(), pos) != null
                || block instanceof DoorBlock
                || block instanceof TrapDoorBlock
                || block instanceof FenceGateBlock
                || block instanceof ButtonBlock
                || block instanceof LeverBlock;
    }

    /**
     * Empty when no owner is at pos, when the owner is not a BaseLandOwner, or when no base-center
     * block entity sits at the base's block position.
     */
    private Optional<BaseCenterBlockEntity> findBaseCenter(BlockPos pos) {
        return LevelExtension.get(this.living.level()).getOwnerStorage().getOwnerAt(pos)
                .filter(BaseLandOwner.class::isInstance).map(BaseLandOwner.class::cast)
                .flatMap(base -> this.living.level().m_141902_(base.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get()));
    }

    private void notifySiege(BaseCenterBlockEntity siegeCenter) {
        // Only server players receive the siege message; for other entities the placement is still
        // refused, silently.
        if (this.living.entity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5661_(PlacementActionType.getSiegeMessage(siegeCenter), true);
        }
    }
}
