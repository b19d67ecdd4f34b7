/*
 * Spawns a corpse for each server player whose death reaches this handler uncancelled. LOWEST
 * priority lets every other listener cancel the death first.
 */
package addons;

import addons2.AddonsMod;

import corpse.Corpses;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class PlayerDeathHandler {

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!AddonsMod.isEnabled()) return;
        // Cancelled deaths produce no corpse.
        if (event.isCanceled()) {
            return;
        }
        if (event.getEntityLiving() instanceof ServerPlayer serverPlayer) {
            Corpses.spawnCorpse(serverPlayer);
        }
    }
}
