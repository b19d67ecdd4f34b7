// Stand-in for Minecraft's EntityDataAccessor: a key of a synced entity data value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
