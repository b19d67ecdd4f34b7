/*
 * Multiplies scrap metal dropped by entities tagged as zombies while the hourly scrap-metal event
 * supplies a multiplier. Each matching drop stack grows by its count times (multiplier - 1), so it
 * ends at count times multiplier. For example, 2 scrap with multiplier 3 grows by 4 to 6. Other
 * drops and other entity types pass unchanged.
 */
package addons;

import addon.tags.AddonEntityTags;

import addons2.AddonsMod;

import app.supply.HourlyEventManager;
import app.supply.HourlyEventType;

import item.ModItems2;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class DropsHandler {
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntityLiving();
        if (entity.f_19853_.m_5776_()) {
            return;
        }
        if (!entity.m_6095_().m_204039_(AddonEntityTags.ZOMBIES)) {
            return;
        }
        MinecraftServer server = entity.m_20194_();
        if (server == null) {
            return;
        }
        int multiplier = HourlyEventManager.getMultiplier(server, HourlyEventType.SCRAP_METAL_DROPS);
        // A multiplier of 1 would add nothing, so the drops are left as they are.
        if (multiplier == 1) {
            return;
        }
        // Stacks are grown in place inside the existing drop entities, so the number of drop
        // entities stays the same.
        event.getDrops().forEach(drop -> {
            ItemStack stack = drop.m_32055_();
            if (stack.m_150930_(ModItems2.scrapMetal.get())) {
                stack.m_41769_(stack.m_41613_() * (multiplier - 1));
            }
        });
    }
}
