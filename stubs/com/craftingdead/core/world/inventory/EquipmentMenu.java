// Stand-in for CraftingDead's EquipmentMenu: the menu showing a player's equipment slots, inventory and gun-craft slots.
package com.craftingdead.core.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.equipment.Equipment;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class EquipmentMenu extends AbstractContainerMenu {

    private final PlayerExtension<?> player;

    // The menu type's constructor (the client's menu): the equipment of the inventory's player.
    public EquipmentMenu(int windowId, Inventory inventory) {
        this(windowId, PlayerExtension.getOrThrow(inventory.f_35978_));
    }

    // Slots 0 to 5: the equipment slots in Equipment.Slot order; 6 to 41: the player's inventory
    // slots 0 to 35; 42 to 46: the gun-craft slots, which belong to this menu.
    public EquipmentMenu(int windowId, PlayerExtension<?> player) {
        super(ModMenuTypes.EQUIPMENT.get(), windowId);
        this.player = player;
        Equipment.Slot[] slots = Equipment.Slot.values();
        SimpleContainer equipment = new SimpleContainer(slots.length) {
            @Override
            public ItemStack m_8020_(int slot) {
                return player.getItemInSlot(slots[slot]);
            }

            @Override
            public void m_6836_(int slot, ItemStack stack) {
                player.setItemInSlot(slots[slot], stack);
            }
        };
        for (int i = 0; i < slots.length; i++) {
            this.m_38897_(new Slot(equipment, i, 77 + i / 4 * 76, 8 + i % 4 * 18));
        }
        Inventory inventory = player.entity().m_150109_();
        for (int i = 0; i < 36; i++) {
            this.m_38897_(new Slot(inventory, i, 8 + i % 9 * 18, i < 9 ? 142 : 66 + i / 9 * 18));
        }
        SimpleContainer gunCraft = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) {
            this.m_38897_(new Slot(gunCraft, i, 98 + i % 3 * 18, 8 + i / 3 * 18));
        }
    }

    public PlayerExtension<?> getPlayer() {
        return this.player;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
