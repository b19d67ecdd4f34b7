// Stand-in for Forge's EntityItemPickupEvent: a player touches an item entity; canceling prevents the pickup.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityItemPickupEvent extends PlayerEvent {
    /**
     * The item is dropped here; Forge's event keeps it for getItem.
     */
    public EntityItemPickupEvent(Player player, ItemEntity item) {
        super(player);
    }
}
