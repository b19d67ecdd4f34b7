/*
 * Presents another player's CraftingMenu contents to an inspecting player, with the menu type
 * replaced through AbstractContainerMenuAccessor. The buffer constructor rebuilds the target from
 * what writeOpeningData writes: profile, equipment and a readOnly flag. It has no ServerPlayer
 * target. For an online target whose f_36096_ is a CraftingMenu, the 2x2 grid is copied in before
 * m_38946_ and before clicks, and written back after non-QUICK_MOVE clicks. With no online target
 * and a ServerPlayer entity, saveOfflineTarget persists changes after moves, clicks and close.
 */
package menu;

import base.screen.InvSeePlayerFactory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.CraftingMenu;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.lorvolia.mod.mixin.AbstractContainerMenuAccessor;
import com.lorvolia.mod.mixin.craftingdead.CraftingMenuAccessor;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class InspectMenu extends CraftingMenu {

    /**
     * Taken from the extension's entity at construction and used as the key for the offline save.
     */
    private final UUID targetUuid;
    /**
     * Null for buffer-built menus and offline targets; both grid-sync methods return early on
     * null.
     */
    private final ServerPlayer target;
    private final PlayerExtension<?> targetExtension;
    private final boolean readOnly;

    public InspectMenu(int windowId, Inventory inventory, FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the profile and equipment are read before the
        // boolean, matching writeOpeningData's order.
        this(windowId, readClientTarget(buf), null, buf.readBoolean());
    }

    private static PlayerExtension<?> readClientTarget(FriendlyByteBuf buf) {
        var target = InvSeePlayerFactory.create(TargetEquipmentMenu.readProfile(buf));
        // One stack per Equipment.Slot in values() order, matching the loop in writeOpeningData.
        for (var equipmentSlot : Equipment.Slot.values()) {
            target.setItemInSlot(equipmentSlot, buf.m_130267_());
        }
        return target;
    }

    public static void writeOpeningData(
            FriendlyByteBuf buf, PlayerExtension<?> targetExtension) {
        // Defaults readOnly to false.
        writeOpeningData(buf, targetExtension, false);
    }

    public static void writeOpeningData(
            FriendlyByteBuf buf, PlayerExtension<?> targetExtension, boolean readOnly) {
        TargetEquipmentMenu.writeProfile(buf, targetExtension);
        for (var equipmentSlot : Equipment.Slot.values()) {
            buf.m_130055_(targetExtension.getItemInSlot(equipmentSlot));
        }
        buf.writeBoolean(readOnly);
    }

    public InspectMenu(
            int windowId, PlayerExtension<?> targetExtension, ServerPlayer target) {
        this(windowId, targetExtension, target, false);
    }

    public InspectMenu(
            int windowId,
            PlayerExtension<?> targetExtension,
            ServerPlayer target,
            boolean readOnly) {
        super(windowId, targetExtension);
        ((AbstractContainerMenuAccessor) this).setMenuType(MenuRegistry.invseeCraftingMenu.get());
        this.targetUuid = targetExtension.entity().m_142081_();
        this.target = target;
        this.targetExtension = targetExtension;
        this.readOnly = readOnly;
    }

    public UUID getTargetUuid() {
        return this.targetUuid;
    }

    public PlayerExtension<?> getTargetExtension() {
        return this.targetExtension;
    }

    @Override
    public void m_38946_() {
        // Pulls the target's grid first, so the superclass m_38946_ works on current contents.
        syncTargetCraftingGrid();
        super.m_38946_();
    }

    // Mirrors the online target's 2x2 crafting grid into this menu
    private void syncTargetCraftingGrid() {
        // Returns early when there is no online target, when its f_36096_ is not a CraftingMenu,
        // or when that menu is this one.
        if (this.target == null
                || !(this.target.f_36096_ instanceof CraftingMenu targetCraftingMenu)
                || targetCraftingMenu == this) {
            return;
        }
        var source = ((CraftingMenuAccessor) targetCraftingMenu).tcdeuaddons$getCraftingGrid();
        var craftingGrid = ((CraftingMenuAccessor) this).tcdeuaddons$getCraftingGrid();
        for (int slot = 0; slot < 4; ++slot) {
            // Each of the four grid slots is set from m_41777_ of the matching source stack, and
            // then updateResult is called.
            craftingGrid.m_6836_(slot, source.m_8020_(slot).m_41777_());
        }
        updateResult();
    }

    @Override
    public boolean m_6875_(Player player) {
        // Menus without an online target stay valid; otherwise validity lasts until the target's
        // m_146910_ returns true.
        return this.target == null || !this.target.m_146910_();
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        // Read-only menus return empty before any slot is touched.
        if (this.readOnly) {
            return ItemStack.f_41583_;
        }
        if (slotIndex < 0 || slotIndex >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        var slot = this.f_38839_.get(slotIndex);
        // For the first five indices with an online target, the slot comes from the target's own
        // CraftingMenu rather than this menu's slot at that index.
        if (this.target != null && slotIndex < 5 && this.target.f_36096_ instanceof CraftingMenu targetCraftingMenu) {
            slot = targetCraftingMenu.f_38839_.get(slotIndex);
        }
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        var itemStack = slot.m_7993_();
        var copy = itemStack.m_41777_();
        int count = itemStack.m_41613_();
        // The whole stack is offered to the inspecting player's inventory through m_36054_; the
        // count comparison below detects whether anything moved.
        player.m_150109_().m_36054_(itemStack);

        // An unchanged count means nothing fit; example: 16 staying 16 returns empty and leaves
        // the slot untouched.
        if (count == itemStack.m_41613_()) {
            return ItemStack.f_41583_;
        }

        if (itemStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // m_142406_ runs on the source slot with the remaining stack before the offline save.
        slot.m_142406_(player, itemStack);

        this.saveOfflineTarget(player);
        return copy;
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (this.readOnly) {
            // Read-only clicks only call m_150429_ and return.
            this.m_150429_();
            return;
        }
        // Order: pull the target grid, run the click, push back unless the click is QUICK_MOVE,
        // then save an offline target.
        this.syncTargetCraftingGrid();
        super.m_150399_(slotId, button, clickType, player);
        if (clickType != ClickType.QUICK_MOVE) {
            this.pushTargetCraftingGrid();
        }
        this.saveOfflineTarget(player);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // The offline save runs after the superclass close handling.
        this.saveOfflineTarget(player);
    }

    // Writes this menu's grid back into the online target's 2x2 crafting grid
    private void pushTargetCraftingGrid() {
        if (this.target == null
                || !(this.target.f_36096_ instanceof CraftingMenu targetCraftingMenu)
                || targetCraftingMenu == this) {
            return;
        }
        var destination = ((CraftingMenuAccessor) targetCraftingMenu).tcdeuaddons$getCraftingGrid();
        var craftingGrid = ((CraftingMenuAccessor) this).tcdeuaddons$getCraftingGrid();
        for (int slot = 0; slot < 4; ++slot) {
            destination.m_6836_(slot, craftingGrid.m_8020_(slot).m_41777_());
        }
    }

    private void saveOfflineTarget(Player player) {
        // Saves only when there is no online target, the extension's entity is a ServerPlayer, and
        // the acting player is a ServerPlayer whose f_8924_ is passed with targetUuid.
        if (this.target == null
                && this.targetExtension.entity() instanceof ServerPlayer
                && player instanceof ServerPlayer serverPlayer) {
            OfflinePlayers.saveOfflinePlayer(serverPlayer.f_8924_, this.targetUuid);
        }
    }
}
