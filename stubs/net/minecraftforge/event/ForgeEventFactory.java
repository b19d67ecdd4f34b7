// Stand-in for Forge's ForgeEventFactory: helpers that post Forge events from game code.
package net.minecraftforge.event;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ExplosionEvent;

public class ForgeEventFactory {
    // Returns true when a listener canceled the explosion.
    public static boolean onExplosionStart(Level level, Explosion explosion) {
        return MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(level, explosion));
    }
}
