package app.events;

import addons2.AddonsMod;

import effects.ModMobEffects2;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.PotionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * This class is an event bus subscriber used for any handling of various
 * Forge events related to effects.
 */
@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class EffectEventHandler {
  /**
   * Multiplies both the hitbox and eye height; for example an eye height of 1.62 becomes 7.29.
   */
  public static final float SIZE_SCALE = 4.5F;
  private static final double JUMP_Y_MULTIPLIER = 1.5;

  /**
   * Scales the player's size and eye height while the giant effect is active.
   */
  @SubscribeEvent
  public static void onEntitySize(final EntityEvent.Size event) {
    if (AddonsMod.isEnabled() && event.getEntity() instanceof Player player) {
      // The active effects map is checked for null first, because size events can fire before the
      // entity is fully built.
      if (player.m_21221_() != null && player.m_21023_(ModMobEffects2.GIANT.get())) {
        event.setNewSize(event.getNewSize().m_20388_(SIZE_SCALE));
        event.setNewEyeHeight(event.getNewEyeHeight() * SIZE_SCALE);
      }
    }
  }

  @SubscribeEvent
  public static void onLivingJump(final LivingEvent.LivingJumpEvent event) {
    if (AddonsMod.isEnabled() && event.getEntityLiving() instanceof Player player) {
      if (player.m_21023_(ModMobEffects2.GIANT.get())) {
        // Only vertical launch speed is multiplied by 1.5; horizontal speed is left as it is.
        player.m_20256_(player.m_20184_().m_82542_(1, JUMP_Y_MULTIPLIER, 1));
      }
    }
  }

  /**
   * Cancels all attacks against a player with the giant effect.
   */
  @SubscribeEvent
  public static void onLivingAttack(final LivingAttackEvent event) {
    if (AddonsMod.isEnabled() && event.getEntityLiving() instanceof Player player) {
      if (player.m_21023_(ModMobEffects2.GIANT.get())) {
        event.setCanceled(true);
      }
    }
  }

  /**
   * Removes the giant effect from players while the addon is disabled.
   */
  @SubscribeEvent
  public static void onPlayerTickRemoveEffect(final TickEvent.PlayerTickEvent event) {
    // Runs at tick start on the server, so the effect is gone before the rest of the tick uses it.
    if (event.phase == TickEvent.Phase.START && !event.player.f_19853_.f_46443_) {
      if (!AddonsMod.isEnabled()) {
        if (event.player.m_21023_(ModMobEffects2.GIANT.get())) {
          event.player.m_21195_(ModMobEffects2.GIANT.get());
        }
      }
    }
  }

  @SubscribeEvent
  public static void onPotionApplicable(final PotionEvent.PotionApplicableEvent event) {
    // Blocks the giant effect from being applied at all while the addon is disabled, together with
    // the tick removal above.
    if (!AddonsMod.isEnabled()) {
      if (event.getPotionEffect().m_19544_() == ModMobEffects2.GIANT.get())
        event.setResult(Event.Result.DENY);
    }
  }
}
