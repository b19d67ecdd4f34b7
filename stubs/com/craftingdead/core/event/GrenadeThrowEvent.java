// Stand-in for CraftingDead's GrenadeThrowEvent: posted when a player throws a grenade; cancelable.
package com.craftingdead.core.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class GrenadeThrowEvent extends Event {

    private final Player player;

    public GrenadeThrowEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return this.player;
    }
}
