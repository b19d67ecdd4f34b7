/*
 * Denies spawn checks for ModZombie and FlyEntity when the spawn position lies inside the build
 * region of a base land owner. Other entity types, client worlds, unowned land and owners that are
 * not BaseLandOwner keep whatever result the event already had. HIGHEST priority runs this before
 * other listeners, which can still replace the DENY.
 */
package addons;

import base.BaseLandOwner;
import base.LandOwner;
import base.LevelExtension;

import com.craftingdead.survival.world.entity.monster.ModZombie;

import perch.FlyEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public class SpawnCheckHandler {
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCheckSpawn(LivingSpawnEvent.CheckSpawn spawnEvent) {
        if (spawnEvent.getWorld() == null) return;
        if (spawnEvent.getWorld().m_5776_()) {
            return;
        }
        if (!(spawnEvent.getEntity() instanceof ModZombie) && !(spawnEvent.getEntity() instanceof FlyEntity)) {
            return;
        }
        if (spawnEvent.getWorld() instanceof Level level) {
            BlockPos blockPos = new BlockPos(spawnEvent.getX(), spawnEvent.getY(), spawnEvent.getZ());
            Optional<LandOwner> owner = LevelExtension.get(level).getOwnerStorage().getOwnerAt(blockPos);
            // orElse(null) makes an empty lookup fail the pattern match, so unowned positions fall
            // through without a result change.
            if (owner.orElse(null) instanceof BaseLandOwner baseLandOwner) {
                if (baseLandOwner.getBuildRegion().m_71051_(blockPos)) {
                    // Setting the result to DENY leaves the event uncancelled while still blocking
                    // this spawn.
                    spawnEvent.setResult(Event.Result.DENY);
                }
            }
        }
    }
}
