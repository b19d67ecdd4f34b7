/*
 * Spawns particles around a player who has the MobEffects.f_19605_ effect, checked at the end of
 * each player tick when the player's level has f_46443_ false. It runs only if
 * allowCustomParticles is on and ServerKeyStatus reports an active server, and hands the
 * configured count to EffectSpawner.
 */
package app.events;

import com.lorvolia.mod.config.Configuration;

import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import effects.EffectSpawner;

import server.state.ServerKeyStatus;

public class PlayerEffectHandler {
  private static final Random random = new Random();

  @SubscribeEvent(priority = EventPriority.NORMAL)
  public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    if (event.phase == TickEvent.Phase.END && !event.player.f_19853_.f_46443_) {
      if (!Configuration.SERVER_CONFIG.allowCustomParticles.get() || !ServerKeyStatus.isServerActive())
        return;

      Player player = event.player;
      if (player.m_21224_())
        return;

      MobEffectInstance regeneration = player.m_21124_(MobEffects.f_19605_);
      if (regeneration == null || regeneration.m_19557_() <= 0)
        return;

      int chance = Configuration.SERVER_CONFIG.regenerationParticleTickRate.get();
      int amount = Configuration.SERVER_CONFIG.regenerationParticleCount.get();
      // chance must be positive for nextInt; with 5, each qualifying tick has a one-in-five roll,
      // drawn from one static Random shared by all players.
      if (random.nextInt(chance) == 0)
        EffectSpawner.spawn((ServerLevel) player.f_19853_, player, amount);
    }
  }
}
