/*
 * On the end phase of each player tick, applies bleeding effects to a player who carries the
 * BLEEDING mob effect, at a random rate read from the server config. It returns early unless
 * f_46443_ on the player's f_19853_ is false, the addons are enabled and custom particles are
 * allowed. EventRegistrar.registerEventHandlers registers this class on the Forge bus.
 */
package app.events;

import addons2.AddonsMod;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.lorvolia.mod.config.Configuration;

import java.util.Random;

import survival.BleedingEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BleedingHandler {
    
    /**
     * One generator is shared by every tick call and decides whether a given tick fires.
     */
    private static final Random random = new Random();
    
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onBleedingTick(final TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.f_19853_.f_46443_) {
            return;
        }
        
        if (!AddonsMod.isEnabled() || !Configuration.SERVER_CONFIG.allowCustomParticles.get()) {
            return;
        }
        
        final Player player = event.player;
        // Players for whom m_21224_ or m_5833_ is true are skipped.
        if (player.m_21224_() || player.m_5833_()) {
            return;
        }
        
        final MobEffectInstance bleeding = player.m_21124_(ModMobEffects.BLEEDING.get());
        if (bleeding != null && bleeding.m_19557_() > 0) {
            final int chance = Configuration.SERVER_CONFIG.bleedingParticleTickRate.get();
            final int amount = Configuration.SERVER_CONFIG.bleedingParticleCount.get();
            
            // nextInt(chance) is 0 with probability 1/chance, so a tick rate of 20 fires about
            // once every 20 ticks. A config value below 1 makes nextInt throw
            // IllegalArgumentException.
            if (random.nextInt(chance) == 0) {
                BleedingEffects.trigger((ServerLevel) player.f_19853_, player, amount);
            }
        }
    }
}
