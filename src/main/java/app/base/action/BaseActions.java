/*
 * Registers every item action type the add-on offers under the tcdeuaddons namespace through one
 * Forge DeferredRegister: cutting barbed wire, upgrading and repairing base blocks, placing base
 * structures, and using a water pump. Each field hands the register a supplier that builds its
 * action type from a builder chain, so no builder runs until the register is attached to an event
 * bus and the registry event fires. Most placement entries add a withinBase check; the base
 * center, sleeping bag, siege ladder and barbed wire use other checks instead. The upgrade and
 * repair entries refer to each other through the two getter methods.
 */
package app.base.action;

import com.craftingdead.core.world.action.ActionType;
import com.craftingdead.core.world.action.ActionTypes;
import com.craftingdead.core.world.action.item.BlockItemActionType;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.item.ModItems;
import com.craftingdead.survival.world.item.SurvivalItems;

import actions.BlockRepairProfiles;
import blocks.BlockRegistry;
import item.ModItems2;
import sound.ModSounds;

import java.util.function.Predicate;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registry entries and their two lookup methods.
 */
public class BaseActions {

    /**
     * Shared by every entry below. The entries are only created once this register has been
     * attached to the mod event bus and the registry event has fired, and calling get() on any
     * RegistryObject before then fails.
     */
    public static final DeferredRegister<ActionType<?>> ACTION_TYPES =
            DeferredRegister.create(ActionTypes.REGISTRY_KEY, "tcdeuaddons");

    /**
     * Wire cutters remove either barbed-wire variant from up to 4.0 blocks away. Because
     * consumeItem(false) is combined with usageDamage(2), each cut applies usage damage of 2 to
     * the cutters instead of using them up.
     */
    public static final RegistryObject<BlockItemActionType> DESTROY_BARBED_WIRE =
            ACTION_TYPES.register("destroy_barbed_wire", () -> BlockItemActionType.builder()
                    .forItem(stack -> stack.m_150930_(ModItems2.wireCutters.get()))
                    .destroyBlock(BlockRegistry.barbedWire.get(), BlockRegistry.reinforcedBarbedWire.get())
                    .maxDistance(4.0D)
                    .consumeItem(false)
                    .usageDamage(2)
                    .duration(40)
                    .finishSound(ModSounds.CUT, 1, 1)
                    .build());

    /**
     * Upgrade and repair both use the base hammer, 4.0 reach and zero usage damage. Their duration
     * comes from BlockRepairProfiles.getMinimumDuration(), which is read once, when this supplier
     * runs. The repair type is passed as a method reference, so the sibling entry is looked up
     * only when the upgrade type calls it. The two entries point at each other, so resolving
     * either one eagerly inside these suppliers would depend on which entry the register creates
     * first.
     */
    public static final RegistryObject<ConcreteUpgradeActionType> UPGRADE_BASE_BLOCK =
            ACTION_TYPES.register("upgrade_base_block",
                    () -> ConcreteUpgradeActionType.builder()
                            .forItem(ModItems2.baseHammer)
                            .repairActionType(BaseActions::getRepairRaidBlockAction)
                            .maxDistance(4.0D)
                            .consumeItem(false)
                            .duration(BlockRepairProfiles.getMinimumDuration())
                            .usageDamage(0)
                            .build());

    /**
     * Built with newBuilder() rather than builder(). Its hammer, reach, damage and duration
     * settings match the upgrade entry's, and it links back to that entry through
     * getUpgradeBaseBlockAction.
     */
    public static final RegistryObject<BlockRepairActionType> REPAIR_RAID_BLOCK =
            ACTION_TYPES.register("repair_raid_block",
                    () -> BlockRepairActionType.newBuilder()
                            .forItem(ModItems2.baseHammer)
                            .upgradeActionType(BaseActions::getUpgradeBaseBlockAction)
                            .maxDistance(4.0D)
                            .consumeItem(false)
                            .duration(BlockRepairProfiles.getMinimumDuration())
                            .usageDamage(0)
                            .build());

    /**
     * Resolves the entry at call time and works only after the register has created it.
     */
    public static BlockRepairActionType getRepairRaidBlockAction() {
        return REPAIR_RAID_BLOCK.get();
    }

    /**
     * Same lazy lookup as getRepairRaidBlockAction, in the other direction.
     */
    public static ConcreteUpgradeActionType getUpgradeBaseBlockAction() {
        return UPGRADE_BASE_BLOCK.get();
    }

    /**
     * The base center is the only placement here with a beforeStart guard: the lambda returns
     * false, refusing to start, when PlacementAction.isBlocked(extension) is true. It is also the
     * only entry checked with dontOwnBase, baseCenterNotClaimed, nearBlockedBlocks and
     * baseCenterClearance, and it has no withinBase check. Its duration of 100 matches the walls.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_BASE_CENTER =
            ACTION_TYPES.register("build_base_center", () -> BlockPlacementActionType
                    .createSingleBlock()
                    .duration(100)
                    .block(BlockRegistry.baseCenter)
                    .beforeStart((extension, use) -> !PlacementAction.isBlocked(extension))
                    .dontOwnBase()
                    .baseCenterNotClaimed()
                    .onGround(BlockRegistry.baseCenter)
                    .nearBlockedBlocks()
                    .baseCenterClearance()
                    .build());

    /**
     * Built with ItemPlacement and no block set. It is the only entry that uses
     * sleepingBagWithinBase and sleepingBagLimit in place of withinBase.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_SLEEPING_BAG =
            ACTION_TYPES.register("build_sleeping_bag", () -> ItemPlacement.builder()
                    .duration(20)
                    .sleepingBagWithinBase()
                    .sleepingBagLimit()
                    .build());

    /**
     * Has no withinBase check; siegeLadderTargetBase is its sole placement rule. The block is
     * passed as the RegistryObject itself rather than through get().
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_SIEGE_LADDER =
            ACTION_TYPES.register("build_siege_ladder",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.siegeLadder)
                            .siegeLadderTargetBase()
                            .build());

    /**
     * Single blocks take 20, a fifth of the 100 used for walls and platforms of the same material.
     * Calling get() here resolves the block when this supplier runs, so the block entry must
     * already exist by then.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_BLOCK =
            ACTION_TYPES.register("build_wood_block",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.woodBlock.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_BLOCK =
            ACTION_TYPES.register("build_stone_block",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.stoneBlock.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_BLOCK =
            ACTION_TYPES.register("build_metal_block",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.metalBlock.get())
                            .withinBase()
                            .build());

    /**
     * Concrete is the only material with concreteWaterUnits. Across the entries the counts are 1
     * for a block, slab or stairs, 9 for a wall or platform, and 7 for a door wall.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_BLOCK =
            ACTION_TYPES.register("build_concrete_block",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.concreteBlock.get())
                            .concreteWaterUnits(1)
                            .withinBase()
                            .build());

    /**
     * createWall uses the same wood block as BUILD_WOOD_BLOCK, so the shape comes from the builder
     * factory rather than from a different block.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_WALL =
            ACTION_TYPES.register("build_wood_wall",
                    () -> BlockPlacementActionType.createWall()
                            .duration(100)
                            .block(BlockRegistry.woodBlock.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_WALL =
            ACTION_TYPES.register("build_stone_wall",
                    () -> BlockPlacementActionType.createWall()
                            .duration(100)
                            .block(BlockRegistry.stoneBlock.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_WALL =
            ACTION_TYPES.register("build_metal_wall",
                    () -> BlockPlacementActionType.createWall()
                            .duration(100)
                            .block(BlockRegistry.metalBlock.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_WALL =
            ACTION_TYPES.register("build_concrete_wall",
                    () -> BlockPlacementActionType.createWall()
                            .duration(100)
                            .block(BlockRegistry.concreteBlock.get())
                            .concreteWaterUnits(9)
                            .withinBase()
                            .build());

    /**
     * Door walls use WallPlacement with a separate wall block and door block, and the door block
     * is set per entry. The concrete variant pairs with the steel door.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_DOOR_WALL =
            ACTION_TYPES.register("build_wood_door_wall",
                    () -> WallPlacement.builder()
                            .duration(100)
                            .wallBlock(BlockRegistry.woodBlock.get())
                            .doorBlock(BlockRegistry.woodDoor.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_DOOR_WALL =
            ACTION_TYPES.register("build_stone_door_wall",
                    () -> WallPlacement.builder()
                            .duration(100)
                            .wallBlock(BlockRegistry.stoneBlock.get())
                            .doorBlock(BlockRegistry.woodDoor.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_DOOR_WALL =
            ACTION_TYPES.register("build_metal_door_wall",
                    () -> WallPlacement.builder()
                            .duration(100)
                            .wallBlock(BlockRegistry.metalBlock.get())
                            .doorBlock(BlockRegistry.metalDoor.get())
                            .withinBase()
                            .build());

    /**
     * Needs 7 water units, two fewer than the plain concrete wall.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_DOOR_WALL =
            ACTION_TYPES.register("build_concrete_door_wall",
                    () -> WallPlacement.builder()
                            .duration(100)
                            .wallBlock(BlockRegistry.concreteBlock.get())
                            .doorBlock(BlockRegistry.steelDoor.get())
                            .concreteWaterUnits(7)
                            .withinBase()
                            .build());

    /**
     * Doors are single-block placements with the same 20 duration as plain blocks.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_DOOR =
            ACTION_TYPES.register("build_wood_door",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.woodDoor.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_DOOR =
            ACTION_TYPES.register("build_metal_door",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.metalDoor.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_STEEL_DOOR =
            ACTION_TYPES.register("build_steel_door",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.steelDoor.get())
                            .withinBase()
                            .build());

    /**
     * Platforms come from createFloor and share the 100 duration used for walls.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_PLATFORM =
            ACTION_TYPES.register("build_wood_platform", () -> BlockPlacementActionType
                    .createFloor()
                    .duration(100)
                    .block(BlockRegistry.woodBlock.get())
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_PLATFORM =
            ACTION_TYPES.register("build_stone_platform", () -> BlockPlacementActionType
                    .createFloor()
                    .duration(100)
                    .block(BlockRegistry.stoneBlock.get())
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_PLATFORM =
            ACTION_TYPES.register("build_metal_platform", () -> BlockPlacementActionType
                    .createFloor()
                    .duration(100)
                    .block(BlockRegistry.metalBlock.get())
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_PLATFORM =
            ACTION_TYPES.register("build_concrete_platform", () -> BlockPlacementActionType
                    .createFloor()
                    .duration(100)
                    .block(BlockRegistry.concreteBlock.get())
                    .concreteWaterUnits(9)
                    .withinBase()
                    .build());

    /**
     * Slabs use FallbackBlockPlacement. They are the only entries with duration 15, except the
     * sandbag slab, which keeps 20.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_SLAB =
            ACTION_TYPES.register("build_wood_slab", () -> FallbackBlockPlacement
                    .builder()
                    .duration(15)
                    .block(BlockRegistry.woodSlab.get())
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_SLAB =
            ACTION_TYPES.register("build_stone_slab", () -> FallbackBlockPlacement
                    .builder()
                    .duration(15)
                    .block(BlockRegistry.stoneSlab.get())
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_SLAB =
            ACTION_TYPES.register("build_metal_slab", () -> FallbackBlockPlacement
                    .builder()
                    .duration(15)
                    .block(BlockRegistry.metalSlab.get())
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_SLAB =
            ACTION_TYPES.register("build_concrete_slab", () -> FallbackBlockPlacement
                    .builder()
                    .duration(15)
                    .block(BlockRegistry.concreteSlab.get())
                    .concreteWaterUnits(1)
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_SANDBAG =
            ACTION_TYPES.register("build_sandbag",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.sandbagBlock.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_SANDBAG_SLAB =
            ACTION_TYPES.register("build_sandbag_slab", () -> FallbackBlockPlacement
                    .builder()
                    .duration(20)
                    .block(BlockRegistry.sandbagSlab.get())
                    .withinBase()
                    .build());

    /**
     * Stairs are the only entries built through HitResultBlockPlacement.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_STAIRS =
            ACTION_TYPES.register("build_wood_stairs", () -> HitResultBlockPlacement
                    .builder()
                    .duration(20)
                    .block(BlockRegistry.woodStairs.get())
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_STAIRS =
            ACTION_TYPES.register("build_stone_stairs", () -> HitResultBlockPlacement
                    .builder()
                    .duration(20)
                    .block(BlockRegistry.stoneStairs.get())
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_STAIRS =
            ACTION_TYPES.register("build_metal_stairs", () -> HitResultBlockPlacement
                    .builder()
                    .duration(20)
                    .block(BlockRegistry.metalStairs.get())
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_STAIRS =
            ACTION_TYPES.register("build_concrete_stairs", () -> HitResultBlockPlacement
                    .builder()
                    .duration(20)
                    .block(BlockRegistry.concreteStairs.get())
                    .concreteWaterUnits(1)
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_FENCE =
            ACTION_TYPES.register("build_wood_fence",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.woodFence.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_FENCE_GATE =
            ACTION_TYPES.register("build_wood_fence_gate",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.woodFenceGate.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_WIRED_FENCE =
            ACTION_TYPES.register("build_wired_fence",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.wiredFence.get())
                            .withinBase()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_CHEST =
            ACTION_TYPES.register("build_wood_chest", () -> BlockPlacementActionType
                    .createSingleBlock()
                    .duration(20)
                    .block(BlockRegistry.woodChest.get())
                    .withinBase()
                    .build());

    /**
     * Takes 30. Like the base center and the spruce chair, it adds onGround with its own block's
     * RegistryObject.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WATER_PUMP =
            ACTION_TYPES.register("build_water_pump",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(30)
                            .block(BlockRegistry.waterPump.get())
                            .onGround(BlockRegistry.waterPump)
                            .withinBase()
                            .build());

    /**
     * The only entry with mailBoxLimit, applied in addition to withinBase.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CFM_STRIPPED_OAK_MAIL_BOX =
            ACTION_TYPES.register("build_cfm_stripped_oak_mail_box",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.mailBoxStrippedOak.get())
                            .withinBase()
                            .mailBoxLimit()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_CFM_STRIPPED_SPRUCE_CHAIR =
            ACTION_TYPES.register("build_cfm_stripped_spruce_chair", () -> BlockPlacementActionType
                    .createSingleBlock()
                    .duration(20)
                    .block(BlockRegistry.chairStrippedSpruce.get())
                    .onGround(BlockRegistry.chairStrippedSpruce)
                    .withinBase()
                    .build());

    /**
     * Signs need two blocks, a standing one and a wall one. Both are passed as RegistryObjects to
     * StandingWallPlacement.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_SIGN =
            ACTION_TYPES.register("build_wood_sign", () -> StandingWallPlacement
                    .builder()
                    .duration(20)
                    .standingBlock(BlockRegistry.woodSign)
                    .wallBlock(BlockRegistry.woodWallSign)
                    .withinBase()
                    .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_CAMPFIRE =
            ACTION_TYPES.register("build_campfire",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(20)
                            .block(BlockRegistry.baseCampfire.get())
                            .withinBase()
                            .build());

    /**
     * The furnace takes 30, longer than the 20 used for the campfire.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_FURNACE =
            ACTION_TYPES.register("build_furnace",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(30)
                            .block(BlockRegistry.baseFurnace.get())
                            .withinBase()
                            .build());

    /**
     * Barbed wire has no withinBase check; notInSafeZone and barbedWireTargetMustBeEmpty are its
     * only placement rules. The reinforced variant below differs only in its block and its
     * duration, 50 against 30.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_BARBED_WIRE =
            ACTION_TYPES.register("build_barbed_wire",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(30)
                            .block(BlockRegistry.barbedWire)
                            .notInSafeZone()
                            .barbedWireTargetMustBeEmpty()
                            .build());

    public static final RegistryObject<ItemActionType<?>> BUILD_REINFORCED_BARBED_WIRE =
            ACTION_TYPES.register("build_reinforced_barbed_wire",
                    () -> BlockPlacementActionType.createSingleBlock()
                            .duration(50)
                            .block(BlockRegistry.reinforcedBarbedWire)
                            .notInSafeZone()
                            .barbedWireTargetMustBeEmpty()
                            .build());

    /**
     * Each pump action builds a BlockItemActionType builder but hands it unbuilt to
     * WaterPumpActionType, together with an extra int: 100 here, 70 for the flask, 50 for the rag
     * and 30 for drinking. The forBlock predicate accepts only states whose m_60734_() equals the
     * registered water pump. consumeItemInCreative(true) applies consumption of the held item to
     * creative players as well.
     */
    public static final RegistryObject<ItemActionType<?>> FILL_WATER_CANTEEN_PUMP =
            ACTION_TYPES.register("fill_water_canteen_pump",
                    () -> new WaterPumpActionType(BlockItemActionType.builder()
                            .duration(60)
                            .forItem(SurvivalItems.EMPTY_WATER_CANTEEN)
                            .forBlock(state -> state.m_60734_().equals(BlockRegistry.waterPump.get()))
                            .finishSound(SoundEvents.f_11770_, 1, 1)
                            .resultItem(SurvivalItems.WATER_CANTEEN)
                            .consumeItemInCreative(true)
                            .maxDistance(4.0D), 100));

    public static final RegistryObject<ItemActionType<?>> FILL_FLASK_PUMP =
            ACTION_TYPES.register("fill_flask_pump",
                    () -> new WaterPumpActionType(BlockItemActionType.builder()
                            .duration(60)
                            .forItem(SurvivalItems.EMPTY_FLASK)
                            .forBlock(state -> state.m_60734_().equals(BlockRegistry.waterPump.get()))
                            .finishSound(SoundEvents.f_11770_, 1, 1)
                            .resultItem(SurvivalItems.FLASK)
                            .consumeItemInCreative(true)
                            .maxDistance(4.0D), 70));

    /**
     * Declared as RegistryObject<BlockItemActionType>, which compiles because WaterPumpActionType
     * is a BlockItemActionType; the other pump entries use the wider ItemActionType<?>. The item
     * predicate accepts either the dirty rag or the bloody rag, and finishSound here takes only
     * the sound argument.
     */
    public static final RegistryObject<BlockItemActionType> WASH_RAG_PUMP =
            ACTION_TYPES.register("wash_rag_pump",
                    () -> new WaterPumpActionType(BlockItemActionType.builder()
                            .forItem(stack -> stack.m_150930_(ModItems.DIRTY_RAG.get())
                                    || stack.m_150930_(ModItems.BLOODY_RAG.get()))
                            .duration(40)
                            .forBlock(state -> state.m_60713_(BlockRegistry.waterPump.get()))
                            .finishSound(SoundEvents.f_11781_)
                            .resultItem(ModItems.CLEAN_RAG)
                            .consumeItemInCreative(true)
                            .maxDistance(4.0D), 50));

    /**
     * The cast gives the method reference the explicit type Predicate<ItemStack>, so the predicate
     * passes each stack for which m_41619_ returns true. There is no resultItem and no
     * consumeItemInCreative, and this is the only pump entry that passes a third constructor
     * argument, true.
     */
    public static final RegistryObject<ItemActionType<?>> DRINK_FROM_WATER_PUMP =
            ACTION_TYPES.register("drink_from_water_pump",
                    () -> new WaterPumpActionType(BlockItemActionType.builder()
                            .forItem((Predicate<ItemStack>) ItemStack::m_41619_)
                            .duration(30)
                            .forBlock(state -> state.m_60713_(BlockRegistry.waterPump.get()))
                            .finishSound(SoundEvents.f_11911_, 1, 1)
                            .maxDistance(4.0D), 30, true));
}
