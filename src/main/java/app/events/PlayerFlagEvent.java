/*
 * A PlayerEvent carrying one boolean, fixed at construction and read through isFlag.
 */
package app.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerFlagEvent extends PlayerEvent {
  private final boolean flag;

  public PlayerFlagEvent(Player player, boolean flag) {
    super(player);
    this.flag = flag;
  }

  public boolean isFlag() {
    return flag;
  }
}
