/*
 * Draws a translucent ghost of what a held blueprint item would place, tinted light grey when
 * placement is allowed and reddish when it is not. Each frame, render looks up the item's
 * BlueprintOutline in the static map that register builds. It takes positions and block states
 * either from the player's live PlacementAction or from a cached validation result, then
 * dispatches on PreviewKind to a dedicated drawing routine. Multi-block walls and slabs are drawn
 * as a merged shell of hand-built quads; other kinds go through the block-model or block-entity
 * renderers, wrapped in buffer sources that override colour. register must run before supports or
 * render, and reset drops the cache that carries the last hit and item between frames.
 */
package blueprint;

import app.base.action.ConcreteWaterHelper;

import app.base.action.PlacementAction;

import app.base.action.PlacementActionType;

import app.base2.BaseStorageContainer;

import app.base2.CustomSignBlockEntity;

import app.base2.WaterPumpBlockEntity;

import blocks.BlockRegistry;

import blocks.PumpBlock;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.google.common.collect.ImmutableMap;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;
import com.mrcrayfish.furniture.block.ChairBlock;
import com.mrcrayfish.furniture.block.MailBoxBlock;

import com.lorvolia.mod.util.RotationUtil;

import item.BuildingItem;

import item.ModItems2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import blockrender.ChestBlockEntityRenderer;

import blockrender.SafeRenderer;

import software.bernie.geckolib3.geo.render.built.GeoModel;
import software.bernie.geckolib3.model.AnimatedGeoModel;

/**
 * The instance fields are plain mutable state shared between render and the drawing helpers it
 * calls. previewColor is set once per render call before any helper reads it.
 */
public class BlueprintPreviewRenderer {
    /**
     * Private buffer source backed by one BufferBuilder with an initial capacity of 2048. Chest,
     * bed, sign, barbed wire and the geo-model water pump write into it even when another buffer
     * is passed in, and render also uses it as sharedBufferSource for the remaining kinds. render
     * ends each frame with m_109911_ on it, and reset makes the same call.
     */
    private final MultiBufferSource.BufferSource previewBufferSource = MultiBufferSource.m_109898_(
            new BufferBuilder(2048)
    );
    /**
     * Alpha for every ghost vertex. GhostVertexConsumer also keeps an integer form of it: 0.4
     * times 255, truncated, is 102.
     */
    private static final float GHOST_ALPHA = 0.4F;
    /**
     * Small lift applied only to the chest block-entity ghost, on top of the cell's own y.
     */
    private static final double CHEST_GHOST_Y_OFFSET = 0.01D;
    /**
     * Amount trimmed from each merged-shell face towards the cell centre; at 0 every face lies
     * exactly on the cell boundary.
     */
    private static final double GHOST_FACE_INSET = 0;
    /**
     * Block-model ghost type on the block atlas with both flags false. STAIR_GHOST_RENDER_TYPE
     * below is built with the same arguments, so neither selects the stair branch of
     * GhostRenderTypes.block.
     */
    private static final RenderType GHOST_RENDER_TYPE = GhostRenderTypes.block(TextureAtlas.f_118259_, false, false);
    private static final RenderType STAIR_GHOST_RENDER_TYPE = GhostRenderTypes.block(TextureAtlas.f_118259_, false, false);
    /**
     * Bed ghosts reuse the chest render type factory, here with the Sheets.f_110736_ texture
     * instead of a chest texture.
     */
    private static final RenderType BED_GHOST_RENDER_TYPE = GhostRenderTypes.chest(Sheets.f_110736_);
    private static final RenderType BARBED_WIRE_GHOST_RENDER_TYPE = GhostRenderTypes.barbedWire(TextureAtlas.f_118259_);
    private static final RenderType BASE_CENTER_GHOST_RENDER_TYPE = GhostRenderTypes.baseCenter(TextureAtlas.f_118259_);
    /**
     * Signs use a plain RenderType factory on Sheets.f_110739_ rather than one of the
     * GhostRenderTypes.
     */
    private static final RenderType SIGN_GHOST_RENDER_TYPE = RenderType.m_110473_(Sheets.f_110739_);
    /**
     * Functions from a texture location to a ghost render type, built from the chest and water
     * pump factories through Util.m_143827_; the chest renderer and the pump preview look up their
     * type through them.
     */
    private static final Function<ResourceLocation, RenderType> CHEST_GHOST_RENDER_TYPE = Util.m_143827_(GhostRenderTypes::chest);
    private static final Function<ResourceLocation, RenderType> WATER_PUMP_GHOST_RENDER_TYPE = Util.m_143827_(GhostRenderTypes::waterPump);
    /**
     * Tint for placeable previews; all three channels are 0.9.
     */
    private static final BlueprintPreviewRenderer.Color DEFAULT_BUILDABLE_COLOR = new BlueprintPreviewRenderer.Color(0.9F, 0.9F, 0.9F);
    /**
     * Tint used when validation fails or an entity overlaps the placement: full red, with green
     * and blue at one third.
     */
    private static final BlueprintPreviewRenderer.Color UNBUILDABLE_COLOR = new BlueprintPreviewRenderer.Color(1.0F, 0.33333334F, 0.33333334F);
    /**
     * Offsets from BlockPos.m_121886_ between (-1,0,0) and (1,2,0), each passed through m_7949_
     * before collecting. render rotates this set with the placement rotation when no action
     * positions are used.
     */
    private static final Set<BlockPos> WALL = BlockPos.m_121886_(-1, 0, 0, 1, 2, 0).map(BlockPos::m_7949_).collect(Collectors.toUnmodifiableSet());
    /**
     * Seven explicit offsets that leave out (0,0,0) and (0,1,0). Those are the two cells where
     * render draws the lower and upper door halves for a door wall.
     */
    private static final Set<BlockPos> DOOR_WALL = Set.of(
            new BlockPos(1, 0, 0),
            new BlockPos(-1, 0, 0),
            new BlockPos(1, 1, 0),
            new BlockPos(-1, 1, 0),
            new BlockPos(0, 2, 0),
            new BlockPos(1, 2, 0),
            new BlockPos(-1, 2, 0)
    );
    /**
     * Single-offset footprint holding only BlockPos.f_121853_. render treats that offset as the
     * anchor cell, for example the bed foot or the door-wall door.
     */
    private static final Set<BlockPos> BLOCK = Set.of(BlockPos.f_121853_);
    /**
     * Two offsets for the sleeping bag. When the action supplies no state, render gives
     * BlockPos.f_121853_ BedPart.FOOT and (0,0,-1) BedPart.HEAD.
     */
    private static final Set<BlockPos> BED = Set.of(BlockPos.f_121853_, new BlockPos(0, 0, -1));
    private static final Set<BlockPos> SLAB = Set.of(BlockPos.f_121853_);
    private static final Set<BlockPos> STAIR = Set.of(BlockPos.f_121853_);
    /**
     * Offsets between (-1,0,0) and (1,0,2) from m_121886_: one layer high, running from x -1 to 1
     * and from z 0 to 2. Platform items pair it with slab blocks, so they draw as a merged shell.
     */
    private static final Set<BlockPos> PLATFORM = BlockPos.m_121886_(-1, 0, 0, 1, 0, 2).map(BlockPos::m_7949_).collect(Collectors.toUnmodifiableSet());
    /**
     * Filled only by register. supports and render dereference it directly, so calling them first
     * throws a NullPointerException.
     */
    private static Map<Item, BlueprintPreviewRenderer.BlueprintOutline> blueprintOutlines;

    /**
     * Cache key for the non-live path: item, hit block position, hit face, rotation steps and the
     * side-snap flag of the last validation. render compares all five each frame.
     */
    private BuildingItem lastItem;
    private BlockPos lastPos;
    private Direction lastFace;
    /**
     * Starts at -1, so the first frame after construction or reset differs from any non-negative
     * rotation and misses the cache.
     */
    private int lastRotationSteps = -1;
    private boolean lastSnapsToTop;
    /**
     * Output of the last validate call, copied into the preview locals whenever no live action
     * exists. blockPos is the render origin, and the two maps are keyed by offsets relative to it.
     */
    private BlockPos blockPos;
    private BlockHitResult placementHitResult;
    private Set<BlockPos> placementPositions = Set.of();
    private Set<BlockPos> invalidPlacementPositions = Set.of();
    private Map<BlockPos, BlockState> placementStates = Map.of();
    private Map<BlockPos, BlueprintPreviewRenderer.ShellBounds> placementBounds = Map.of();
    /**
     * True when the drawn positions come from the action rather than the rotated outline
     * footprint.
     */
    private boolean renderFromPlacements;
    private boolean valid;
    /**
     * Set while a live PlacementAction drives the preview. The first frame after it ends sees true
     * and revalidates, so a cache captured before building started is not reused.
     */
    private boolean wasBuilding;
    /**
     * Tint for the current frame, written near the start of render before any drawing helper reads
     * it. Every ghost path takes its colour from here.
     */
    private BlueprintPreviewRenderer.Color previewColor = DEFAULT_BUILDABLE_COLOR;


    /**
     * Builds the immutable item-to-outline map. Each entry pairs a footprint set with a
     * PreviewKind factory, and that kind decides which drawing path render takes for the item.
     */
    public static void register() {
        ImmutableMap.Builder<Item, BlueprintPreviewRenderer.BlueprintOutline> builder = ImmutableMap.builder();
        builder.put(ModItems2.blueprintBaseCenter.get(), BlueprintPreviewRenderer.BlueprintOutline.baseCenter(BLOCK, BlockRegistry.baseCenter.get()));
        builder.put(ModItems2.blueprintChest.get(), BlueprintPreviewRenderer.BlueprintOutline.chest(BLOCK, BlockRegistry.woodChest.get()));
        builder.put(ModItems2.blueprintCampfire.get(), BlueprintPreviewRenderer.BlueprintOutline.campfire(BLOCK, Blocks.f_50683_));
        builder.put(ModItems2.blueprintSleepingBag.get(), BlueprintPreviewRenderer.BlueprintOutline.bed(BED, BlockRegistry.sleepingBag.get()));
        builder.put(ModItems2.blueprintFurnace.get(), BlueprintPreviewRenderer.BlueprintOutline.furnace(BLOCK, BlockRegistry.baseFurnace.get()));
        builder.put(ModItems2.blueprintWoodSign.get(), BlueprintPreviewRenderer.BlueprintOutline.sign(BLOCK, BlockRegistry.woodSign.get(), BlockRegistry.woodWallSign.get()));
        builder.put(ModItems2.blueprintWoodFence.get(), BlueprintPreviewRenderer.BlueprintOutline.create(BLOCK, BlockRegistry.woodFence.get()));
        builder.put(ModItems2.blueprintWoodFenceGate.get(), BlueprintPreviewRenderer.BlueprintOutline.create(BLOCK, BlockRegistry.woodFenceGate.get()));
        builder.put(ModItems2.blueprintCfmStrippedOakMailBox.get(), BlueprintPreviewRenderer.BlueprintOutline.mailBox(BLOCK, BlockRegistry.mailBoxStrippedOak.get()));
        builder.put(ModItems2.blueprintCfmStrippedSpruceChair.get(), BlueprintPreviewRenderer.BlueprintOutline.chair(BLOCK, BlockRegistry.chairStrippedSpruce.get()));
        builder.put(ModItems2.blueprintWiredFence.get(), BlueprintPreviewRenderer.BlueprintOutline.create(BLOCK, BlockRegistry.wiredFence.get()));
        builder.put(ModItems2.blueprintWaterPump.get(), BlueprintPreviewRenderer.BlueprintOutline.waterPump(BLOCK, BlockRegistry.waterPump.get()));
        builder.put(ModItems2.blueprintSiegeLadder.get(), BlueprintPreviewRenderer.BlueprintOutline.ladder(BLOCK, BlockRegistry.siegeLadder.get()));
        builder.put(ModItems2.blueprintWoodBlock.get(), BlueprintPreviewRenderer.BlueprintOutline.create(BLOCK, BlockRegistry.woodBlock.get()));
        builder.put(ModItems2.blueprintStoneBlock.get(), BlueprintPreviewRenderer.BlueprintOutline.create(BLOCK, BlockRegistry.stoneBlock.get()));
        builder.put(ModItems2.blueprintMetalBlock.get(), BlueprintPreviewRenderer.BlueprintOutline.create(BLOCK, BlockRegistry.metalBlock.get()));
        builder.put(ModItems2.blueprintConcreteBlock.get(), BlueprintPreviewRenderer.BlueprintOutline.create(BLOCK, BlockRegistry.concreteBlock.get()));
        // Walls reuse the plain ghost kind with the WALL footprint. That footprint has more than
        // one offset, so usesMergedBlockShell routes walls through the merged shell instead of
        // per-block model rendering.
        builder.put(ModItems2.blueprintWoodWall.get(), BlueprintPreviewRenderer.BlueprintOutline.create(WALL, BlockRegistry.woodBlock.get()));
        builder.put(ModItems2.blueprintStoneWall.get(), BlueprintPreviewRenderer.BlueprintOutline.create(WALL, BlockRegistry.stoneBlock.get()));
        builder.put(ModItems2.blueprintMetalWall.get(), BlueprintPreviewRenderer.BlueprintOutline.create(WALL, BlockRegistry.metalBlock.get()));
        builder.put(ModItems2.blueprintConcreteWall.get(), BlueprintPreviewRenderer.BlueprintOutline.create(WALL, BlockRegistry.concreteBlock.get()));
        // Door walls carry the wall block plus a door block stored as secondaryBlock, which
        // getDoorState uses for the door halves at the origin. The stone door wall is paired with
        // the wood door.
        builder.put(ModItems2.blueprintWoodDoorWall.get(), BlueprintPreviewRenderer.BlueprintOutline.doorWall(DOOR_WALL, BlockRegistry.woodBlock.get(), BlockRegistry.woodDoor.get()));
        builder.put(ModItems2.blueprintStoneDoorWall.get(), BlueprintPreviewRenderer.BlueprintOutline.doorWall(DOOR_WALL, BlockRegistry.stoneBlock.get(), BlockRegistry.woodDoor.get()));
        builder.put(ModItems2.blueprintMetalDoorWall.get(), BlueprintPreviewRenderer.BlueprintOutline.doorWall(DOOR_WALL, BlockRegistry.metalBlock.get(), BlockRegistry.metalDoor.get()));
        builder.put(ModItems2.blueprintConcreteDoorWall.get(), BlueprintPreviewRenderer.BlueprintOutline.doorWall(DOOR_WALL, BlockRegistry.concreteBlock.get(), BlockRegistry.steelDoor.get()));
        // Every SLAB outline, single cell or platform, goes through the merged shell, because
        // usesMergedBlockShell accepts SLAB regardless of footprint size.
        builder.put(ModItems2.blueprintWoodSlab.get(), BlueprintPreviewRenderer.BlueprintOutline.slab(SLAB, BlockRegistry.woodSlab.get()));
        builder.put(ModItems2.blueprintStoneSlab.get(), BlueprintPreviewRenderer.BlueprintOutline.slab(SLAB, BlockRegistry.stoneSlab.get()));
        builder.put(ModItems2.blueprintMetalSlab.get(), BlueprintPreviewRenderer.BlueprintOutline.slab(SLAB, BlockRegistry.metalSlab.get()));
        builder.put(ModItems2.blueprintConcreteSlab.get(), BlueprintPreviewRenderer.BlueprintOutline.slab(SLAB, BlockRegistry.concreteSlab.get()));
        builder.put(ModItems2.blueprintSandbagSlab.get(), BlueprintPreviewRenderer.BlueprintOutline.slab(SLAB, BlockRegistry.sandbagSlab.get()));
        builder.put(ModItems2.blueprintWoodStairs.get(), BlueprintPreviewRenderer.BlueprintOutline.stair(STAIR, BlockRegistry.woodStairs.get()));
        builder.put(ModItems2.blueprintStoneStairs.get(), BlueprintPreviewRenderer.BlueprintOutline.stair(STAIR, BlockRegistry.stoneStairs.get()));
        builder.put(ModItems2.blueprintMetalStairs.get(), BlueprintPreviewRenderer.BlueprintOutline.stair(STAIR, BlockRegistry.metalStairs.get()));
        builder.put(ModItems2.blueprintConcreteStairs.get(), BlueprintPreviewRenderer.BlueprintOutline.stair(STAIR, BlockRegistry.concreteStairs.get()));
        // Door items use a single offset; renderDoorPreview adds the upper half one block above,
        // so the ghost is still two cells high.
        builder.put(ModItems2.blueprintWoodDoor.get(), BlueprintPreviewRenderer.BlueprintOutline.door(BLOCK, BlockRegistry.woodDoor.get()));
        builder.put(ModItems2.blueprintMetalDoor.get(), BlueprintPreviewRenderer.BlueprintOutline.door(BLOCK, BlockRegistry.metalDoor.get()));
        builder.put(ModItems2.blueprintSteelDoor.get(), BlueprintPreviewRenderer.BlueprintOutline.door(BLOCK, BlockRegistry.steelDoor.get()));
        // Platforms reuse the slab blocks and the SLAB kind with the wider PLATFORM footprint.
        builder.put(ModItems2.blueprintWoodPlatform.get(), BlueprintPreviewRenderer.BlueprintOutline.slab(PLATFORM, BlockRegistry.woodSlab.get()));
        builder.put(ModItems2.blueprintStonePlatform.get(), BlueprintPreviewRenderer.BlueprintOutline.slab(PLATFORM, BlockRegistry.stoneSlab.get()));
        builder.put(ModItems2.blueprintMetalPlatform.get(), BlueprintPreviewRenderer.BlueprintOutline.slab(PLATFORM, BlockRegistry.metalSlab.get()));
        builder.put(ModItems2.blueprintConcretePlatform.get(), BlueprintPreviewRenderer.BlueprintOutline.slab(PLATFORM, BlockRegistry.concreteSlab.get()));
        builder.put(ModItems2.blueprintBarbedWire.get(), BlueprintPreviewRenderer.BlueprintOutline.barbedWire(BLOCK, BlockRegistry.barbedWire.get()));
        builder.put(ModItems2.blueprintReinforcedBarbedWire.get(), BlueprintPreviewRenderer.BlueprintOutline.barbedWire(BLOCK, BlockRegistry.reinforcedBarbedWire.get()));
        // buildOrThrow throws when the same item was put twice, instead of keeping one outline.
        blueprintOutlines = builder.buildOrThrow();
    }

    /**
     * True only for items register mapped to an outline. render returns false for any other item.
     */
    public boolean supports(Item item) {
        return blueprintOutlines.containsKey(item);
    }

    /**
     * Clears every cached validation value and the previous-frame markers, so the next render
     * revalidates from scratch. previewColor is left alone, but render overwrites it before
     * drawing.
     */
    public void reset() {
        this.previewBufferSource.m_109911_();
        this.lastItem = null;
        this.lastPos = null;
        this.lastFace = null;
        this.lastRotationSteps = -1;
        this.blockPos = null;
        this.placementHitResult = null;
        this.placementPositions = Set.of();
        this.invalidPlacementPositions = Set.of();
        this.placementStates = Map.of();
        this.placementBounds = Map.of();
        this.renderFromPlacements = false;
        this.valid = false;
        this.wasBuilding = false;
    }

    /**
     * Asks the item's action type to build a block action for the hit, as if used with the main
     * hand, and packs the outcome into a ValidationResult. Placement positions stay in world
     * coordinates, while states and bounds are re-keyed relative to the action's place position.
     */
    private BlueprintPreviewRenderer.ValidationResult validate(
            PlayerExtension<AbstractClientPlayer> player,
            BuildingItem buildingItem,
            BlockHitResult hitResult
    ) {
        // createBlockAction must yield a PlacementAction here, because Class.cast throws
        // ClassCastException for any other action type.
        Optional<PlacementAction> action = buildingItem.getActionType()
                .createBlockAction(player, new UseOnContext(player.entity(), InteractionHand.MAIN_HAND, hitResult))
                .map(PlacementAction.class::cast);
        // No action for this hit: the origin comes from a plain BlockPlaceContext on the held
        // stack, the result is invalid, and renderFromPlacements is false. render then falls back
        // to the rotated outline footprint drawn in the unbuildable tint.
        if (action.isEmpty()) {
            BlockPlaceContext placeContext = new BlockPlaceContext(player.entity(), InteractionHand.MAIN_HAND, player.mainHandItem(), hitResult);
            return new BlueprintPreviewRenderer.ValidationResult(placeContext.m_8083_(), hitResult, false, Set.of(), Set.of(), Map.of(), Map.of(), false);
        }

        PlacementAction previewAction = action.get();
        boolean valid = previewAction.isValid();
        // An invalid action still shows its own positions unless it is preview-only. Example:
        // valid false with previewOnly true gives false (outline footprint); valid false with
        // previewOnly false gives true.
        boolean renderFromPlacements = valid || !previewAction.isPreviewOnly();
        return new BlueprintPreviewRenderer.ValidationResult(
                previewAction.getPlaceContext().m_8083_(),
                previewAction.getHitResult(),
                valid,
                previewAction.getPlacementPositions(),
                previewAction.getInvalidPlacementPositions(),
                getPlacementStates(previewAction),
                getPlacementBounds(previewAction),
                renderFromPlacements
        );
    }

    /**
     * Works out the state the block would take for this hit by asking the block itself, through a
     * BlockPlaceContext on a fresh ItemStack of it, then applies the rotation. A null answer falls
     * back to m_49966_, so the result is never null.
     */
    private BlockState getPlacementState(
            Block block,
            AbstractClientPlayer player,
            BlockHitResult hitResult,
            Rotation rotation
    ) {
        BlockPlaceContext context = new BlockPlaceContext(
                player,
                InteractionHand.MAIN_HAND,
                new ItemStack(block),
                hitResult
        );
        BlockState state = block.m_5573_(context);
        if (state == null) {
            state = block.m_49966_();
        }
        // The mail box and chair keep their facing in a DIRECTION property. Rotation.m_55954_ is
        // applied to that property alone instead of the m_60717_ call used for every other block.
        if (block == BlockRegistry.mailBoxStrippedOak.get() && state.m_61138_(MailBoxBlock.DIRECTION)) {
            return state.m_61124_(MailBoxBlock.DIRECTION, rotation.m_55954_(state.m_61143_(MailBoxBlock.DIRECTION)));
        }
        if (block == BlockRegistry.chairStrippedSpruce.get() && state.m_61138_(ChairBlock.DIRECTION)) {
            return state.m_61124_(ChairBlock.DIRECTION, rotation.m_55954_(state.m_61143_(ChairBlock.DIRECTION)));
        }
        return state.m_60717_(rotation);
    }

    /**
     * Door state for a door wall, taken from the outline's secondary door block with the same
     * placement logic as any other block.
     */
    private BlockState getDoorState(
            BlueprintPreviewRenderer.BlueprintOutline blueprintOutline,
            AbstractClientPlayer player,
            BlockHitResult hitResult,
            Rotation rotation
    ) {
        return getPlacementState(blueprintOutline.secondaryBlock(), player, hitResult, rotation);
    }

    /**
     * Picks between the wall and standing sign variants. Both attempts share a context built on
     * the standing block's item, and the chosen state is rotated by the step rotation.
     */
    private BlockState getSignState(
            BlueprintPreviewRenderer.BlueprintOutline blueprintOutline,
            AbstractClientPlayer player,
            BlockHitResult hitResult,
            Rotation rotation
    ) {
        BlockPlaceContext context = new BlockPlaceContext(
                player,
                InteractionHand.MAIN_HAND,
                new ItemStack(blueprintOutline.block()),
                hitResult
        );
        // When the hit face's axis passes m_122479_, the wall variant in secondaryBlock is tried
        // first; a null from it falls through to the standing sign.
        if (hitResult.m_82434_().m_122434_().m_122479_()) {
            BlockState wallState = blueprintOutline.secondaryBlock().m_5573_(context);
            if (wallState != null) {
                return wallState.m_60717_(rotation);
            }
        }

        BlockState standingState = blueprintOutline.block().m_5573_(context);
        // The standing sign falls back to its m_49966_ state when it returns null, so a sign
        // preview always has a state.
        return (standingState == null ? blueprintOutline.block().m_49966_() : standingState).m_60717_(rotation);
    }

    /**
     * Draws one frame of the preview and returns true once it reaches the drawing stage. The hit
     * comes from the argument or, when that is null, from the live action. A live PlacementAction
     * supplies positions and states directly; otherwise the cached ValidationResult is refreshed
     * when its key changed. Positions are offsets from the render origin, turned into
     * camera-relative doubles per block.
     */
    public boolean render(
            PlayerExtension<AbstractClientPlayer> player,
            BuildingItem buildingItem,
            @Nullable BlockHitResult hitResult,
            Camera camera,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        Minecraft minecraft = Minecraft.m_91087_();
        AbstractClientPlayer playerEntity = player.entity();
        // Returns before touching any cache when the client level or local player is missing, the
        // entity reports m_146910_, it sits in another level, or either float checked with
        // Float.isFinite is NaN or infinite.
        if (minecraft.f_91073_ == null
                || minecraft.f_91074_ == null
                || playerEntity.m_146910_()
                || playerEntity.f_19853_ != minecraft.f_91073_
                || !Float.isFinite(playerEntity.m_146909_())
                || !Float.isFinite(playerEntity.m_146908_())) {
            return false;
        }
        boolean baseBlueprint = buildingItem == ModItems2.blueprintBaseCenter.get();
        // Whenever minecraft.f_91066_.f_92095_.m_90857_() is false, ConcreteWaterHelper clears the
        // missing-water marker for the player. This runs before the item checks, so it happens
        // even for items that draw nothing.
        if (!minecraft.f_91066_.f_92095_.m_90857_()) {
            ConcreteWaterHelper.clearMissingWaterShown(player);
        }
        // The base-center blueprint hides its preview while PlacementAction.isBlocked reports the
        // player blocked. Other items reach the live-action check below instead.
        if (baseBlueprint && PlacementAction.isBlocked(player)) {
            return false;
        }
        BlueprintPreviewRenderer.BlueprintOutline blueprintOutline = blueprintOutlines.get(buildingItem);
        if (blueprintOutline == null) {
            return false;
        }
        // Items whose action type needs concrete water units revalidate every frame through the
        // cache check below, because the cache key holds no water information.
        boolean usesConcreteWater = buildingItem.getActionType() instanceof PlacementActionType placementActionType
                && placementActionType.getConcreteWaterUnits() > 0;
        // The player's current action, kept only when it is a PlacementAction. A blocked live
        // action hides the preview.
        PlacementAction liveAction = player.getAction()
                .filter(PlacementAction.class::isInstance)
                .map(PlacementAction.class::cast)
                .orElse(null);
        if (liveAction != null && liveAction.isBlocked()) {
            return false;
        }
        // With no hit result the preview anchors to the live action's own hit; with neither there
        // is nothing to anchor to and the method returns false.
        BlockHitResult effectiveHitResult = hitResult;
        if (effectiveHitResult == null) {
            if (liveAction == null) {
                return false;
            }
            effectiveHitResult = liveAction.getHitResult();
        }

        // Rotation steps come from the held main-hand stack. snapsToTop is PlacementActionType's
        // threshold test on the hit's face, location and block position. Both are part of the
        // cache key, so turning the item or crossing the threshold revalidates.
        int rotationSteps = BuildingItem.getRotation(player.mainHandItem());
        boolean snapsToTop = PlacementActionType.isSideHitAboveThreshold(
                effectiveHitResult.m_82434_(),
                effectiveHitResult.m_82450_(),
                effectiveHitResult.m_82425_()
        );
        BlockHitResult previewHitResult;
        BlockPos previewBlockPos;
        Set<BlockPos> previewPositions;
        Set<BlockPos> previewInvalidPlacementPositions;
        Map<BlockPos, BlockState> previewStates;
        Map<BlockPos, BlueprintPreviewRenderer.ShellBounds> previewBounds;
        boolean previewFromPlacements;
        boolean previewValid;
        // Live path: the action being built is read directly every frame, always treated as valid
        // and as drawn from placements. wasBuilding marks the cache as stale for later frames.
        if (liveAction != null) {
            PlacementAction action = liveAction;
            previewHitResult = action.getHitResult();
            previewBlockPos = action.getPlaceContext().m_8083_();
            previewPositions = action.getPlacementPositions();
            previewInvalidPlacementPositions = action.getInvalidPlacementPositions();
            previewStates = getPlacementStates(action);
            previewBounds = getPlacementBounds(action);
            previewFromPlacements = true;
            previewValid = true;
            wasBuilding = true;
        } else {
            // Revalidates when any key changed, on the first frame after building stopped, for
            // concrete-water items, or for kinds whose flag is true. Only GHOST_BLOCK, CHAIR and
            // BARBED_WIRE have the flag false, so the cache saves work only for those three kinds.
            if (wasBuilding
                    || buildingItem != lastItem
                    || !effectiveHitResult.m_82425_().equals(lastPos)
                    || effectiveHitResult.m_82434_() != lastFace
                    || snapsToTop != lastSnapsToTop
                    || rotationSteps != lastRotationSteps
                    || usesConcreteWater
                    || blueprintOutline.kind().needsPrecisePreviewRefresh()) {
                // The key is stored before validate runs, so the next frame compares against this
                // hit even when validation found no action.
                lastItem = buildingItem;
                lastPos = effectiveHitResult.m_82425_();
                lastFace = effectiveHitResult.m_82434_();
                lastSnapsToTop = snapsToTop;
                lastRotationSteps = rotationSteps;
                BlueprintPreviewRenderer.ValidationResult result = validate(player, buildingItem, effectiveHitResult);
                valid = result.valid();
                blockPos = result.blockPos();
                placementHitResult = result.hitResult();
                placementPositions = result.placementPositions();
                invalidPlacementPositions = result.invalidPlacementPositions();
                placementStates = result.placementStates();
                placementBounds = result.placementBounds();
                renderFromPlacements = result.renderFromPlacements();
            }

            // Cleared after the refresh check, so only the first non-live frame is forced to
            // revalidate.
            wasBuilding = false;
            previewHitResult = placementHitResult;
            previewBlockPos = blockPos;
            previewPositions = placementPositions;
            previewInvalidPlacementPositions = invalidPlacementPositions;
            previewStates = placementStates;
            previewBounds = placementBounds;
            previewFromPlacements = renderFromPlacements;
            previewValid = valid;
        }
        // The unbuildable tint applies when the placement is invalid or when an entity overlaps a
        // placed shape. Live actions count as valid here, so only entity overlap turns them red.
        previewColor = previewValid && !hasBlockingEntity(player.entity().f_19853_, previewBlockPos, previewStates)
                ? DEFAULT_BUILDABLE_COLOR
                : UNBUILDABLE_COLOR;

        // placementRotation combines the entity's m_6350_ facing with the steps and rotates
        // outline offsets. customRotation depends on the steps alone and rotates the states built
        // by getPlacementState and getSignState.
        Rotation placementRotation = RotationUtil.facingRotation(player.entity().m_6350_(), rotationSteps);
        Rotation customRotation = RotationUtil.rotationFromSteps(rotationSteps);
        Vec3 cameraPos = camera.m_90583_();
        Level clientLevel = player.entity().f_19853_;
        BlockPos renderOrigin = previewBlockPos;
        // Offsets relative to previewBlockPos, taken either from the action's world positions or
        // from the rotated outline footprint.
        Set<BlockPos> basePositions = getRenderPositions(
                blueprintOutline,
                previewBlockPos,
                previewPositions,
                placementRotation,
                previewFromPlacements
        );
        // A door wall gets door halves after the main pass when its footprint came from the
        // outline, or when the action's positions include the origin. An action that does not
        // include the origin gets no door ghost.
        boolean autoDoorBottom = blueprintOutline.kind() == BlueprintPreviewRenderer.PreviewKind.DOOR_WALL
                && (!previewFromPlacements || basePositions.contains(BlockPos.f_121853_));
        // For door walls the origin offset is removed before the shell sees the set. Face culling
        // then treats the door cell as empty and draws the wall faces that border the door
        // opening.
        Set<BlockPos> renderPositions = blueprintOutline.kind() == BlueprintPreviewRenderer.PreviewKind.DOOR_WALL
                ? basePositions.stream()
                .filter(pos -> !pos.equals(BlockPos.f_121853_))
                .collect(Collectors.toUnmodifiableSet())
                : basePositions;

        MultiBufferSource.BufferSource sharedBufferSource = previewBufferSource;

        // Merged-shell kinds draw every cell with one representative state, taken from whatever
        // element the set iterator yields first. If the action has no state for it, slabs compute
        // one for the hit and other kinds use m_49966_.
        if (usesMergedBlockShell(blueprintOutline) && !renderPositions.isEmpty()) {
            BlockState representativeState = previewStates.get(renderPositions.iterator().next());
            if (representativeState == null) {
                representativeState = blueprintOutline.block() instanceof SlabBlock
                        ? getPlacementState(blueprintOutline.block(), player.entity(), previewHitResult, customRotation)
                        : blueprintOutline.block().m_49966_();
            }
            renderMergedBlockShell(blueprintOutline, representativeState, poseStack, sharedBufferSource, renderPositions, previewBounds, renderOrigin, cameraPos, clientLevel);
        } else for (BlockPos relativePos : basePositions) {
            // The door-wall origin is skipped here because the door halves are drawn after the
            // loop.
            if (blueprintOutline.kind() == BlueprintPreviewRenderer.PreviewKind.DOOR_WALL && relativePos.equals(BlockPos.f_121853_)) {
                continue;
            }
            // Each cell sits at origin plus offset minus camera position. Example: origin x 100,
            // offset x 1, camera x 98.5 gives renderX 2.5.
            double renderX = renderOrigin.m_123341_() + relativePos.m_123341_() - cameraPos.m_7096_();
            double renderY = renderOrigin.m_123342_() + relativePos.m_123342_() - cameraPos.m_7098_();
            double renderZ = renderOrigin.m_123343_() + relativePos.m_123343_() - cameraPos.m_7094_();
            BlockPos worldPos = renderOrigin.m_141952_(relativePos);
            // Packed light is read from the client level at the target world cell and passed to
            // the drawing helper for that cell.
            int packedLight = LevelRenderer.m_109541_(clientLevel, worldPos);
            BlockState previewState = previewStates.get(relativePos);
            // Every case first fills in a missing state: unoriented kinds use m_49966_, oriented
            // kinds call getPlacementState with customRotation, and signs call getSignState.
            switch (blueprintOutline.kind()) {
                case GHOST_BLOCK:
                case DOOR_WALL: {
                    if (previewState == null) {
                        previewState = blueprintOutline.block().m_49966_();
                    }
                    // This overload hides faces and quads that touch another offset in
                    // basePositions, so neighbouring cells of one outline show no inner faces.
                    renderGhostBlock(previewState, poseStack, sharedBufferSource, renderX, renderY, renderZ, packedLight, basePositions, renderOrigin, relativePos, clientLevel);
                    break;
                }
                case MAIL_BOX:
                case CHAIR:
                case SLAB:
                case CAMPFIRE: {
                    if (previewState == null) {
                        previewState = getPlacementState(
                                blueprintOutline.block(),
                                player.entity(),
                                previewHitResult,
                                customRotation
                        );
                    }
                    // Mail boxes, chairs, slabs and campfires share the neighbour-culled model
                    // path once their rotated placement state is known.
                    renderGhostBlock(previewState, poseStack, sharedBufferSource, renderX, renderY, renderZ, packedLight, basePositions, renderOrigin, relativePos, clientLevel);
                    break;
                }
                case FURNACE: {
                    if (previewState == null) {
                        previewState = getPlacementState(
                                blueprintOutline.block(),
                                player.entity(),
                                previewHitResult,
                                customRotation
                        );
                    }
                    // The furnace helper forces FurnaceBlock.f_48684_ to false before drawing,
                    // whatever the action's state carries.
                    renderFurnacePreview(previewState, poseStack, sharedBufferSource, renderX, renderY, renderZ, packedLight);
                    break;
                }
                case LADDER: {
                    if (previewState == null) {
                        previewState = getPlacementState(
                                blueprintOutline.block(),
                                player.entity(),
                                previewHitResult,
                                customRotation
                        );
                    }
                    // Ladders use the overload without neighbour culling, so every quad of the
                    // model is drawn.
                    renderGhostBlock(previewState, poseStack, sharedBufferSource, renderX, renderY, renderZ, packedLight);
                    break;
                }
                case STAIR: {
                    if (previewState == null) {
                        previewState = getPlacementState(
                                blueprintOutline.block(),
                                player.entity(),
                                previewHitResult,
                                customRotation
                        );
                    }
                    // Stairs need worldPos and the level only to match the helper's signature. The
                    // helper swaps the model's half-height quad for a trimmed plane.
                    renderStairPreview(previewState, poseStack, sharedBufferSource, renderX, renderY, renderZ, packedLight, worldPos, clientLevel);
                    break;
                }
                case CHEST: {
                    if (previewState == null) {
                        previewState = getPlacementState(
                                blueprintOutline.block(),
                                player.entity(),
                                previewHitResult,
                                customRotation
                        );
                    }
                    // Chests draw through the chest block-entity renderer into the private buffer
                    // source; no buffer argument is passed.
                    renderChestPreview(previewState, poseStack, renderX, renderY, renderZ, packedLight);
                    break;
                }
                case BED: {
                    if (previewState == null) {
                        // Bed halves share one placement state and differ only by part:
                        // BlockPos.f_121853_ becomes FOOT and the other offset HEAD.
                        previewState = getPlacementState(
                                blueprintOutline.block(),
                                player.entity(),
                                previewHitResult,
                                customRotation
                        ).m_61124_(BedBlock.f_49440_, relativePos.equals(BlockPos.f_121853_) ? BedPart.FOOT : BedPart.HEAD);
                    }
                    renderBedPreview(previewState, poseStack, renderX, renderY, renderZ, packedLight, worldPos, clientLevel);
                    break;
                }
                case DOOR: {
                    if (previewState == null) {
                        previewState = getPlacementState(
                                blueprintOutline.block(),
                                player.entity(),
                                previewHitResult,
                                customRotation
                        );
                    }
                    // Doors are drawn as two ghost blocks, the given state and its upper half one
                    // block higher.
                    renderDoorPreview(previewState, player.entity(), poseStack, sharedBufferSource, renderX, renderY, renderZ, worldPos);
                    break;
                }
                case WATER_PUMP: {
                    if (previewState == null) {
                        previewState = getPlacementState(
                                blueprintOutline.block(),
                                player.entity(),
                                previewHitResult,
                                customRotation
                        );
                    }
                    // The pump receives the caller's buffer, which only its fallback model path
                    // uses; the geo-model path writes into the private buffer source.
                    renderWaterPumpPreview(previewState, poseStack, buffer, renderX, renderY, renderZ, packedLight);
                    break;
                }
                case BARBED_WIRE: {
                    if (previewState == null) {
                        previewState = blueprintOutline.block().m_49966_();
                    }
                    // Barbed wire is drawn from m_49966_ when the action gives no state; placement
                    // rotation does not apply to it.
                    renderBarbedWirePreview(previewState, poseStack, sharedBufferSource, renderX, renderY, renderZ, packedLight);
                    break;
                }
                case BASE_CENTER: {
                    if (previewState == null) {
                        previewState = blueprintOutline.block().m_49966_();
                    }
                    // The base center likewise uses m_49966_ and never consults the hit or
                    // rotation.
                    renderBaseCenterPreview(previewState, poseStack, sharedBufferSource, renderX, renderY, renderZ, packedLight);
                    break;
                }
                case SIGN: {
                    if (previewState == null) {
                        previewState = getSignState(
                                blueprintOutline,
                                player.entity(),
                                previewHitResult,
                                customRotation
                        );
                    }
                    // Signs go through their block-entity renderer with the state chosen by
                    // getSignState.
                    renderSignPreview(previewState, poseStack, renderX, renderY, renderZ, packedLight);
                    break;
                }
            }
        }

        // Draws both door halves at the render origin. The lower half uses the action's origin
        // state or getDoorState. The upper half sets DoorBlock.f_52730_ to UPPER on the same
        // state, one block higher, lit from renderOrigin.m_7494_().
        if (autoDoorBottom) {
            BlockState doorState = previewStates.get(BlockPos.f_121853_);
            if (doorState == null) {
                doorState = getDoorState(
                        blueprintOutline,
                        player.entity(),
                        previewHitResult,
                        customRotation
                );
            }
            renderGhostBlock(
                    doorState,
                    poseStack,
                    sharedBufferSource,
                    renderOrigin.m_123341_() - cameraPos.m_7096_(),
                    renderOrigin.m_123342_() - cameraPos.m_7098_(),
                    renderOrigin.m_123343_() - cameraPos.m_7094_(),
                    LevelRenderer.m_109541_(clientLevel, renderOrigin),
                    renderOrigin,
                    clientLevel
            );
            renderGhostBlock(
                    doorState.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER),
                    poseStack,
                    sharedBufferSource,
                    renderOrigin.m_123341_() - cameraPos.m_7096_(),
                    renderOrigin.m_123342_() + 1.0D - cameraPos.m_7098_(),
                    renderOrigin.m_123343_() - cameraPos.m_7094_(),
                    LevelRenderer.m_109541_(clientLevel, renderOrigin.m_7494_()),
                    renderOrigin.m_7494_(),
                    clientLevel
            );
        }

        // Runs once per frame after all drawing, on the private buffer source only. Anything
        // written into the caller's buffer is left to the caller.
        sharedBufferSource.m_109911_();
        return true;
    }

    /**
     * Combines the shapes that m_60812_ returns for each placement state at its world cell into
     * one search box. Each entity accepted by the filter in that box is then tested against every
     * shape with Shapes.m_83157_ and BooleanOp.f_82689_. An empty map, or one whose shapes all
     * report m_83281_, returns false before any entity query.
     */
    private boolean hasBlockingEntity(Level level, BlockPos origin, Map<BlockPos, BlockState> placementStates) {
        if (placementStates.isEmpty()) {
            return false;
        }

        List<VoxelShape> placementShapes = new ArrayList<>(placementStates.size());
        AABB searchBox = null;

        for (Map.Entry<BlockPos, BlockState> entry : placementStates.entrySet()) {
            BlockPos worldPos = origin.m_141952_(entry.getKey());
            VoxelShape shape = entry.getValue().m_60812_(level, worldPos);
            // Shapes for which m_83281_ is true are skipped, so they neither join the list nor
            // widen the search box.
            if (shape.m_83281_()) {
                continue;
            }

            // The shape is shifted by the world cell's coordinates so it shares a frame with the
            // entity boxes it is compared to.
            shape = shape.m_83216_(worldPos.m_123341_(), worldPos.m_123342_(), worldPos.m_123343_());
            placementShapes.add(shape);

            AABB bounds = shape.m_83215_();
            // The search box grows to the minimum and maximum of every shape's bounds. Example:
            // bounds 0 to 1 and 2 to 3 on one axis give a search range of 0 to 3.
            searchBox = searchBox == null ? bounds : new AABB(
                    Math.min(searchBox.f_82288_, bounds.f_82288_),
                    Math.min(searchBox.f_82289_, bounds.f_82289_),
                    Math.min(searchBox.f_82290_, bounds.f_82290_),
                    Math.max(searchBox.f_82291_, bounds.f_82291_),
                    Math.max(searchBox.f_82292_, bounds.f_82292_),
                    Math.max(searchBox.f_82293_, bounds.f_82293_)
            );
        }

        if (searchBox == null) {
            return false;
        }

        // Each candidate's m_142469_ box becomes a shape and is tested against every placement
        // shape; the first overlap returns true.
        for (Entity entity : level.m_6249_(null, searchBox, candidate -> candidate.m_6084_() && candidate.f_19850_)) {
            VoxelShape entityShape = Shapes.m_83064_(entity.m_142469_());
            for (VoxelShape placementShape : placementShapes) {
                if (Shapes.m_83157_(placementShape, entityShape, BooleanOp.f_82689_)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws a door as two ghost blocks: the given state at the target cell, then the same state
     * with DoorBlock.f_52730_ set to UPPER one block higher. Each half is lit from its own cell,
     * and neither uses neighbour culling.
     */
    private void renderDoorPreview(
            BlockState state,
            AbstractClientPlayer player,
            PoseStack poseStack,
            MultiBufferSource buffer,
            double renderX,
            double renderY,
            double renderZ,
            BlockPos pos
    ) {
        renderGhostBlock(
                state,
                poseStack,
                buffer,
                renderX,
                renderY,
                renderZ,
                LevelRenderer.m_109541_(player.f_19853_, pos),
                pos,
                player.f_19853_
        );
        renderGhostBlock(
                state.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER),
                poseStack,
                buffer,
                renderX,
                renderY + 1.0D,
                renderZ,
                LevelRenderer.m_109541_(player.f_19853_, pos.m_7494_()),
                pos.m_7494_(),
                player.f_19853_
        );
    }

    /**
     * Returns offsets relative to origin. Action positions have origin subtracted: origin
     * (10,64,5) and position (11,65,5) give (1,1,0). Otherwise each fixed outline offset is
     * rotated with m_7954_ by the placement rotation.
     */
    private Set<BlockPos> getRenderPositions(
            BlueprintPreviewRenderer.BlueprintOutline blueprintOutline,
            BlockPos origin,
            Set<BlockPos> placementPositions,
            Rotation rotation,
            boolean useActionPositions
    ) {
        if (useActionPositions) {
            return placementPositions.stream()
                    .map(pos -> new BlockPos(
                            pos.m_123341_() - origin.m_123341_(),
                            pos.m_123342_() - origin.m_123342_(),
                            pos.m_123343_() - origin.m_123343_()
                    ))
                    .collect(Collectors.toUnmodifiableSet());
        }

        return blueprintOutline.positions().stream()
                .map(pos -> pos.m_7954_(rotation))
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Relative-keyed shell bounds for each change, so merged-shell cells can show only the part a
     * change adds. Collectors.toUnmodifiableMap throws IllegalStateException if two changes map to
     * the same offset.
     */
    private Map<BlockPos, BlueprintPreviewRenderer.ShellBounds> getPlacementBounds(PlacementAction action) {
        BlockPos placePos = action.getPlaceContext().m_8083_();
        return action.getPlacementChanges().stream()
                .collect(Collectors.toUnmodifiableMap(
                        change -> new BlockPos(
                                change.blockPos().m_123341_() - placePos.m_123341_(),
                                change.blockPos().m_123342_() - placePos.m_123342_(),
                                change.blockPos().m_123343_() - placePos.m_123343_()
                        ),
                        change -> getPlacementBounds(change.oldBlockState(), change.newBlockState())
                ));
    }

    /**
     * Same keying as getPlacementBounds, mapping each offset to the state its change would set.
     * render prefers these states over any it computes itself.
     */
    private Map<BlockPos, BlockState> getPlacementStates(PlacementAction action) {
        BlockPos placePos = action.getPlaceContext().m_8083_();
        return action.getPlacementChanges().stream()
                .collect(Collectors.toUnmodifiableMap(
                        change -> new BlockPos(
                                change.blockPos().m_123341_() - placePos.m_123341_(),
                                change.blockPos().m_123342_() - placePos.m_123342_(),
                                change.blockPos().m_123343_() - placePos.m_123343_()
                        ),
                        PlacementAction.PlacementChange::newBlockState
                ));
    }

    /**
     * Kinds drawn as a merged shell of flat quads instead of block models: door walls, slabs of
     * any footprint, and plain ghost blocks only when the outline has more than one offset. A
     * single full block therefore still uses its model.
     */
    private boolean usesMergedBlockShell(BlueprintPreviewRenderer.BlueprintOutline blueprintOutline) {
        return blueprintOutline.kind() == BlueprintPreviewRenderer.PreviewKind.DOOR_WALL
                || blueprintOutline.kind() == BlueprintPreviewRenderer.PreviewKind.SLAB
                || (blueprintOutline.kind() == BlueprintPreviewRenderer.PreviewKind.GHOST_BLOCK && blueprintOutline.positions().size() > 1);
    }

    /**
     * Draws each cell as up to six flat quads with one sprite, in GHOST_RENDER_TYPE and the
     * current tint. Faces towards another cell of renderPositions are dropped, so a wall shows one
     * continuous surface. Each cell's vertical extent comes from shellBounds or from the
     * representative state.
     */
    private void renderMergedBlockShell(
            BlueprintPreviewRenderer.BlueprintOutline blueprintOutline,
            BlockState shellState,
            PoseStack poseStack,
            MultiBufferSource buffer,
            Set<BlockPos> renderPositions,
            Map<BlockPos, BlueprintPreviewRenderer.ShellBounds> shellBounds,
            BlockPos renderOrigin,
            Vec3 cameraPos,
            BlockAndTintGetter blockAndTintGetter
    ) {
        // A single sprite obtained for shellState; every face of every cell maps the whole of it,
        // whatever textures the block uses per face.
        TextureAtlasSprite textureAtlasSprite = Minecraft.m_91087_().m_91289_()
                .m_110910_(shellState)
                .m_6160_();
        // The pose matrix is read once and applied to every shell vertex; the shell coordinates
        // themselves are already camera-relative.
        Matrix4f matrix4f = poseStack.m_85850_().m_85861_();

        for (BlockPos relativePos : renderPositions) {
            BlockPos worldPos = renderOrigin.m_141952_(relativePos);
            VertexConsumer vertexConsumer = buffer.m_6299_(GHOST_RENDER_TYPE);
            // Action-provided bounds win for a cell; otherwise the representative state's extent
            // applies, for example 0.0 to 0.5 for a bottom slab.
            BlueprintPreviewRenderer.ShellBounds bounds = shellBounds.getOrDefault(relativePos, getShellBounds(shellState));
            double renderX = renderOrigin.m_123341_() + relativePos.m_123341_() - cameraPos.m_7096_();
            // The shell is lifted by 0.006, the same amount GhostVertexConsumer adds, so its base
            // stays just above the surface beneath it.
            double renderY = renderOrigin.m_123342_() + relativePos.m_123342_() - cameraPos.m_7098_() + 0.006F;
            double renderZ = renderOrigin.m_123343_() + relativePos.m_123343_() - cameraPos.m_7094_();
            int lightCoords = LevelRenderer.m_109541_(blockAndTintGetter, worldPos);

            // All six directions are tried for each cell; renderVisibleShellFace decides which
            // ones are emitted.
            renderVisibleShellFace(blockAndTintGetter, renderOrigin, renderPositions, relativePos, matrix4f, vertexConsumer, renderX, renderY, renderZ, bounds, Direction.DOWN, previewColor, textureAtlasSprite, blueprintOutline.kind(), lightCoords);
            renderVisibleShellFace(blockAndTintGetter, renderOrigin, renderPositions, relativePos, matrix4f, vertexConsumer, renderX, renderY, renderZ, bounds, Direction.UP, previewColor, textureAtlasSprite, blueprintOutline.kind(), lightCoords);
            renderVisibleShellFace(blockAndTintGetter, renderOrigin, renderPositions, relativePos, matrix4f, vertexConsumer, renderX, renderY, renderZ, bounds, Direction.NORTH, previewColor, textureAtlasSprite, blueprintOutline.kind(), lightCoords);
            renderVisibleShellFace(blockAndTintGetter, renderOrigin, renderPositions, relativePos, matrix4f, vertexConsumer, renderX, renderY, renderZ, bounds, Direction.SOUTH, previewColor, textureAtlasSprite, blueprintOutline.kind(), lightCoords);
            renderVisibleShellFace(blockAndTintGetter, renderOrigin, renderPositions, relativePos, matrix4f, vertexConsumer, renderX, renderY, renderZ, bounds, Direction.WEST, previewColor, textureAtlasSprite, blueprintOutline.kind(), lightCoords);
            renderVisibleShellFace(blockAndTintGetter, renderOrigin, renderPositions, relativePos, matrix4f, vertexConsumer, renderX, renderY, renderZ, bounds, Direction.EAST, previewColor, textureAtlasSprite, blueprintOutline.kind(), lightCoords);
        }
    }

    /**
     * Draws this face once for each entry getVisibleShellFaceBounds returns. That list holds at
     * most one element, so a face is either drawn whole or skipped.
     */
    private void renderVisibleShellFace(
            BlockGetter blockGetter,
            BlockPos renderOrigin,
            Set<BlockPos> renderPositions,
            BlockPos relativePos,
            Matrix4f matrix4f,
            VertexConsumer vertexConsumer,
            double renderX,
            double renderY,
            double renderZ,
            BlueprintPreviewRenderer.ShellBounds bounds,
            Direction direction,
            BlueprintPreviewRenderer.Color color,
            TextureAtlasSprite textureAtlasSprite,
            BlueprintPreviewRenderer.PreviewKind kind,
            int lightCoords
    ) {
        for (BlueprintPreviewRenderer.ShellBounds visibleBounds : getVisibleShellFaceBounds(blockGetter, renderOrigin, renderPositions, relativePos, bounds, direction, kind)) {
            renderShellFace(matrix4f, vertexConsumer, renderX, renderY, renderZ, visibleBounds, direction, color, textureAtlasSprite, lightCoords);
        }
    }

    /**
     * A side counts as visible when the neighbouring offset in that direction is not part of the
     * same preview. World blocks are not consulted, so faces against existing terrain are still
     * drawn.
     */
    private boolean isPreviewFaceVisible(
            BlockGetter blockGetter,
            BlockPos renderOrigin,
            Set<BlockPos> renderPositions,
            BlockPos relativePos,
            Direction direction
    ) {
        return !renderPositions.contains(relativePos.m_142300_(direction));
    }

    /**
     * Returns an empty list when the neighbour offset is in renderPositions and the given bounds
     * otherwise, the same rule isPreviewFaceVisible applies.
     */
    private List<BlueprintPreviewRenderer.ShellBounds> getVisibleShellFaceBounds(
            BlockGetter blockGetter,
            BlockPos renderOrigin,
            Set<BlockPos> renderPositions,
            BlockPos relativePos,
            BlueprintPreviewRenderer.ShellBounds bounds,
            Direction direction,
            BlueprintPreviewRenderer.PreviewKind kind
    ) {
        if (renderPositions.contains(relativePos.m_142300_(direction))) {
            return List.of();
        }

        return List.of(bounds);
    }

    /**
     * Vertical extent of a state within its cell: top slab 0.5 to 1.0, bottom slab 0.0 to 0.5,
     * anything else, including a double slab, 0.0 to 1.0.
     */
    private static BlueprintPreviewRenderer.ShellBounds getShellBounds(BlockState state) {
        if (state.m_60734_() instanceof SlabBlock && state.m_61143_(SlabBlock.f_56353_) == SlabType.TOP) {
            return new BlueprintPreviewRenderer.ShellBounds(0.5D, 1.0D);
        }
        if (state.m_60734_() instanceof SlabBlock && state.m_61143_(SlabBlock.f_56353_) == SlabType.BOTTOM) {
            return new BlueprintPreviewRenderer.ShellBounds(0.0D, 0.5D);
        }
        return new BlueprintPreviewRenderer.ShellBounds(0.0D, 1.0D);
    }

    /**
     * When a slab of the same block is doubled, only the added half is shown. A new double slab
     * over an existing bottom slab gives 0.5 to 1.0, over a top slab 0.0 to 0.5. Any other change
     * uses the new state's own extent.
     */
    private static BlueprintPreviewRenderer.ShellBounds getPlacementBounds(BlockState oldState, BlockState newState) {
        if (newState.m_60734_() instanceof SlabBlock
                && newState.m_61143_(SlabBlock.f_56353_) == SlabType.DOUBLE
                && oldState.m_60713_(newState.m_60734_())) {
            // oldState was checked to be the same slab block, so reading its slab type property
            // here is valid.
            SlabType oldType = oldState.m_61143_(SlabBlock.f_56353_);
            if (oldType == SlabType.BOTTOM) {
                return new BlueprintPreviewRenderer.ShellBounds(0.5D, 1.0D);
            }
            if (oldType == SlabType.TOP) {
                return new BlueprintPreviewRenderer.ShellBounds(0.0D, 0.5D);
            }
        }

        return getShellBounds(newState);
    }

    /**
     * Emits one four-vertex quad for the face in the given direction. It spans the whole cell
     * horizontally and bounds.minY to bounds.maxY vertically, with the sprite's u and v corners
     * mapped to the quad corners.
     */
    private static void renderShellFace(
            Matrix4f matrix4f,
            VertexConsumer vertexConsumer,
            double renderX,
            double renderY,
            double renderZ,
            BlueprintPreviewRenderer.ShellBounds bounds,
            Direction direction,
            BlueprintPreviewRenderer.Color color,
            TextureAtlasSprite textureAtlasSprite,
            int lightCoords
    ) {
        float u0 = textureAtlasSprite.m_118409_();
        float u1 = textureAtlasSprite.m_118410_();
        float v0 = textureAtlasSprite.m_118411_();
        float v1 = textureAtlasSprite.m_118412_();

        // The inset would trim side faces on their own plane axis and move the bottom and top
        // planes inward. With GHOST_FACE_INSET at 0, x0/z0 equal the cell's low edges and y0/y1
        // equal the bounds.
        double minY = renderY + bounds.minY();
        double maxY = renderY + bounds.maxY();
        double inset = GHOST_FACE_INSET;
        double x0 = renderX + inset;
        double x1 = renderX + 1.0D - inset;
        double y0 = minY + inset;
        double y1 = maxY - inset;
        double z0 = renderZ + inset;
        double z1 = renderZ + 1.0D - inset;

        switch (direction) {
            case DOWN -> {
                // The bottom face sits at y0 and the top face at y1, so a half-height shell is
                // closed at exactly its bounds.
                renderShellVertex(matrix4f, vertexConsumer, renderX, y0, renderZ + 1.0D, color, u0, v1, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX + 1.0D, y0, renderZ + 1.0D, color, u1, v1, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX + 1.0D, y0, renderZ, color, u1, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX, y0, renderZ, color, u0, v0, direction, lightCoords);
            }
            case UP -> {
                renderShellVertex(matrix4f, vertexConsumer, renderX, y1, renderZ, color, u0, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX + 1.0D, y1, renderZ, color, u1, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX + 1.0D, y1, renderZ + 1.0D, color, u1, v1, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX, y1, renderZ + 1.0D, color, u0, v1, direction, lightCoords);
            }
            // Side faces run from minY to maxY on their own plane (z0, z1, x0 or x1). The u
            // direction follows the face's horizontal axis, and v runs from the top edge down to
            // the bottom edge.
            case NORTH -> {
                renderShellVertex(matrix4f, vertexConsumer, renderX + 1.0D, minY, z0, color, u1, v1, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX + 1.0D, maxY, z0, color, u1, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX, maxY, z0, color, u0, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX, minY, z0, color, u0, v1, direction, lightCoords);
            }
            case SOUTH -> {
                renderShellVertex(matrix4f, vertexConsumer, renderX, minY, z1, color, u0, v1, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX, maxY, z1, color, u0, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX + 1.0D, maxY, z1, color, u1, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, renderX + 1.0D, minY, z1, color, u1, v1, direction, lightCoords);
            }
            case WEST -> {
                renderShellVertex(matrix4f, vertexConsumer, x0, minY, renderZ, color, u0, v1, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, x0, maxY, renderZ, color, u0, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, x0, maxY, renderZ + 1.0D, color, u1, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, x0, minY, renderZ + 1.0D, color, u1, v1, direction, lightCoords);
            }
            case EAST -> {
                renderShellVertex(matrix4f, vertexConsumer, x1, minY, renderZ + 1.0D, color, u1, v1, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, x1, maxY, renderZ + 1.0D, color, u1, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, x1, maxY, renderZ, color, u0, v0, direction, lightCoords);
                renderShellVertex(matrix4f, vertexConsumer, x1, minY, renderZ, color, u0, v1, direction, lightCoords);
            }
        }
    }

    /**
     * Form of the vertex writer with default alpha, used by every merged-shell face.
     */
    private static void renderShellVertex(
            Matrix4f matrix4f,
            VertexConsumer vertexConsumer,
            double x,
            double y,
            double z,
            BlueprintPreviewRenderer.Color color,
            float u,
            float v,
            Direction direction,
            int lightCoords
    ) {
        renderShellVertex(matrix4f, vertexConsumer, x, y, z, color, u, v, direction, lightCoords, GHOST_ALPHA);
    }

    /**
     * Writes one complete vertex: position transformed by the matrix, tint with the given alpha,
     * sprite coordinates, OverlayTexture.f_118083_, the packed light, and a fixed (0,1,0) normal
     * regardless of face direction.
     */
    private static void renderShellVertex(
            Matrix4f matrix4f,
            VertexConsumer vertexConsumer,
            double x,
            double y,
            double z,
            BlueprintPreviewRenderer.Color color,
            float u,
            float v,
            Direction direction,
            int lightCoords,
            float alpha
    ) {
        vertexConsumer.m_85982_(matrix4f, (float) x, (float) y, (float) z)
                .m_85950_(color.red(), color.green(), color.blue(), alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(lightCoords)
                .m_5601_(0, 1, 0)
                .m_5752_();
    }

    /**
     * Draws a whole block model with every face visible, using the default ghost render type and
     * alpha.
     */
    private void renderGhostBlock(
            BlockState state,
            PoseStack poseStack,
            MultiBufferSource buffer,
            double x,
            double y,
            double z,
            int lightLevel
    ) {
        renderGhostBlock(state, poseStack, buffer, x, y, z, lightLevel, side -> true);
    }

    /**
     * Neighbour-culled form: a face or quad is hidden when the neighbouring offset in its
     * direction belongs to renderPositions.
     */
    private void renderGhostBlock(
            BlockState state,
            PoseStack poseStack,
            MultiBufferSource buffer,
            double x,
            double y,
            double z,
            int lightLevel,
            Set<BlockPos> renderPositions,
            BlockPos renderOrigin,
            BlockPos relativePos,
            BlockGetter blockGetter
    ) {
        final BlockPos worldPos = renderOrigin.m_141952_(relativePos);
        renderGhostBlock(
                state,
                poseStack,
                buffer,
                x,
                y,
                z,
                lightLevel,
                side -> isPreviewFaceVisible(blockGetter, renderOrigin, renderPositions, relativePos, side),
                GHOST_RENDER_TYPE,
                GHOST_ALPHA,
                quad -> isPreviewFaceVisible(blockGetter, renderOrigin, renderPositions, relativePos, quad.m_111306_())
        );
    }

    /**
     * Draws every face with GHOST_RENDER_TYPE and GHOST_ALPHA; the door halves in render and
     * renderDoorPreview use this form.
     */
    private void renderGhostBlock(
            BlockState state,
            PoseStack poseStack,
            MultiBufferSource buffer,
            double x,
            double y,
            double z,
            int lightLevel,
            BlockPos origin,
            BlockGetter blockGetter
    ) {
        renderGhostBlock(state, poseStack, buffer, x, y, z, lightLevel, side -> true, GHOST_RENDER_TYPE, GHOST_ALPHA, quad -> true);
    }

    /**
     * Applies one face predicate both to the face check and to each quad's own direction.
     */
    private void renderGhostBlock(
            BlockState state,
            PoseStack poseStack,
            MultiBufferSource buffer,
            double x,
            double y,
            double z,
            int lightLevel,
            Predicate<Direction> visibleFace
    ) {
        renderGhostBlock(state, poseStack, buffer, x, y, z, lightLevel, visibleFace, GHOST_RENDER_TYPE, GHOST_ALPHA, quad -> visibleFace.test(quad.m_111306_()));
    }

    /**
     * Core model path: moves to the cell, then renders the state's block model through a
     * GhostBufferSource. That source swaps in renderType, forces the tint and alpha, and drops
     * faces or quads the predicates reject.
     */
    private void renderGhostBlock(
            BlockState state,
            PoseStack poseStack,
            MultiBufferSource buffer,
            double x,
            double y,
            double z,
            int lightLevel,
            Predicate<Direction> visibleFace,
            RenderType renderType,
            float alpha,
            Predicate<BakedQuad> visibleQuad
    ) {
        // The paired pose-stack calls around the translation keep this block's offset from leaking
        // into later draws.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        Minecraft.m_91087_().m_91289_()
                .m_110912_(
                        state,
                        poseStack,
                        new GhostBufferSource(buffer, renderType, previewColor.red(), previewColor.green(), previewColor.blue(), alpha, visibleFace, visibleQuad),
                        lightLevel,
                        OverlayTexture.f_118083_
                );
        poseStack.m_85849_();
    }

    /**
     * Draws the stair model with its flat half-height quad removed, then adds a hand-built quad on
     * the same plane covering the half of the cell selected by facing.
     */
    private void renderStairPreview(
            BlockState state,
            PoseStack poseStack,
            MultiBufferSource buffer,
            double x,
            double y,
            double z,
            int lightLevel,
            BlockPos pos,
            BlockGetter blockGetter
    ) {
        RenderType renderType = STAIR_GHOST_RENDER_TYPE;
        // Faces all pass; only quads that isStairBoundaryQuad matches are filtered out.
        renderGhostBlock(
                state,
                poseStack,
                buffer,
                x,
                y,
                z,
                lightLevel,
                side -> true,
                renderType,
                GHOST_ALPHA,
                quad -> !isStairBoundaryQuad(state, quad)
        );

        // Footprint of the replacement quad: facing NORTH keeps z 0.5 to 1.0, SOUTH z 0.0 to 0.5,
        // WEST x 0.5 to 1.0, EAST x 0.0 to 0.5. Any other direction keeps the whole cell.
        Direction facing = state.m_61143_(StairBlock.f_56841_);
        Half half = state.m_61143_(StairBlock.f_56842_);
        double minX = 0.0D;
        double maxX = 1.0D;
        double minZ = 0.0D;
        double maxZ = 1.0D;
        switch (facing) {
            case NORTH -> minZ = 0.5D;
            case SOUTH -> maxZ = 0.5D;
            case WEST -> minX = 0.5D;
            case EAST -> maxX = 0.5D;
            default -> {
            }
        }

        TextureAtlasSprite textureAtlasSprite = Minecraft.m_91087_().m_91289_()
                .m_110910_(state)
                .m_6160_();
        // The replacement quad goes straight to the buffer for renderType, outside the
        // GhostBufferSource wrapper, so it gets no extra lift beyond planeY.
        VertexConsumer vertexConsumer = buffer.m_6299_(renderType);
        Matrix4f matrix4f = poseStack.m_85850_().m_85861_();
        // The plane sits at half height plus 0.006, the lift used by the other ghost paths.
        double planeY = y + 0.5D + 0.006F;
        double x0 = x + minX;
        double x1 = x + maxX;
        double z0 = z + minZ;
        double z1 = z + maxZ;
        // UVs are cut to the same fraction of the sprite as the footprint. Example: minZ 0.5 puts
        // v0 halfway down the sprite, so the quad shows the matching half of the texture.
        float u0 = textureAtlasSprite.m_118409_() + (textureAtlasSprite.m_118410_() - textureAtlasSprite.m_118409_()) * (float) minX;
        float u1 = textureAtlasSprite.m_118409_() + (textureAtlasSprite.m_118410_() - textureAtlasSprite.m_118409_()) * (float) maxX;
        float v0 = textureAtlasSprite.m_118411_() + (textureAtlasSprite.m_118412_() - textureAtlasSprite.m_118411_()) * (float) minZ;
        float v1 = textureAtlasSprite.m_118411_() + (textureAtlasSprite.m_118412_() - textureAtlasSprite.m_118411_()) * (float) maxZ;
        // A bottom-half stair gets an upward-facing plane and a top-half stair a downward one. The
        // downward case emits the same corners in reversed order.
        Direction normal = half == Half.BOTTOM ? Direction.UP : Direction.DOWN;
        float verticalAlpha = GHOST_ALPHA;
        if (normal == Direction.UP) {
            renderShellVertex(matrix4f, vertexConsumer, x0, planeY, z0, previewColor, u0, v0, normal, lightLevel, verticalAlpha);
            renderShellVertex(matrix4f, vertexConsumer, x1, planeY, z0, previewColor, u1, v0, normal, lightLevel, verticalAlpha);
            renderShellVertex(matrix4f, vertexConsumer, x1, planeY, z1, previewColor, u1, v1, normal, lightLevel, verticalAlpha);
            renderShellVertex(matrix4f, vertexConsumer, x0, planeY, z1, previewColor, u0, v1, normal, lightLevel, verticalAlpha);
        } else {
            renderShellVertex(matrix4f, vertexConsumer, x0, planeY, z1, previewColor, u0, v1, normal, lightLevel, verticalAlpha);
            renderShellVertex(matrix4f, vertexConsumer, x1, planeY, z1, previewColor, u1, v1, normal, lightLevel, verticalAlpha);
            renderShellVertex(matrix4f, vertexConsumer, x1, planeY, z0, previewColor, u1, v0, normal, lightLevel, verticalAlpha);
            renderShellVertex(matrix4f, vertexConsumer, x0, planeY, z0, previewColor, u0, v0, normal, lightLevel, verticalAlpha);
        }
    }

    // True for the quad that lies flat on the stair's half-height plane.
    private static boolean isStairBoundaryQuad(BlockState state, BakedQuad quad) {
        // The quad must face the stair's half-height direction: UP for a bottom stair, DOWN for a
        // top stair.
        Direction boundaryDirection = state.m_61143_(StairBlock.f_56842_) == Half.BOTTOM ? Direction.UP : Direction.DOWN;
        if (quad.m_111306_() != boundaryDirection) {
            return false;
        }

        // The stride is the array length divided by four, and each vertex's y is the second int of
        // its stride. All four y values must be within 0.0001 of 0.5.
        int[] vertices = quad.m_111303_();
        int vertexSize = vertices.length / 4;
        for (int vertex = 0; vertex < 4; vertex++) {
            float y = Float.intBitsToFloat(vertices[vertex * vertexSize + 1]);
            if (Math.abs(y - 0.5F) > 0.0001F) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a throwaway BaseStorageContainer at BlockPos.f_121853_ with the preview state. When
     * the registered renderer is the ChestBlockEntityRenderer, it is drawn lifted by
     * CHEST_GHOST_Y_OFFSET through a TintedBufferSource over the private buffer. Any other
     * renderer, including none, falls back to a plain ghost block model.
     */
    private void renderChestPreview(
            BlockState state,
            PoseStack poseStack,
            double x,
            double y,
            double z,
            int lightLevel
    ) {
        BaseStorageContainer previewChest = new BaseStorageContainer(BlockPos.f_121853_, state);
        BlockEntityRenderer<BaseStorageContainer> renderer = Minecraft.m_91087_().m_167982_().m_112265_(previewChest);
        if (renderer instanceof ChestBlockEntityRenderer) {
            poseStack.m_85836_();
            poseStack.m_85837_(x, y + CHEST_GHOST_Y_OFFSET, z);
            ((ChestBlockEntityRenderer) renderer).render(
                    previewChest,
                    0.0F,
                    poseStack,
                    new TintedBufferSource(previewBufferSource, previewColor.red(), previewColor.green(), previewColor.blue(), GHOST_ALPHA),
                    lightLevel,
                    OverlayTexture.f_118083_,
                    CHEST_GHOST_RENDER_TYPE,
                    previewColor.red(),
                    previewColor.green(),
                    previewColor.blue(),
                    GHOST_ALPHA
            );
            poseStack.m_85849_();
            return;
        }

        renderGhostBlock(state, poseStack, previewBufferSource, x, y, z, lightLevel);
    }

    /**
     * Creates a BedBlockEntity at the target world cell, hands it the level through m_142339_, and
     * draws it with its block-entity renderer. The GhostBufferSource forces BED_GHOST_RENDER_TYPE
     * and the tint. Without a renderer nothing is drawn; there is no model fallback.
     */
    private void renderBedPreview(
            BlockState state,
            PoseStack poseStack,
            double x,
            double y,
            double z,
            int lightLevel,
            BlockPos pos,
            Level level
    ) {
        BedBlockEntity previewBed = new BedBlockEntity(pos, state);
        previewBed.m_142339_(level);
        BlockEntityRenderer<BedBlockEntity> renderer = Minecraft.m_91087_().m_167982_().m_112265_(previewBed);
        if (renderer == null) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_6922_(
                previewBed,
                0.0F,
                poseStack,
                new GhostBufferSource(
                        previewBufferSource,
                        BED_GHOST_RENDER_TYPE,
                        previewColor.red(),
                        previewColor.green(),
                        previewColor.blue(),
                        GHOST_ALPHA,
                        side -> true,
                        quad -> true
                ),
                lightLevel,
                OverlayTexture.f_118083_
        );
        poseStack.m_85849_();
    }

    /**
     * Draws the pump through its geo-model renderer when the registered renderer is a
     * SafeRenderer, and otherwise as a ghost block model into the caller's buffer. The geo path
     * uses the model, animations and texture the renderer reports for a throwaway pump entity,
     * with a ghost render type looked up per texture.
     */
    private void renderWaterPumpPreview(BlockState state, PoseStack poseStack, MultiBufferSource buffer, double x, double y, double z, int lightLevel) {
        WaterPumpBlockEntity previewPump = new WaterPumpBlockEntity(BlockPos.f_121853_, state);
        BlockEntityRenderer<? super WaterPumpBlockEntity> renderer = Minecraft.m_91087_().m_167982_().m_112265_(previewPump);
        if (!(renderer instanceof SafeRenderer safeRenderer)) {
            renderGhostBlock(state, poseStack, buffer, x, y, z, lightLevel);
            return;
        }

        AnimatedGeoModel animatedGeoModel = safeRenderer.getGeoModelProvider();
        GeoModel geoModel = animatedGeoModel.getModel(animatedGeoModel.getModelLocation(previewPump));
        animatedGeoModel.setLivingAnimations(previewPump, safeRenderer.getInstanceId(previewPump));
        ResourceLocation textureLocation = safeRenderer.getTextureLocation(previewPump);
        RenderType renderType = WATER_PUMP_GHOST_RENDER_TYPE.apply(textureLocation);

        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        // Lifted 0.01, then moved to the cell centre so the rotation below turns the model about
        // its middle.
        poseStack.m_85837_(0.0D, 0.01D, 0.0D);
        poseStack.m_85837_(0.5D, 0.0D, 0.5D);
        // PumpBlock.FACING decides the yaw; example: a pump facing WEST is turned 90 degrees.
        rotateWaterPumpPreview(state.m_61143_(PumpBlock.FACING), poseStack);
        safeRenderer.render(
                geoModel,
                previewPump,
                0.0F,
                renderType,
                poseStack,
                previewBufferSource,
                null,
                lightLevel,
                OverlayTexture.f_118083_,
                previewColor.red(),
                previewColor.green(),
                previewColor.blue(),
                GHOST_ALPHA
        );
        poseStack.m_85849_();
    }

    /**
     * Model ghost for barbed wire, lifted 0.006 and drawn into the private buffer through
     * BarbedWireBufferSource. That source forces the barbed-wire ghost render type on every
     * request and keeps all faces.
     */
    private void renderBarbedWirePreview(BlockState state, PoseStack poseStack, MultiBufferSource buffer, double x, double y, double z, int lightLevel) {
        poseStack.m_85836_();
        poseStack.m_85837_(x, y + 0.006F, z);
        Minecraft.m_91087_().m_91289_()
                .m_110912_(
                        state,
                        poseStack,
                        new BarbedWireBufferSource(previewBufferSource, previewColor.red(), previewColor.green(), previewColor.blue(), GHOST_ALPHA),
                        lightLevel,
                        OverlayTexture.f_118083_
                );
        poseStack.m_85849_();
    }

    /**
     * Base-center model ghost, lifted 0.006. It writes into the buffer passed in, which render
     * sets to the private buffer source.
     */
    private void renderBaseCenterPreview(BlockState state, PoseStack poseStack, MultiBufferSource buffer, double x, double y, double z, int lightLevel) {
        poseStack.m_85836_();
        poseStack.m_85837_(x, y + 0.006F, z);
        Minecraft.m_91087_().m_91289_()
                .m_110912_(
                        state,
                        poseStack,
                        new BaseCenterBufferSource(buffer, previewColor.red(), previewColor.green(), previewColor.blue(), GHOST_ALPHA, side -> true),
                        lightLevel,
                        OverlayTexture.f_118083_
                );
        poseStack.m_85849_();
    }

    /**
     * Forces FurnaceBlock.f_48684_ to false before drawing an unculled ghost model of the furnace.
     */
    private void renderFurnacePreview(BlockState state, PoseStack poseStack, MultiBufferSource buffer, double x, double y, double z, int lightLevel) {
        renderGhostBlock(
                state.m_61124_(FurnaceBlock.f_48684_, Boolean.FALSE),
                poseStack,
                buffer,
                x,
                y,
                z,
                lightLevel
        );
    }

    /**
     * Yaw about Vector3f.f_122225_ for the pump model: SOUTH 180, WEST 90, EAST 270 degrees. NORTH
     * and the vertical directions stay unrotated.
     */
    private void rotateWaterPumpPreview(Direction direction, PoseStack poseStack) {
        switch (direction) {
            case SOUTH -> poseStack.m_85845_(Vector3f.f_122225_.m_122240_(180.0F));
            case WEST -> poseStack.m_85845_(Vector3f.f_122225_.m_122240_(90.0F));
            case EAST -> poseStack.m_85845_(Vector3f.f_122225_.m_122240_(270.0F));
            default -> {
            }
        }
    }

    /**
     * Renders a throwaway CustomSignBlockEntity with whichever block-entity renderer is registered
     * for it. SignBufferSource applies the sign render type and the tint to every part; a missing
     * renderer draws nothing.
     */
    private void renderSignPreview(
            BlockState state,
            PoseStack poseStack,
            double x,
            double y,
            double z,
            int lightLevel
    ) {
        CustomSignBlockEntity previewSign = new CustomSignBlockEntity(BlockPos.f_121853_, state);
        BlockEntityRenderer renderer = Minecraft.m_91087_().m_167982_().m_112265_(previewSign);
        if (renderer == null) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_6922_(
                previewSign,
                0.0F,
                poseStack,
                new SignBufferSource(previewBufferSource, previewColor.red(), previewColor.green(), previewColor.blue(), GHOST_ALPHA),
                lightLevel,
                OverlayTexture.f_118083_
        );
        poseStack.m_85849_();
    }

    /**
     * Selects the drawing path in render. The flag says whether the kind must revalidate on every
     * non-live frame instead of reusing the cached result.
     */
    private enum PreviewKind {
        GHOST_BLOCK(false),
        MAIL_BOX(true),
        CHAIR(false),
        SLAB(true),
        STAIR(true),
        DOOR_WALL(true),
        DOOR(true),
        CHEST(true),
        BED(true),
        CAMPFIRE(true),
        FURNACE(true),
        WATER_PUMP(true),
        BARBED_WIRE(false),
        BASE_CENTER(true),
        SIGN(true),
        LADDER(true);

        private final boolean precisePreviewRefresh;

        PreviewKind(boolean precisePreviewRefresh) {
            this.precisePreviewRefresh = precisePreviewRefresh;
        }

        private boolean needsPrecisePreviewRefresh() {
            return precisePreviewRefresh;
        }
    }

    /**
     * Description of one blueprint: unrotated footprint offsets, drawing kind, main block, and a
     * second block used only by door walls (the door) and signs (the wall variant). The factories
     * differ only in the PreviewKind they set, and secondaryBlock stays null for all kinds but
     * those two.
     */
    private record BlueprintOutline(
            Set<BlockPos> positions,
            BlueprintPreviewRenderer.PreviewKind kind,
            Block block,
            Block secondaryBlock
    ) {
        private static BlueprintOutline create(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.GHOST_BLOCK, block, null);
        }

        private static BlueprintOutline mailBox(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.MAIL_BOX, block, null);
        }

        private static BlueprintOutline chair(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.CHAIR, block, null);
        }

        private static BlueprintOutline slab(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.SLAB, block, null);
        }

        private static BlueprintOutline stair(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.STAIR, block, null);
        }

        private static BlueprintOutline doorWall(Set<BlockPos> positions, Block block, Block doorBlock) {
            return new BlueprintOutline(positions, PreviewKind.DOOR_WALL, block, doorBlock);
        }

        private static BlueprintOutline door(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.DOOR, block, null);
        }

        private static BlueprintOutline chest(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.CHEST, block, null);
        }

        private static BlueprintOutline bed(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.BED, block, null);
        }

        private static BlueprintOutline campfire(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.CAMPFIRE, block, null);
        }

        private static BlueprintOutline furnace(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.FURNACE, block, null);
        }

        private static BlueprintOutline waterPump(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.WATER_PUMP, block, null);
        }

        private static BlueprintOutline barbedWire(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.BARBED_WIRE, block, null);
        }

        private static BlueprintOutline baseCenter(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.BASE_CENTER, block, null);
        }

        private static BlueprintOutline ladder(Set<BlockPos> positions, Block block) {
            return new BlueprintOutline(positions, PreviewKind.LADDER, block, null);
        }

        private static BlueprintOutline sign(Set<BlockPos> positions, Block block, Block wallBlock) {
            return new BlueprintOutline(positions, PreviewKind.SIGN, block, wallBlock);
        }
    }

    /**
     * Tint channels in the 0 to 1 range; alpha is supplied separately.
     */
    private record Color(float red, float green, float blue) {
    }

    /**
     * Vertical extent of a shell cell within its block, in block units from 0 to 1.
     */
    private record ShellBounds(double minY, double maxY) {
    }

    /**
     * Result of one validate call, copied field by field into the instance cache. Offsets in the
     * two maps are relative to blockPos, while placementPositions stays in world coordinates.
     */
    private record ValidationResult(
            BlockPos blockPos,
            BlockHitResult hitResult,
            boolean valid,
            Set<BlockPos> placementPositions,
            Set<BlockPos> invalidPlacementPositions,
            Map<BlockPos, BlockState> placementStates,
            Map<BlockPos, BlueprintPreviewRenderer.ShellBounds> placementBounds,
            boolean renderFromPlacements
    ) {
    }

    /**
     * Ignores the render type the renderer requests and always returns a consumer for
     * previewRenderType. It is wrapped so the tint, alpha and both predicates apply and y values
     * are lifted.
     */
    private record GhostBufferSource(
            MultiBufferSource delegate,
            RenderType previewRenderType,
            float red,
            float green,
            float blue,
            float alpha,
            Predicate<Direction> visibleFace,
            Predicate<BakedQuad> visibleQuad
    ) implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(
                    delegate.m_6299_(previewRenderType),
                    red,
                    green,
                    blue,
                    alpha,
                    true,
                    visibleFace,
                    visibleQuad
            );
        }
    }

    /**
     * Keeps the render type the caller asks for and only overrides colour and alpha, without
     * lifting; the chest renderer writes through it.
     */
    private record TintedBufferSource(
            MultiBufferSource delegate,
            float red,
            float green,
            float blue,
            float alpha
    ) implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(delegate.m_6299_(renderType), red, green, blue, alpha, false);
        }
    }

    /**
     * Like TintedBufferSource, but every request gets the barbed-wire ghost render type.
     */
    private record BarbedWireBufferSource(
            MultiBufferSource delegate,
            float red,
            float green,
            float blue,
            float alpha
    ) implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(delegate.m_6299_(BARBED_WIRE_GHOST_RENDER_TYPE), red, green, blue, alpha, false);
        }
    }

    /**
     * Forces the base-center ghost render type and passes a face predicate through; vertices are
     * not lifted.
     */
    private record BaseCenterBufferSource(
            MultiBufferSource delegate,
            float red,
            float green,
            float blue,
            float alpha,
            Predicate<Direction> visibleFace
    ) implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(delegate.m_6299_(BASE_CENTER_GHOST_RENDER_TYPE), red, green, blue, alpha, false, visibleFace);
        }
    }

    /**
     * Forces SIGN_GHOST_RENDER_TYPE for every part a sign renderer requests, with the tint and no
     * lift.
     */
    private record SignBufferSource(
            MultiBufferSource delegate,
            float red,
            float green,
            float blue,
            float alpha
    ) implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(delegate.m_6299_(SIGN_GHOST_RENDER_TYPE), red, green, blue, alpha, false);
        }
    }

    /**
     * Wraps a vertex consumer. It replaces every colour with the fixed tint and every normal with
     * (0,1,0), optionally lifts y, and drops whole quads in the putBulkData paths that fail the
     * face or quad predicate. Positions, UVs, overlay and light pass through unchanged.
     */
    private static class GhostVertexConsumer implements VertexConsumer {
        private static final float VERTICAL_OFFSET = 0.006F;
        /**
         * Brightness of 1 for each of the four vertices, used in place of the shading table the
         * caller passes.
         */
        private static final float[] FULL_BRIGHTNESS = new float[]{1.0F, 1.0F, 1.0F, 1.0F};

        private final VertexConsumer delegate;
        /**
         * Integer tint for the integer colour calls: each float times 255, truncated. Example: 0.9
         * gives 229 and 0.33333334 gives 85.
         */
        private final int red;
        private final int green;
        private final int blue;
        private final int alpha;
        private final float redFloat;
        private final float greenFloat;
        private final float blueFloat;
        private final float alphaFloat;
        /**
         * When true, every y value passes through transformVertical and gains VERTICAL_OFFSET.
         */
        private final boolean expand;
        private final Predicate<Direction> visibleFace;
        private final Predicate<BakedQuad> visibleQuad;

        /**
         * The shorter constructors chain down to the full one, defaulting to lifting and to
         * accepting every face and quad.
         */
        private GhostVertexConsumer(
                VertexConsumer delegate,
                float red,
                float green,
                float blue,
                float alpha
        ) {
            this(delegate, red, green, blue, alpha, true);
        }

        private GhostVertexConsumer(
                VertexConsumer delegate,
                float red,
                float green,
                float blue,
                float alpha,
                boolean expand
        ) {
            this(delegate, red, green, blue, alpha, expand, side -> true);
        }

        private GhostVertexConsumer(
                VertexConsumer delegate,
                float red,
                float green,
                float blue,
                float alpha,
                boolean expand,
                Predicate<Direction> visibleFace
        ) {
            this(delegate, red, green, blue, alpha, expand, visibleFace, quad -> true);
        }

        private GhostVertexConsumer(
                VertexConsumer delegate,
                float red,
                float green,
                float blue,
                float alpha,
                boolean expand,
                Predicate<Direction> visibleFace,
                Predicate<BakedQuad> visibleQuad
        ) {
            this.delegate = delegate;
            this.redFloat = red;
            this.greenFloat = green;
            this.blueFloat = blue;
            this.alphaFloat = alpha;
            this.expand = expand;
            this.visibleFace = visibleFace;
            this.visibleQuad = visibleQuad;
            this.red = (int) (red * 255.0F);
            this.green = (int) (green * 255.0F);
            this.blue = (int) (blue * 255.0F);
            this.alpha = (int) (alpha * 255.0F);
        }

        /**
         * Position-only vertex start; x and z are forwarded as given, while y may be lifted.
         */
        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            delegate.m_5483_(x, transformVertical(y), z);
            return this;
        }

        /**
         * All-in-one vertex write: the position keeps its lift, but the caller's colour and normal
         * are replaced by the stored tint and an upward normal.
         */
        @Override
        public void m_5954_(
                float x,
                float y,
                float z,
                float red,
                float green,
                float blue,
                float alpha,
                float u,
                float v,
                int overlayUv,
                int lightCoord,
                float normalX,
                float normalY,
                float normalZ
        ) {
            delegate.m_5954_(x, (float) transformVertical(y), z, redFloat, greenFloat, blueFloat, alphaFloat, u, v, overlayUv, lightCoord, 0.0F, 1.0F, 0.0F);
        }

        /**
         * The caller's colour is ignored and the stored integer tint is written instead.
         */
        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            delegate.m_6122_(this.red, this.green, this.blue, this.alpha);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        /**
         * Every normal is replaced by (0,1,0), whatever the geometry's own orientation.
         */
        @Override
        public VertexConsumer m_5601_(float normalX, float normalY, float normalZ) {
            delegate.m_5601_(0.0F, 1.0F, 0.0F);
            return this;
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        /**
         * m_142461_ also receives the stored integer tint in place of its arguments.
         */
        @Override
        public void m_142461_(int red, int green, int blue, int alpha) {
            delegate.m_142461_(this.red, this.green, this.blue, this.alpha);
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }

        /**
         * Form without alpha: forwards with the stored alpha, so it still goes through the
         * filtered nine-argument form below.
         */
        public void putBulkData(
                PoseStack.Pose pose,
                BakedQuad quad,
                float red,
                float green,
                float blue,
                int lightmap,
                int packedOverlay,
                boolean readExistingColor
        ) {
            putBulkData(pose, quad, red, green, blue, alphaFloat, lightmap, packedOverlay, readExistingColor);
        }

        /**
         * Form without the existing-colour flag: forwards with the stored alpha and
         * readExistingColor false.
         */
        public void putBulkData(
                PoseStack.Pose pose,
                BakedQuad quad,
                float red,
                float green,
                float blue,
                float alpha,
                int lightmap,
                int packedOverlay
        ) {
            putBulkData(pose, quad, red, green, blue, alphaFloat, lightmap, packedOverlay, false);
        }

        /**
         * Drops the quad when its direction fails visibleFace or the quad fails visibleQuad.
         * Otherwise it passes the quad to the interface default with the stored tint and alpha,
         * and never reads the quad's own colours.
         */
        @Override
        public void putBulkData(
                PoseStack.Pose pose,
                BakedQuad quad,
                float red,
                float green,
                float blue,
                float alpha,
                int lightmap,
                int packedOverlay,
                boolean readExistingColor
        ) {
            if (!visibleFace.test(quad.m_111306_()) || !visibleQuad.test(quad)) {
                return;
            }
            VertexConsumer.super.putBulkData(pose, quad, redFloat, greenFloat, blueFloat, alphaFloat, lightmap, packedOverlay, false);
        }

        /**
         * Shaded form: same filtering, and FULL_BRIGHTNESS replaces the brightness table so the
         * caller's shading values are not applied. Per-vertex light from lightmapTable is kept.
         */
        @Override
        public void putBulkData(
                PoseStack.Pose pose,
                BakedQuad quad,
                float[] brightnessTable,
                float red,
                float green,
                float blue,
                float alpha,
                int[] lightmapTable,
                int packedOverlay,
                boolean readExistingColor
        ) {
            if (!visibleFace.test(quad.m_111306_()) || !visibleQuad.test(quad)) {
                return;
            }
            VertexConsumer.super.putBulkData(pose, quad, FULL_BRIGHTNESS, redFloat, greenFloat, blueFloat, alphaFloat, lightmapTable, packedOverlay, false);
        }

        // Lifts vertices slightly so the ghost does not z-fight with the surface below.
        private double transformVertical(double y) {
            return expand ? y + VERTICAL_OFFSET : y;
        }
    }

    /**
     * Extends RenderType so its static factories can use the protected composite-state builder and
     * shards. Its private constructor is not called anywhere here.
     */
    private abstract static class GhostRenderTypes extends RenderType {
        // Pulls ghost geometry towards the camera to avoid z-fighting with existing blocks.
        private static final RenderStateShard.LayeringStateShard GHOST_POLYGON_OFFSET = new RenderStateShard.LayeringStateShard(
                "ghost_polygon_offset",
                () -> {
                    RenderSystem.m_69486_();
                    RenderSystem.m_69863_(-4.0F, -40.0F);
                },
                () -> {
                    RenderSystem.m_69863_(0.0F, 0.0F);
                    RenderSystem.m_69469_();
                }
        );

        /**
         * Satisfies the RenderType superclass constructor; both runnables are empty.
         */
        private GhostRenderTypes() {
            super("preview", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, false, () -> {
            }, () -> {
            });
        }

        /**
         * Builds a composite state on the given atlas texture with GHOST_POLYGON_OFFSET layering.
         * The stair flag picks the shard passed to m_110661_ and the type's name, and writeDepth
         * picks the shard passed to m_110687_. Both callers pass false for both flags, and the
         * buffer size of 2048 is larger than the 256 used by the other ghost types.
         */
        private static RenderType block(ResourceLocation texture, boolean writeDepth, boolean stair) {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110663_(RenderStateShard.f_110113_)
                    .m_110661_(stair ? RenderStateShard.f_110158_ : RenderStateShard.f_110110_)
                    .m_110669_(GHOST_POLYGON_OFFSET)
                    .m_110671_(RenderStateShard.f_110152_)
                    .m_110677_(RenderStateShard.f_110154_)
                    .m_110687_(writeDepth ? RenderStateShard.f_110114_ : RenderStateShard.f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_(
                    stair ? "stair_blueprint_ghost" : "block_blueprint_ghost",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    2048,
                    true,
                    true,
                    state
            );
        }

        /**
         * Same shard set as block, minus GHOST_POLYGON_OFFSET, with the m_110661_ shard that block
         * chooses for stairs and a fixed m_110687_ shard. It serves chest textures and, through
         * BED_GHOST_RENDER_TYPE, the bed sheet.
         */
        private static RenderType chest(ResourceLocation texture) {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110663_(RenderStateShard.f_110113_)
                    .m_110661_(RenderStateShard.f_110158_)
                    .m_110671_(RenderStateShard.f_110152_)
                    .m_110677_(RenderStateShard.f_110154_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_(
                    "chest_blueprint_ghost",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    256,
                    true,
                    true,
                    state
            );
        }

        /**
         * Matches block with both flags false, polygon offset included, but under its own name
         * with a buffer size of 256.
         */
        private static RenderType baseCenter(ResourceLocation texture) {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110663_(RenderStateShard.f_110113_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110669_(GHOST_POLYGON_OFFSET)
                    .m_110671_(RenderStateShard.f_110152_)
                    .m_110677_(RenderStateShard.f_110154_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_(
                    "base_center_blueprint_ghost",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    256,
                    true,
                    true,
                    state
            );
        }

        /**
         * Per-texture type for the geo-model pump. It has no m_110663_ shard and no polygon
         * offset, and uses the m_110661_ shard that block chooses for stairs.
         */
        private static RenderType waterPump(ResourceLocation texture) {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110661_(RenderStateShard.f_110158_)
                    .m_110671_(RenderStateShard.f_110152_)
                    .m_110677_(RenderStateShard.f_110154_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_(
                    "water_pump_blueprint_ghost",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    256,
                    true,
                    true,
                    state
            );
        }

        /**
         * Same composite as waterPump, built on the block atlas under its own name.
         */
        private static RenderType barbedWire(ResourceLocation texture) {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110661_(RenderStateShard.f_110158_)
                    .m_110671_(RenderStateShard.f_110152_)
                    .m_110677_(RenderStateShard.f_110154_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_(
                    "barbed_wire_blueprint_ghost",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    256,
                    true,
                    true,
                    state
            );
        }
    }
}
