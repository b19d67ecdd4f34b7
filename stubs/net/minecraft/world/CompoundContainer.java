// Stand-in for Minecraft's CompoundContainer: two containers joined into one.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    public CompoundContainer(Container container1, Container container2) {
        this.container1 = container1;
        this.container2 = container2;
    }

    private Container of(int slot) {
        return slot >= container1.m_6643_() ? container2 : container1;
    }

    private int local(int slot) {
        return slot >= container1.m_6643_() ? slot - container1.m_6643_() : slot;
    }

    @Override
    public int m_6643_() {
        return container1.m_6643_() + container2.m_6643_();
    }

    @Override
    public boolean m_7983_() {
        return container1.m_7983_() && container2.m_7983_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return of(slot).m_8020_(local(slot));
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return of(slot).m_7407_(local(slot), amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return of(slot).m_8016_(local(slot));
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        of(slot).m_6836_(local(slot), stack);
    }

    @Override
    public int m_6893_() {
        return container1.m_6893_();
    }

    @Override
    public void m_6596_() {
        container1.m_6596_();
        container2.m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return container1.m_6542_(player) && container2.m_6542_(player);
    }

    @Override
    public void m_5856_(Player player) {
        container1.m_5856_(player);
        container2.m_5856_(player);
    }

    @Override
    public void m_5785_(Player player) {
        container1.m_5785_(player);
        container2.m_5785_(player);
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return of(slot).m_7013_(local(slot), stack);
    }

    @Override
    public void m_6211_() {
        container1.m_6211_();
        container2.m_6211_();
    }
}
