// Stand-in for Minecraft's SoundType: the set of sounds a block makes.
package net.minecraft.world.level.block;

public class SoundType {
    /**
     * These carry no sounds, unlike the game's.
     */
    public static final SoundType f_56740_ = new SoundType();
    public static final SoundType f_56742_ = new SoundType();
    public static final SoundType f_56743_ = new SoundType();
}
