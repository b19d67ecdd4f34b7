/*
 * On the end phase of each player tick, triggers InfectionEffects for a player carrying either
 * INFECTION or the addon's POISON effect, at a random rate from the server config. It returns
 * early if f_46443_ on the player's f_19853_ is true, if custom particles are disallowed or if
 * ServerKeyState.isFullyActive() is false. Unlike BleedingHandler, it checks no AddonsMod flag and
 * skips only players for whom m_21224_ holds.
 */
package app.events;

import com.craftingdead.survival.world.effect.SurvivalMobEffects;
import com.lorvolia.mod.config.Configuration;

import effects.ModMobEffects2;

import java.util.Random;

import server.state.ServerKeyState;
import survival.InfectionEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class InfectionHandler {
    
    private static final Random random = new Random();
    
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onInfectionTick(final TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.f_19853_.f_46443_) {
            return;
        }
        
        if (!Configuration.SERVER_CONFIG.allowCustomParticles.get() || !ServerKeyState.isFullyActive()) {
            return;
        }
        
        final Player player = event.player;
        if (player.m_21224_()) {
            return;
        }
        
        // INFECTION takes precedence, and POISON is looked up only when INFECTION is absent. A
        // player with both is therefore judged by INFECTION's m_19557_ value.
        MobEffectInstance infection = player.m_21124_(SurvivalMobEffects.INFECTION.get());
        if (infection == null) {
            infection = player.m_21124_(ModMobEffects2.POISON.get());
        }
        
        if (infection != null && infection.m_19557_() > 0) {
            final int chance = Configuration.SERVER_CONFIG.infectionParticleTickRate.get();
            final int amount = Configuration.SERVER_CONFIG.infectionParticleCount.get();
            
            // With an infectionParticleTickRate of 10, each tick has a 1 in 10 chance. The value
            // must be at least 1, or nextInt throws.
            if (random.nextInt(chance) == 0) {
                InfectionEffects.trigger((ServerLevel) player.f_19853_, player, amount);
            }
        }
    }
}
