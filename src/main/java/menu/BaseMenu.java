/*
 * Holds a menu tied to an optional base center position and a permission bit mask. Every
 * constructor chains down to one private constructor that stores both values. The buffer
 * constructor reads the position and an optional unsigned-byte mask. The position-only Inventory
 * constructor takes its mask from BaseAccess when the inventory's f_35978_ is a ServerPlayer.
 * hasOtherBasePermission tests the mask, getBase looks up the owner at the position, and m_6875_
 * checks the position, the block entity, distance and BaseAccess.canAccess.
 */
package menu;

import base.BaseAccess;
import base.BaseLandOwner;
import base.BasePermission;
import base.LevelExtension;
import app.base2.BaseCenterBlockEntity;
import item.ModItems2;

import com.craftingdead.core.world.entity.extension.PlayerExtension;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class BaseMenu extends AbstractContainerMenu {

    private final PlayerExtension<?> player;
    /**
     * Null means the menu is tied to no base; getBaseCenterPos, getBase and m_6875_ each branch on
     * it.
     */
    @Nullable
    private final BlockPos baseCenterPos;
    /**
     * Read as bits 1, 2 and 4 by hasOtherBasePermission; from a buffer it is at most 255, and the
     * PlayerExtension constructors fix it at 0.
     */
    private final int otherBasePermissionMask;

    /**
     * With no position and mask 0, every hasOtherBasePermission call is false and m_6875_ falls
     * back to the recipe book check.
     */
    public BaseMenu(int windowId, Inventory playerInventory) {
        this(windowId, playerInventory, null, 0);
    }

    /**
     * A null or unreadable buffer gives the same state as the two-argument constructor.
     */
    public BaseMenu(int windowId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(windowId, playerInventory, readOpeningData(buf));
    }

    /**
     * BaseAccess.getPermissionFlags is consulted only when the inventory's f_35978_ is a
     * ServerPlayer; any other player yields mask 0.
     */
    public BaseMenu(int windowId, Inventory playerInventory, @Nullable BlockPos baseCenterPos) {
        this(
                windowId,
                playerInventory,
                baseCenterPos,
                playerInventory.f_35978_ instanceof ServerPlayer player
                        ? BaseAccess.getPermissionFlags(player)
                        : 0);
    }

    private BaseMenu(int windowId, Inventory playerInventory, OpeningData openingData) {
        this(
                windowId,
                playerInventory,
                openingData.baseCenterPos(),
                openingData.permissionMask());
    }

    private BaseMenu(
            int windowId,
            Inventory playerInventory,
            @Nullable BlockPos baseCenterPos,
            int otherBasePermissionMask) {
        this(
                windowId,
                PlayerExtension.getOrThrow(playerInventory.f_35978_),
                baseCenterPos,
                otherBasePermissionMask);
    }

    /**
     * Menus built from a PlayerExtension always get mask 0, so hasOtherBasePermission is false for
     * every permission.
     */
    public BaseMenu(int windowId, PlayerExtension<?> player) {
        this(windowId, player, (BlockPos) null);
    }

    public BaseMenu(int windowId, PlayerExtension<?> player, @Nullable BlockPos baseCenterPos) {
        this(windowId, player, baseCenterPos, 0);
    }

    private BaseMenu(
            int windowId,
            PlayerExtension<?> player,
            @Nullable BlockPos baseCenterPos,
            int otherBasePermissionMask) {
        super(MenuRegistry.baseMenu.get(), windowId);
        this.player = player;
        // Stores the result of m_7949_ rather than the argument itself; null stays null.
        this.baseCenterPos = baseCenterPos == null ? null : baseCenterPos.m_7949_();
        this.otherBasePermissionMask = otherBasePermissionMask;
    }

    public PlayerExtension<?> getPlayer() {
        return this.player;
    }

    public Optional<BlockPos> getBaseCenterPos() {
        return Optional.ofNullable(this.baseCenterPos);
    }

    /**
     * Any constant other than the three listed shares bit 1 with OPEN_BASE_SCREEN. Example: mask 5
     * grants OPEN_BASE_SCREEN and TRANSFER_OWNERSHIP but not BREAK_BASE.
     */
    public boolean hasOtherBasePermission(BasePermission basePermission) {
        int mask =
                switch (basePermission) {
                    case OPEN_BASE_SCREEN -> 1;
                    case BREAK_BASE -> 2;
                    case TRANSFER_OWNERSHIP -> 4;
                    default -> 1;
                };
        return (this.otherBasePermissionMask & mask) != 0;
    }

    /**
     * Empty when no position is stored, when no owner is found there, or when the owner is not a
     * BaseLandOwner.
     */
    public Optional<BaseLandOwner> getBase(Level level) {
        if (this.baseCenterPos == null) {
            return Optional.empty();
        }
        return LevelExtension.get(level)
                .getOwnerStorage()
                .getOwnerAt(this.baseCenterPos)
                .filter(BaseLandOwner.class::isInstance)
                .map(BaseLandOwner.class::cast);
    }

    /**
     * Returns ItemStack.f_41583_ for every player and index without touching any slot.
     */
    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Without a position, the menu stays valid only while the stack from m_21205_ or from
        // m_21206_ matches ModItems2.recipeBook.
        if (this.baseCenterPos == null) {
            return player.m_21205_().m_150930_(ModItems2.recipeBook.get())
                    || player.m_21206_().m_150930_(ModItems2.recipeBook.get());
        }
        // The block entity must still be a BaseCenterBlockEntity. m_20275_ to the block's center
        // (each coordinate + 0.5) must be at most 64.0, and BaseAccess.canAccess must allow
        // OPEN_BASE_SCREEN for m_142081_.
        if (player.f_19853_.m_7702_(this.baseCenterPos) instanceof BaseCenterBlockEntity) {
            return player.m_20275_(
                                    this.baseCenterPos.m_123341_() + 0.5D,
                                    this.baseCenterPos.m_123342_() + 0.5D,
                                    this.baseCenterPos.m_123343_() + 0.5D)
                            <= 64.0D
                    && BaseAccess.canAccess(
                            player.f_19853_,
                            player.m_142081_(),
                            BasePermission.OPEN_BASE_SCREEN,
                            this.baseCenterPos);
        }
        // A missing or different block entity at the position ends validity.
        return false;
    }

    /**
     * The mask byte is optional, so a buffer holding only a position gives mask 0. Example: a
     * position followed by byte 3 grants OPEN_BASE_SCREEN and BREAK_BASE.
     */
    private static @Nullable OpeningData readOpeningData(@Nullable FriendlyByteBuf buf) {
        if (buf == null || !buf.isReadable()) {
            return new OpeningData(null, 0);
        }
        BlockPos baseCenterPos = buf.m_130135_();
        short permissionMask = buf.isReadable() ? buf.readUnsignedByte() : 0;
        return new OpeningData(baseCenterPos, permissionMask);
    }

    /**
     * Carries the two decoded values into the private constructor.
     */
    private record OpeningData(@Nullable BlockPos baseCenterPos, int permissionMask) {}
}
