/*
 * Sends healing-coloured smoke particles around a player through ExplosionUtil, centred at half
 * the player's height.
 */
package effects;

import com.craftingdead.core.particle.GrenadeSmokeParticleData;
import com.lorvolia.mod.util.ExplosionUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Healing particles around a player with regeneration: small pink puffs rising around the body.
 */
public final class EffectSpawner {

    private static final GrenadeSmokeParticleData HEALING = new GrenadeSmokeParticleData(1.0F, 0.45F, 0.6F, 0.25F);

    private EffectSpawner() {}

    public static void spawn(ServerLevel level, Player player, int amount) {
        // After amount come half the width, 0.3 of the height, half the width and 0.01. For a
        // player 0.6 wide and 1.8 tall this gives 0.3, 0.54 and 0.3 around y plus 0.9.
        ExplosionUtil.spawnParticles(level, HEALING,
                player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5D, player.m_20189_(),
                amount, player.m_20205_() * 0.5D, player.m_20206_() * 0.3D, player.m_20205_() * 0.5D, 0.01D);
    }
}
