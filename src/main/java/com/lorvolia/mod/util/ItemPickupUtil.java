/*
 * Finds the item entity a player is looking at within a configured range and moves its stack into
 * the player's inventory. findLookedAtItem casts the look ray against block colliders first and
 * cuts it short at any block hit. It then hands the shortened segment to raycastItemEntity, which
 * tests the boxes of nearby item entities. pickUpItem checks the player and item state, inserts
 * the stack, records the stat, plays a sound and removes the entity once its stack is used up.
 */
package com.lorvolia.mod.util;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.config.Configuration;
import effects.ModMobEffects2;

import java.util.List;
import java.util.Optional;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ItemPickupUtil {
    
    /**
     * The range is read from the server config on every call, so a config change applies to the
     * next lookup.
     */
    public static double getPickupRange() {
        return Configuration.SERVER_CONFIG.pickupItemEntityRange.get();
    }

    /**
     * Returns the first item entity, in the order the level lists them, whose slightly grown box
     * the segment enters or contains the start point. That is not always the nearest one. Returns
     * null when none match. The search area is the player's box stretched by the segment vector.
     */
    public static HitResult raycastItemEntity(Player pEntity, Vec3 pStartPos, Vec3 pEndPos) {
        Vec3 segment = pEndPos.m_82546_(pStartPos);
        AABB aabb = pEntity.m_142469_().m_82363_(segment.m_7096_(), segment.m_7098_(), segment.m_7094_());
        List<Entity> list = pEntity.f_19853_.m_45933_(pEntity, aabb);

        for (Entity entity : list) {
            if (entity instanceof ItemEntity) {
                // Growing the box by 0.1 on every side makes small item entities easier to target.
                AABB itemBox = entity.m_142469_().m_82400_(0.1);
                Optional<Vec3> clipHit = itemBox.m_82371_(pStartPos, pEndPos);
                if (clipHit.isPresent()) {
                    return new EntityHitResult(entity, clipHit.get());
                }

                // A clip from a point inside the box does not report an entry point, so this
                // containment test catches that case. The hit it returns has no explicit location.
                if (itemBox.m_82390_(pStartPos)) {
                    return new EntityHitResult(entity);
                }
            }
        }
        return null;
    }

    public static ItemEntity findLookedAtItem(Player player, float partialTicks) {
        Vec3 startPos = player.m_20299_(partialTicks);
        Vec3 lookVec = player.m_20252_(partialTicks);
        // The end point is the start plus the look vector scaled by the range; with a range of 4,
        // the ray reaches 4 units along the look direction.
        Vec3 endPos = startPos.m_82549_(lookVec.m_82490_(getPickupRange()));

        HitResult hitResult = player.f_19853_.m_45547_(new ClipContext(
                startPos,
                endPos,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));

        // When a block collider is hit, the segment ends at the hit location, so items behind
        // walls are not selected. Fluids are ignored because the clip uses Fluid.NONE.
        Vec3 finalEndPos = hitResult.m_6662_() != HitResult.Type.MISS ? hitResult.m_82450_() : endPos;

        HitResult itemHit = raycastItemEntity(player, startPos, finalEndPos);

        if (itemHit instanceof EntityHitResult entityHit) {
            Entity hitEntity = entityHit.m_82443_();
            if (hitEntity instanceof ItemEntity) {
                return (ItemEntity) hitEntity;
            }
        }
        return null;
    }

    public static void pickUpItem(PlayerExtension<?> player, ItemEntity itemEntity) {
        if (player.entity().f_19853_.m_5776_())
            return;
        
        // Handcuffed players and players with the PARACHUTE effect cannot pick up items.
        if (player.isHandcuffed() || player.entity().m_21023_(ModMobEffects2.PARACHUTE.get()))
            return;
        
        // The item must pass either m_20096_ or m_20069_; otherwise nothing happens.
        if (!itemEntity.m_20096_() && !itemEntity.m_20069_())
            return;
        
        ItemStack originalItemStack = itemEntity.m_32055_();
        // The copy keeps the item and count from before insertion for the stat below, because the
        // insertion draws from the original stack.
        ItemStack copyItemStack = originalItemStack.m_41777_();

        boolean inserted = player.entity().m_150109_().m_36054_(originalItemStack);
        if (inserted) {
            player.entity().m_6278_(Stats.f_12984_.m_12902_(copyItemStack.m_41720_()), copyItemStack.m_41613_());
            player.entity().m_21053_(itemEntity);
            // Pitch is (r1 − r2) × 1.4 + 2.0 with two random floats, so it falls roughly between
            // 0.6 and 3.4; for example, r1 = 0.5 and r2 = 0.25 give 2.35.
            player.level().m_6263_(null,
                    player.entity().m_20185_(),
                    player.entity().m_20186_(),
                    player.entity().m_20189_(),
                    SoundEvents.f_12019_,
                    SoundSource.PLAYERS,
                    0.2F,
                    ((player.entity().m_21187_().nextFloat() - player.entity().m_21187_().nextFloat()) * 1.4F)
                            + 2.0F);
            
            // The entity is removed only when the original stack reports m_41619_ after insertion.
            // If only part of the stack fits, the entity stays with the rest.
            if (originalItemStack.m_41619_()) {
                itemEntity.m_146870_();
            }
        }
    }
}
