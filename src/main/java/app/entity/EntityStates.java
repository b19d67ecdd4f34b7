/*
 * Static yes/no checks on one living entity, each reading its level, its block position, its
 * bounding box or its vehicle. They hold no state of their own, so they can be called in any order
 * and any number of times.
 */
package app.entity;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class EntityStates {
    public static boolean hasCollisionBelow(LivingEntity entity) {
        // The box is moved 0.1 down and passed with the entity to a level query. The answer is
        // true as soon as that query yields one element; the rest is never walked.
        return entity.f_19853_.m_186434_(entity, entity.m_142469_().m_82386_(0, -0.1, 0)).iterator().hasNext();
    }

    public static boolean isInWaterOrLava(LivingEntity entity) {
        BlockState stateAtFeet = entity.f_19853_.m_8055_(entity.m_142538_());
        return stateAtFeet.m_60713_(Blocks.f_49990_) || stateAtFeet.m_60713_(Blocks.f_49991_);
    }

    public static boolean isStandingInTaggedBlock(LivingEntity entity) {
        BlockState blockAt = entity.f_19853_.m_8055_(entity.m_142538_());
        return blockAt.m_204336_(BlockTags.f_13082_);
    }

    public static boolean isSupportedByVehicle(LivingEntity entity) {
        Entity vehicle = entity.m_20202_();
        // Riding a boat or a minecart counts at once, with no box test.
        if (vehicle instanceof Boat || vehicle instanceof Minecart) return true;

        // Small box just beneath the bottom face.
        AABB supportCheckBox = entity.m_142469_().m_82386_(0, -0.1, 0);
        // Candidates come from the below-box after m_82400_(0.1). Only boats and minecarts among
        // them are kept, and each must still pass m_82381_ against the unchanged below-box.
        for (Entity nearbyEntity : entity.f_19853_.m_45933_(entity, supportCheckBox.m_82400_(0.1))) {
            if (!(nearbyEntity instanceof Boat) && !(nearbyEntity instanceof Minecart)) continue;
            if (nearbyEntity.m_142469_().m_82381_(supportCheckBox)) return true;
        }
        return false;
    }

    public static boolean isFreezing(LivingEntity entity) { return entity.m_146890_(); }

    public static boolean isSuspended(LivingEntity entity) {
        if (entity.m_21255_()) return true;
        return entity instanceof Player player && player.m_7500_() && player.m_150110_().f_35935_;
    }
}
