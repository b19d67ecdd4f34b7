// Stand-in for Minecraft's Containers: helpers to drop container contents into the world.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    private Containers() {
    }

    public static void m_18998_(Level level, Entity entity, Container container) {
        dropContents(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), container);
    }

    private static void dropContents(Level level, double x, double y, double z, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            m_18992_(level, x, y, z, container.m_8020_(i));
        }
    }

    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.m_41619_()) {
            // One entity at the exact point here; the game splits the stack into randomly offset,
            // moving pieces.
            level.m_7967_(new ItemEntity(level, x, y, z, stack.m_41777_()));
            stack.m_41764_(0);
        }
    }
}
