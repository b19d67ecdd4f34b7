// Stand-in for Minecraft's ItemColors: the registered tint functions per item.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ItemLike;

public class ItemColors {
    private final Map<ItemLike, ItemColor> itemColors = new HashMap<>();

    public void m_92689_(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) {
            itemColors.put(item, color);
        }
    }
}
