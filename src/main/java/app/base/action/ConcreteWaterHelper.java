package app.base.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.config.Configuration;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;

import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;
import base.BaseLandOwner;
import base.LevelExtension;
import clienthooks.BlockTimerStore;

/**
 * Water checks, reservations and client-side placement guards for concrete placement.
 */
public final class ConcreteWaterHelper {

    /**
     * Keys in the player's persistent data. They are read and written only on the client, except
     * where shouldShowMissingWater and hasWaterForPlacement run on the server path.
     */
    private static final String PLACEMENT_GUARD_KEY = "ConcreteWaterPlacementGuard";
    private static final String PLACEMENT_BASELINE_KEY = "ConcreteWaterPlacementBaseline";

    private static final String MISSING_WATER_SHOWN_KEY = "ConcreteMissingWaterMessageShown";
    public static final String MISSING_WATER_KEY = "message.tcdeuaddons.base_hammer.missing_water";
    public static final String MISSING_RESOURCES_AND_WATER_KEY = "message.tcdeuaddons.base_hammer.missing_resources_and_water";

    /**
     * @param entity base LivingExtension
     * @param areaAnchor anchor area
     * @param scalingFactor scaling factor
     * @return null if the water was consumed, otherwise the missing water message
     */
    public static Component tryConsumeWater(LivingExtension<?, ?> entity, BlockPos areaAnchor, int scalingFactor) {
        int waterRequirement = scaledWaterCost(scalingFactor);

        BaseCenterBlockEntity baseCenter = findBaseCenter(entity, areaAnchor);

        if (baseCenter != null && baseCenter.tryConsumeWaterFromBasePumps(waterRequirement, areaAnchor)) {
            return null;
        }

        return missingWaterMessage(waterRequirement);
    }

    /**
     * @param entity base LivingExtension
     * @param areaAnchor anchor area
     * @param scalingFactor scaling factor
     * @return null if the water was reserved, otherwise the missing water message
     */
    public static Component reserveWater(LivingExtension<?, ?> entity, BlockPos areaAnchor, int scalingFactor) {
        int waterRequirement = scaledWaterCost(scalingFactor);

        BaseCenterBlockEntity baseCenter = findBaseCenter(entity, areaAnchor);

        boolean hasWater = baseCenter != null && baseCenter.reservePlacementWater(waterRequirement);

        if (hasWater) {
            return null;
        }

        return missingWaterMessage(waterRequirement);
    }

    /**
     * @param entity base LivingExtension
     * @param areaAnchor anchor area
     * @param scalingFactor scaling factor
     * @return whether enough water is available for the placement
     */
    public static boolean hasWaterForPlacement(LivingExtension<?, ?> entity, BlockPos areaAnchor, int scalingFactor) {
        int waterRequirement = scaledWaterCost(scalingFactor);

        BaseCenterBlockEntity baseCenter = findBaseCenter(entity, areaAnchor);
        long availableWater = baseCenter == null ? 0L : BlockTimerStore.getBlockTimer(baseCenter.m_58899_(), baseCenter.getAvailableBasePumpWater());

        if (isPlacementGuarded(entity)) {
            long guardedWater = entity.entity().getPersistentData().m_128454_(PLACEMENT_BASELINE_KEY);

            if (baseCenter == null || availableWater == guardedWater) {
                return false;
            }

            clearPlacementGuard(entity);
        }

        boolean hasWater = baseCenter != null &&
                (entity.level().m_5776_()
                ? availableWater >= waterRequirement
                : baseCenter.hasWaterInBasePumps(waterRequirement));

        if (hasWater) {
            entity.entity().getPersistentData().m_128473_(MISSING_WATER_SHOWN_KEY);
            return true;
        }

        return false;
    }

    /**
     * @param entity base LivingExtension
     * @return true on the server; on the client only until the message has been marked as shown
     */
    public static boolean shouldShowMissingWater(LivingExtension<?, ?> entity) {
        if (!entity.level().m_5776_()) {
            return true;
        }

        CompoundTag persistentData = entity.entity().getPersistentData();

        if (persistentData.m_128471_(MISSING_WATER_SHOWN_KEY)) {
            return false;
        }

        persistentData.m_128379_(MISSING_WATER_SHOWN_KEY, true);

        return true;
    }

    /**
     * @param entity base LivingExtension
     */
    public static void clearMissingWaterShown(LivingExtension<?, ?> entity) {
        if (entity.level().m_5776_()) {
            entity.entity().getPersistentData().m_128473_(MISSING_WATER_SHOWN_KEY);
        }
    }

    /**
     * @param entity base LivingExtension
     * @return whether a client-side placement guard is set
     */
    public static boolean isPlacementGuarded(LivingExtension<?, ?> entity) {
        return entity.level().m_5776_() && entity.entity().getPersistentData().m_128471_(PLACEMENT_GUARD_KEY);
    }

    /**
     * On the client, sets a placement guard with the base's current water as baseline,
     * unless the base has water for twice the cost.
     *
     * @param entity base LivingExtension
     * @param areaAnchor anchor area
     * @param scalingFactor scaling factor
     */
    public static void guardPlacement(LivingExtension<?, ?> entity, BlockPos areaAnchor, int scalingFactor) {
        if (!entity.level().m_5776_()) {
            return;
        }

        BaseCenterBlockEntity baseCenter = findBaseCenter(entity, areaAnchor);

        int guardRequirement = (int) Math.min(Integer.MAX_VALUE, (long) scaledWaterCost(scalingFactor) * 2L);
        boolean baseHasWater = baseCenter != null && baseCenter.hasWaterInBasePumps(guardRequirement);

        if (!baseHasWater) {
            CompoundTag persistentData = entity.entity().getPersistentData();
            persistentData.m_128379_(PLACEMENT_GUARD_KEY, true);
            persistentData.m_128356_(PLACEMENT_BASELINE_KEY, baseCenter == null
                    ? 0L
                    : BlockTimerStore.getBlockTimer(baseCenter.m_58899_(), baseCenter.getAvailableBasePumpWater()));
        }
    }

    /**
     * @param entity base LivingExtension
     */
    public static void clearPlacementGuard(LivingExtension<?, ?> entity) {
        if (entity.level().m_5776_()) {
            entity.entity().getPersistentData().m_128473_(PLACEMENT_GUARD_KEY);
            entity.entity().getPersistentData().m_128473_(PLACEMENT_BASELINE_KEY);
        }
    }

    /**
     *
     * @param entity base LivingExtension
     * @param areaAnchor anchor area
     * @param scalingFactor scaling factor
     */
    public static void releaseWater(LivingExtension<?, ?> entity, BlockPos areaAnchor, int scalingFactor) {
        BaseCenterBlockEntity baseCenter = findBaseCenter(entity, areaAnchor);

        if (baseCenter != null) {
            baseCenter.releasePlacementWater(scaledWaterCost(scalingFactor));
        }
    }

    /**
     * @param waterCost required water
     * @return red, bold message naming the required water
     */
    public static Component missingWaterMessage(int waterCost) {
        return waterCost == 1
                ? new TranslatableComponent("message.tcdeuaddons.water.required.single")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)
                : new TranslatableComponent("message.tcdeuaddons.water.required.multiple", waterCost)
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    /**
     * @param scalingFactor scaling factor
     * @return red, bold message naming the required water
     */
    public static Component missingWaterMessageFor(int scalingFactor) {
        return missingWaterMessage(scaledWaterCost(scalingFactor));
    }

    /**
     * @param message message box
     * @return message has water resource requirement
     */
    public static boolean isWaterRequiredMessage(Component message) {
        if (message instanceof TranslatableComponent translatableComponent) {
            return translatableComponent.m_131328_().equals("message.tcdeuaddons.water.required.single")
                    || translatableComponent.m_131328_().equals("message.tcdeuaddons.water.required.multiple");
        }

        return false;
    }

    /**
     * Negative config values and negative factors count as 0. The product is computed as a long
     * and capped. Example: 5 per unit × 4 = 20; 1,000,000 × 5,000 gives 5,000,000,000, capped to
     * 2,147,483,647.
     */
    public static int scaledWaterCost(int scalingFactor) {
        long baseCost = Math.max(0, Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get());
        long scaledCost = baseCost * Math.max(0, scalingFactor);

        return (int) Math.min(Integer.MAX_VALUE, scaledCost);
    }

    /**
     * Builds the red, bold base hammer message: missing water if the first flag is set,
     * else missing resources if the second is set, else missing resources and water.
     */
    public static Component missingResourcesMessage(boolean missingWater, boolean missingMaterials) {
        String key = missingWater
                ? MISSING_WATER_KEY
                : missingMaterials
                ? "message.tcdeuaddons.base_hammer.missing_resources"
                : MISSING_RESOURCES_AND_WATER_KEY;

        return new TranslatableComponent(key).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    /**
     * Passes the placed positions, with the current time, to the base owning the first position.
     *
     * @param entity base LivingExtension
     * @param positions placed positions
     * @param baseWaterPerBlock value passed on to the base
     */
    public static void trackConcreteWaterStructure(LivingExtension<?, ?> entity, List<BlockPos> positions, int baseWaterPerBlock) {
        if (positions.isEmpty()) {
            return;
        }

        BaseCenterBlockEntity baseCenter = findBaseCenter(entity, positions.get(0));

        if (baseCenter != null) {
            baseCenter.trackConcreteWaterStructure(positions, baseWaterPerBlock, System.currentTimeMillis());
        }
    }

    /**
     * @param entity base LivingExtension
     * @param areaAnchor anchor area
     * @return center block entity of the base owning the position, or null
     */
    private static BaseCenterBlockEntity findBaseCenter(LivingExtension<?, ?> entity, BlockPos areaAnchor) {
        BaseLandOwner owner = LevelExtension.get(entity.level())
                .getOwnerStorage()
                .getOwnerAt(areaAnchor)
                .filter(BaseLandOwner.class::isInstance)
                .map(BaseLandOwner.class::cast)
                .orElse(null);

        if (owner == null) {
            return null;
        }

        return entity.level()
                .m_141902_(owner.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get())
                .orElse(null);
    }
}
