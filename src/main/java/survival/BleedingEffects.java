/*
 * Spawns a burst of dark red particles around a bleeding player's torso, with the caller choosing
 * how many.
 */
package survival;

import com.craftingdead.core.particle.GrenadeSmokeParticleData;
import com.lorvolia.mod.util.ExplosionUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Blood drops falling from a bleeding player's body.
 */
public final class BleedingEffects {

    private static final GrenadeSmokeParticleData BLOOD = new GrenadeSmokeParticleData(0.55F, 0.0F, 0.0F, 0.15F);

    private BleedingEffects() {}

    public static void trigger(ServerLevel level, Player player, int amount) {
        // Centred at 60% of the player's height (a 1.8-tall player gets y + 1.08), spread 0.3 of
        // the width sideways and 0.2 of the height vertically, with zero speed.
        ExplosionUtil.spawnParticles(level, BLOOD,
                player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.6D, player.m_20189_(),
                amount, player.m_20205_() * 0.3D, player.m_20206_() * 0.2D, player.m_20205_() * 0.3D, 0.0D);
    }
}
