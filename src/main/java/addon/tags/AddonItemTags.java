/*
 * Declares item tag keys in the tcdeuaddons namespace, built once when the class initializes; each
 * constant's path is its name in lower case and goes through itemTag to ItemTags.create.
 */
package addon.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * 模组自定义物品标签。
 */
public class AddonItemTags {

    public static final TagKey<Item> FLY_BREED = itemTag("fly_breed");

    public static final TagKey<Item> FLY_FOOD = itemTag("fly_food");

    public static final TagKey<Item> BASE_WOOD_REMOVAL_TOOLS = itemTag("base_wood_removal_tools");

    public static final TagKey<Item> BASE_HARD_REMOVAL_TOOLS = itemTag("base_hard_removal_tools");

    /**
     * Two keys are the same tag only when namespace and path both match.
     */
    private static TagKey<Item> itemTag(String name) {
        return ItemTags.create(new ResourceLocation("tcdeuaddons", name));
    }
}
