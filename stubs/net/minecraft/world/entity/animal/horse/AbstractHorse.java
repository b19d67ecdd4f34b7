// Stand-in for Minecraft's AbstractHorse: a horse-like rideable animal with an inventory.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.Container;
import net.minecraft.world.ContainerListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal implements ContainerListener, PlayerRideableJumping, Saddleable {
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    /**
     * Nothing sets tamed, so this stub always answers false; the game's horse reads a tame flag
     * that taming sets.
     */
    public boolean m_30614_() {
        return tamed;
    }

    @Override
    public void m_5757_(Container container) {
    }
}
