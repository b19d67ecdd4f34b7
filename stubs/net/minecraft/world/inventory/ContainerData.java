// Stand-in for Minecraft's ContainerData: a list of synced integer values of a menu.
package net.minecraft.world.inventory;

public interface ContainerData {
    int m_6413_(int index);

    void m_8050_(int index, int value);

    int m_6499_();
}
