// Stand-in for CraftingDead Survival's SurvivalActionTypes: the survival action types (filling drinks).
package com.craftingdead.survival.world.action;

import com.craftingdead.core.world.action.ActionType;
import com.craftingdead.core.world.action.ActionTypes;
import com.craftingdead.core.world.action.item.BlockItemActionType;
import com.craftingdead.survival.world.item.SurvivalItems;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class SurvivalActionTypes {

    private static final DeferredRegister<ActionType<?>> ACTION_TYPES =
            DeferredRegister.create(ActionTypes.REGISTRY_KEY, "craftingdeadsurvival");

    public static final RegistryObject<BlockItemActionType> FILL_WATER_CANTEEN =
            ACTION_TYPES.register("fill_water_canteen", () -> BlockItemActionType.builder()
                    .forItem(SurvivalItems.EMPTY_WATER_CANTEEN)
                    .resultItem(SurvivalItems.WATER_CANTEEN)
                    .build());

    public static final RegistryObject<BlockItemActionType> FILL_FLASK =
            ACTION_TYPES.register("fill_flask", () -> BlockItemActionType.builder()
                    .forItem(SurvivalItems.EMPTY_FLASK)
                    .resultItem(SurvivalItems.FLASK)
                    .build());

    static {
        ACTION_TYPES.register(MinecraftForge.EVENT_BUS);
    }
}
