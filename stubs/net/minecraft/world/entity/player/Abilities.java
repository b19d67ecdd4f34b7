// Stand-in for Minecraft's Abilities: what a player may do: fly, build instantly, walk speed.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_;
    public boolean f_35937_;
    private float walkingSpeed = 0.1F;

    public float m_35947_() {
        return walkingSpeed;
    }
}
