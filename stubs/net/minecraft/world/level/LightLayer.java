// Stand-in for Minecraft's LightLayer: the sky or block light channel.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
