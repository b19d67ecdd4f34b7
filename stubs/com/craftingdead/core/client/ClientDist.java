// Stand-in for CraftingDead's ClientDist: the client side of the mod, holding its key bindings.
package com.craftingdead.core.client;

import net.minecraft.client.KeyMapping;

public class ClientDist {

    public static final KeyMapping OPEN_EQUIPMENT_MENU =
            new KeyMapping("key.equipment_menu", 'I', "key.categories.inventory");
}
