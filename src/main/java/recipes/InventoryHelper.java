/*
 * Checks and performs recipe crafting against a player's inventory. canCraft and hasItems total
 * each required item with groupByItem and compare it with countItem, which sums matching stacks in
 * the lists f_35974_ and f_35976_ of m_150109_(). craft removes inputs through consumeInputs and
 * consumeItem, hands out outputs with giveOrDrop, then calls syncInventory. The second list is
 * addressed from slot index 40 in both consumeInputs and sendSlot, so those offsets must stay in
 * step.
 */
package recipes;

import com.craftingdead.core.world.item.ToolItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class InventoryHelper {
    public static boolean canCraft(Player player, Recipe recipe) {
        return hasItems(player, recipe.inputs);
    }
    /**
     * Inputs are merged per item first, so entries of 2 and 3 of the same item need 5 in total
     * across all matching stacks.
     */
    public static boolean hasItems(Player player, List<ItemStack> inputs) {
        // Проверяем сколько всего нужно каждого предмета
        for (Map.Entry<Item, Integer> entry : groupByItem(inputs).entrySet()) {
            if (countItem(player, entry.getKey()) < entry.getValue()) {
                return false;
            }
        }
        return true;
    }
    public static int countItem(Player player, Item item) {
        int total = 0;
        // Инвентарь
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) total += stack.m_41613_();
        }
        // Вторая рука
        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (stack.m_150930_(item)) total += stack.m_41613_();
        }
        return total;
    }
    /**
     * merge adds each count onto an existing key, so duplicate items collapse into one entry; an
     * empty list gives an empty map, for which hasItems returns true.
     */
    private static Map<Item, Integer> groupByItem(List<ItemStack> stacks) {
        Map<Item, Integer> map = new HashMap<>();
        for (ItemStack stack : stacks) {
            map.merge(
                    stack.m_41720_(),
                    stack.m_41613_(),
                    Integer::sum
            );
        }
        return map;
    }
    /**
     * canCraft is not called here: with too few items, consumption takes what it finds and the
     * outputs are still given.
     */
    public static void craft(Player player, Recipe recipe) {
        // Забираем входы (если не Creative)
        if (!player.m_150110_().f_35937_) {
            consumeInputs(player, recipe);
        }
        // Выдаем выход
        giveOutputs(player, recipe);
        // Обновляем состояние контейнеров и инвентаря
        syncInventory(player);
    }

    /**
     * Each item is taken from slots 0 up to the size of f_35974_ first, and only the remainder
     * from slots 40 onward; a count still left after both is not used.
     */
    private static void consumeInputs(Player player, Recipe recipe) {
        for (Map.Entry<Item, Integer> entry : groupByItem(recipe.inputs).entrySet()) {
            int remaining = entry.getValue();
            // 1. Основной инвентарь
            remaining = consumeItem(player, entry.getKey(), remaining,
                    0, player.m_150109_().f_35974_.size(), EquipmentSlot.MAINHAND);
            // 2. Вторая рука (слот 40)
            if (remaining > 0) {
                remaining = consumeItem(player, entry.getKey(), remaining,
                        40, 40 + player.m_150109_().f_35976_.size(), EquipmentSlot.OFFHAND);
            }
        }
    }

    /**
     * Returns how many units are still owed and stops once none are. For a non-tool item owing 5
     * over stacks of 3 and 4, it takes 3, then 2, and returns 0.
     */
    private static int consumeItem(Player player, Item item, int toConsume, int fromSlot, int toSlot, EquipmentSlot handSlot) {
        for (int i = fromSlot; i < toSlot && toConsume > 0; ++i) {
            ItemStack current = player.m_150109_().m_8020_(i);
            if (current.m_150930_(item)) {
                // Инструменты теряют прочность вместо расходования
                if (current.m_41720_() instanceof ToolItem) {
                    // A matching ToolItem stack counts as one unit whatever its size and gets
                    // m_41622_ with 1 instead of a shrink; handSlot only reaches the callback.
                    current.m_41622_(1, player, e -> e.m_21166_(handSlot));
                    --toConsume;
                } else {
                    int take = Math.min(current.m_41613_(), toConsume);
                    current.m_41774_(take);
                    toConsume -= take;
                }
            }
        }
        return toConsume;
    }
    private static void giveOutputs(Player player, Recipe recipe) {
        // Основной выход
        giveOrDrop(player, recipe.output.m_41777_());
        // Доп. выходы
        for (ItemStack stack : recipe.getAdditionalOutputs()) {
            giveOrDrop(player, stack.m_41777_());
        }
    }
    /**
     * Whatever stays non-empty after m_36054_, as tested by m_41619_, goes to m_36176_.
     */
    private static void giveOrDrop(Player player, ItemStack stack) {
        player.m_150109_().m_36054_(stack);
        if (!stack.m_41619_()) {
            player.m_36176_(stack, false);
        }
    }
    public static void syncInventory(Player player) {
        // 1. Инвентарь
        player.m_150109_().m_6596_();

        // 2. AbstractContainerMenu
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();

        // Packets need f_8906_, reached through the ServerPlayer type; other players only get the
        // refreshes above.
        if (player instanceof ServerPlayer sp) {
            // 3. Перепись всех слотов
            for (int i = 0; i < sp.m_150109_().f_35974_.size(); i++) {
                sendSlot(sp, i);
            }
            for (int i = 0; i < sp.m_150109_().f_35976_.size(); i++) {
                // Вторая рука имеет индекс 40
                sendSlot(sp, 40 + i);
            }
        }
    }

    /**
     * Container id -2 and state id 0 are sent with the same 0-based and 40-based slot numbers that
     * consumeItem uses.
     */
    private static void sendSlot(ServerPlayer sp, int slot) {
        ItemStack stack = sp.m_150109_().m_8020_(slot);
        sp.f_8906_.m_141995_(new ClientboundContainerSetSlotPacket(-2, 0, slot, stack));
    }
}
