// Stand-in for Minecraft's ClientLevel: the client's copy of the world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    // The client's copy of the overworld.
    public ClientLevel() {
        super(f_46428_, true);
    }
}
