// Stand-in for Minecraft's EntityDataSerializer: how a synced entity data type is copied (nothing is sent here).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);
}
