// Stand-in for Minecraft's HorseInventoryMenu: the horse inventory menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class HorseInventoryMenu extends AbstractContainerMenu {
    private final Container horseContainer;
    private final AbstractHorse horse;

    public HorseInventoryMenu(int containerId, Inventory inventory, Container horseContainer, AbstractHorse horse) {
        super(null, containerId);
        this.horseContainer = horseContainer;
        this.horse = horse;
        // Grid slots for each container index and no player slots, unlike the game's horse layout.
        for (int i = 0; i < horseContainer.m_6643_(); i++) {
            m_38897_(new Slot(horseContainer, i, 8 + (i % 5) * 18, 18 + (i / 5) * 18));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return horseContainer.m_6542_(player) && horse.m_6084_() && horse.m_20270_(player) < 8.0F;
    }
}
