// Stand-in for Minecraft's SoundSource: the volume category of a sound.
package net.minecraft.sounds;

/**
 * Lacks the game's other categories, such as MUSIC and HOSTILE.
 */
public enum SoundSource {
    MASTER,
    BLOCKS,
    NEUTRAL,
    PLAYERS
}
