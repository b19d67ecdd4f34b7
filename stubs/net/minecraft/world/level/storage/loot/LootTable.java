// Stand-in for Minecraft's LootTable: a fixed list of item stacks that a roll hands out.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(List.of());

    private final List<ItemStack> items;

    public LootTable(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    // Puts a copy of each item into a random empty slot; items that find no slot are dropped.
    public void m_79123_(Container container, LootContext context) {
        List<Integer> emptySlots = new ArrayList<>();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (container.m_8020_(slot).m_41619_()) {
                emptySlots.add(slot);
            }
        }
        for (ItemStack item : items) {
            if (emptySlots.isEmpty()) {
                return;
            }
            int slot = emptySlots.remove(context.m_78933_().nextInt(emptySlots.size()));
            container.m_6836_(slot, item.m_41777_());
        }
    }
}
