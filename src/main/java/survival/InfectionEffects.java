/*
 * Spawns a burst of greenish particles around an infected player's head, with the caller choosing
 * how many.
 */
package survival;

import com.craftingdead.core.particle.GrenadeSmokeParticleData;
import com.lorvolia.mod.util.ExplosionUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * A sickly green haze around the head of an infected (or poisoned) player.
 */
public final class InfectionEffects {

    private static final GrenadeSmokeParticleData INFECTION = new GrenadeSmokeParticleData(0.35F, 0.6F, 0.1F, 0.3F);

    private InfectionEffects() {}

    public static void trigger(ServerLevel level, Player player, int amount) {
        // Centred at eye height, spread 0.4 of the width sideways and a fixed 0.2 vertically, with
        // a small particle speed so the haze drifts.
        ExplosionUtil.spawnParticles(level, INFECTION,
                player.m_20185_(), player.m_20188_(), player.m_20189_(),
                amount, player.m_20205_() * 0.4D, 0.2D, player.m_20205_() * 0.4D, 0.005D);
    }
}
