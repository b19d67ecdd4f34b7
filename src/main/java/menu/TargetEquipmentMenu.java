package menu;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.EquipmentMenu;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.lorvolia.mod.mixin.AbstractContainerMenuAccessor;

import java.util.UUID;

import base.screen.InvSeePlayerFactory;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu for inspecting another player's equipment and inventory.
 */
public class TargetEquipmentMenu extends EquipmentMenu {
	/**
	 * Number of target slots; slots from this index on are not moved by shift-click.
	 */
	private static final int TARGET_SLOT_COUNT = 47;

	/**
	 * First shared gun-craft slot; gun-craft is the last five target slots.
	 */
	private static final int GUN_CRAFT_SLOT_START = TARGET_SLOT_COUNT - 5;

	/**
	 * End (exclusive) of the shared gun-craft slots.
	 */
	private static final int GUN_CRAFT_SLOT_END = TARGET_SLOT_COUNT;

	/**
	 * UUID of the inspected player.
	 */
	private final UUID targetUuid;

	/**
	 * Online target, if available. Null for client-side and offline opens.
	 */
	private final ServerPlayer serverTarget;

	/**
	 * True only when the target is a player loaded from offline data.
	 */
	private final boolean offlineTarget;

	/**
	 * Read-only menus never allow item changes.
	 */
	private final boolean readOnly;

	/**
	 * Client-side constructor.
	 */
	public TargetEquipmentMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
		// Reads the profile and the equipment before the read-only flag, the same order that
		// writeOpeningData writes them. Reordering either side misaligns the buffer.
		this(containerId, inventory, readClientTarget(buffer), null, buffer.readBoolean());
	}

	private static PlayerExtension<?> readClientTarget(FriendlyByteBuf buffer) {
		PlayerExtension<?> target = InvSeePlayerFactory.create(readProfile(buffer));
		for (Equipment.Slot slot : Equipment.Slot.values()) {
			// Reads one stack per Equipment.Slot value in enum order, which matches the write loop
			// in writeOpeningData.
			target.setItemInSlot(slot, buffer.m_130267_());
		}
		return target;
	}

	public TargetEquipmentMenu(int containerId, Inventory inventory, ServerPlayer target) {
		this(containerId, inventory, target, false);
	}

	public TargetEquipmentMenu(int containerId, Inventory inventory, ServerPlayer target, boolean readOnly) {
		this(containerId, inventory, PlayerExtension.getOrThrow(target), target, readOnly);
	}

	public TargetEquipmentMenu(int containerId, Inventory inventory, PlayerExtension<?> target, ServerPlayer onlineTarget) {
		this(containerId, inventory, target, onlineTarget, false);
	}

	public TargetEquipmentMenu(int containerId, Inventory inventory, PlayerExtension<?> target, ServerPlayer onlineTarget, boolean readOnly) {
		super(containerId, target);
		// Use the inspection menu type instead of the parent's.
		((AbstractContainerMenuAccessor) this).setMenuType(MenuRegistry.invseeMenu.get());
		// The UUID is captured once, so later checks by OfflinePlayers compare against the target
		// even after the menu's entity changes.
		this.targetUuid = target.entity().m_142081_();
		this.serverTarget = onlineTarget;
		// An offline target is a ServerPlayer passed without an online reference, as with a player
		// built by OfflinePlayers.loadOfflinePlayer. A client-side target is not a ServerPlayer,
		// so it is never treated as offline.
		this.offlineTarget = onlineTarget == null && target.entity() instanceof ServerPlayer;
		this.readOnly = readOnly;
	}

	public static void writeOpeningData(FriendlyByteBuf buffer, ServerPlayer target) {
		writeOpeningData(buffer, PlayerExtension.getOrThrow(target), false);
	}

	public static void writeOpeningData(FriendlyByteBuf buffer, PlayerExtension<?> target) {
		writeOpeningData(buffer, target, false);
	}

	public static void writeOpeningData(FriendlyByteBuf buffer, ServerPlayer target, boolean readOnly) {
		writeOpeningData(buffer, PlayerExtension.getOrThrow(target), readOnly);
	}

	public static void writeOpeningData(FriendlyByteBuf buffer, PlayerExtension<?> target, boolean readOnly) {
		writeProfile(buffer, target);
		for (Equipment.Slot slot : Equipment.Slot.values()) {
			// Writes one stack per slot in enum order. readClientTarget must read them in this
			// same order.
			buffer.m_130055_(target.getItemInSlot(slot));
		}
		buffer.writeBoolean(readOnly);
	}

	/**
	 * Writes enough profile data for the client to create a local inspection player.
	 */
	public static void writeProfile(FriendlyByteBuf buffer, PlayerExtension<?> target) {
		buffer.m_130077_(target.entity().m_142081_());
		// The name is limited to 16 characters on both write and read. A longer name fails on one
		// side or the other.
		buffer.m_130072_(target.entity().m_7755_().getString(), 16);

		Property textures = target.entity().m_36316_().getProperties()
				.get("textures").stream().findFirst().orElse(null);
		buffer.writeBoolean(textures != null);
		if (textures != null) {
			buffer.m_130072_(textures.getValue(), Short.MAX_VALUE);
			// A missing signature is sent as an empty string, and readProfile turns an empty
			// string back into null.
			buffer.m_130072_(textures.hasSignature() ? textures.getSignature() : "",
					Short.MAX_VALUE);
		}
	}

	/**
	 * Reads the profile added by {@link #writeProfile(FriendlyByteBuf, PlayerExtension)}.
	 */
	public static GameProfile readProfile(FriendlyByteBuf buffer) {
		GameProfile profile = new GameProfile(buffer.m_130259_(), buffer.m_130136_(16));
		if (buffer.readBoolean()) {
			String value = buffer.m_130136_(Short.MAX_VALUE);
			String signature = buffer.m_130136_(Short.MAX_VALUE);
			profile.getProperties().put("textures", new Property(
					"textures", value, signature.isEmpty() ? null : signature));
		}
		return profile;
	}

	public UUID getTargetUuid() {
		return targetUuid;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public void m_38946_() {
		// The shared slots are swapped in before the parent broadcast, so the broadcast already
		// sees the live slot objects.
		this.bindLiveGunCraftSlots();
		super.m_38946_();
	}

	private void bindLiveGunCraftSlots() {
		// Sharing happens only when the online target has its own equipment menu open, that menu
		// is a different one, and it has at least 47 slots. Otherwise the indices 42 to 46 might
		// not exist.
		if (this.serverTarget == null
				|| !(this.serverTarget.f_36096_ instanceof EquipmentMenu targetMenu)
				|| targetMenu == this || targetMenu.f_38839_.size() < TARGET_SLOT_COUNT) {
			return;
		}

		// Share the target's live gun-craft slots with this menu.
		for (int slot = GUN_CRAFT_SLOT_START; slot < GUN_CRAFT_SLOT_END; slot++) {
			// Replacing the slot objects makes both menus act on the same gun-craft slots, indices
			// 42 to 46.
			this.f_38839_.set(slot, targetMenu.f_38839_.get(slot));
		}
	}

	@Override
	public boolean m_6875_(Player player) {
		// The menu stays valid for offline and client menus. For an online target it closes once
		// the target is removed.
		return this.serverTarget == null || !this.serverTarget.m_146910_();
	}

	@Override
	public ItemStack m_7648_(Player player, int slotIndex) {
		if (this.readOnly) {
			// Read-only menus never move items, not even by shift-click.
			return ItemStack.f_41583_;
		}
		if (slotIndex < 0 || slotIndex >= this.f_38839_.size()) {
			return ItemStack.f_41583_;
		}
		Slot slot = this.f_38839_.get(slotIndex);
		if (!slot.m_6657_()) {
			return ItemStack.f_41583_;
		}

		ItemStack original = slot.m_7993_();
		ItemStack copy = original.m_41777_();
		// Only the target's slots are moved by shift-click.
		if (slotIndex >= TARGET_SLOT_COUNT) {
			return ItemStack.f_41583_;
		}

		int before = original.m_41613_();
		player.m_150109_().m_36054_(original);
		// If no items were taken into the player's inventory, empty is returned, which ends the
		// shift-click loop.
		if (original.m_41613_() == before) {
			return ItemStack.f_41583_;
		}
		if (original.m_41619_()) {
			slot.m_5852_(ItemStack.f_41583_);
		} else {
			slot.m_6654_();
		}
		// Saving after every change keeps the offline file in step with what the viewer moved.
		this.saveOfflineTarget(player);
		return copy;
	}

	@Override
	public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
		if (this.readOnly) {
			// Resyncs the client so any change it predicted locally is reverted.
			this.m_150429_();
			return;
		}
		super.m_150399_(slotId, button, clickType, player);
		this.saveOfflineTarget(player);
	}

	@Override
	public void m_6877_(Player player) {
		super.m_6877_(player);
		this.saveOfflineTarget(player);
	}

	private void saveOfflineTarget(Player player) {
		// Only a target loaded from offline data is written back to disk.
		if (this.offlineTarget && player instanceof ServerPlayer serverPlayer) {
			OfflinePlayers.saveOfflinePlayer(serverPlayer.f_8924_, this.targetUuid);
		}
	}
}
