/*
 * Declares every block this mod registers under the tcdeuaddons namespace through one
 * DeferredRegister, plus two fields that point at blocks held by ModBlocks. Each entry pairs a
 * registry path with a supplier; the suppliers run when the register fires, not when this class
 * loads, so each RegistryObject is a handle that is filled in later. Most entries copy properties
 * from an existing Blocks field and then chain further property calls.
 */
package blocks;

import com.mrcrayfish.furniture.core.ModBlocks;

import app.base2.ModBlockEntities;
import blockmaterial.ModBlockSigns;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BlockRegistry {
    /**
     * Declared first because every later field calls blocks.register during static initialisation;
     * the entries only exist once this register is registered with the mod event bus, and each
     * path must be unique within it.
     */
    public static final DeferredRegister<Block> blocks = DeferredRegister.create(ForgeRegistries.BLOCKS, "tcdeuaddons");

    /**
     * These two reuse RegistryObjects owned by ModBlocks rather than adding to blocks, so their
     * ids, registration and lifecycle follow that register, not this one.
     */
    public static final RegistryObject<Block> mailBoxStrippedOak = ModBlocks.MAIL_BOX_STRIPPED_OAK;

    public static final RegistryObject<Block> chairStrippedSpruce = ModBlocks.CHAIR_STRIPPED_SPRUCE;

    /**
     * The path redstone_block lives in the tcdeuaddons namespace, so its id stays distinct from
     * any same-named block in another namespace.
     */
    public static final RegistryObject<Block> redstoneBlock = blocks.register("redstone_block", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50330_)));

    /**
     * sulfurOre and metalOre use the same copied properties and the same m_60913_(3.0F, 3.0F) and
     * m_60999_() chain; only the block class differs, and the typed RegistryObject lets callers
     * reach each subclass without a cast.
     */
    public static final RegistryObject<ModelEntityBlock> sulfurOre = blocks.register("sulfur_ore", () -> new ModelEntityBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_49996_).m_60913_(3.0F, 3.0F).m_60999_()));

    public static final RegistryObject<ModelBlockWithEntity> metalOre = blocks.register("metal_ore", () -> new ModelBlockWithEntity(BlockBehaviour.Properties.m_60926_(Blocks.f_49996_).m_60913_(3.0F, 3.0F).m_60999_()));

    public static final RegistryObject<Block> limeWool = blocks.register("lime_wool", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50099_)));

    public static final RegistryObject<BrownBedBlock> sleepingBag = blocks.register("sleeping_bag", () -> new BrownBedBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50026_).m_60993_()));

    public static final RegistryObject<GrassCarpetBlock> grassCarpet = blocks.register("grass_carpet", () -> new GrassCarpetBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50440_).m_60913_(0.1F, 0.1F)));

    public static final RegistryObject<Block> rockBlock = blocks.register("rock_block", () -> new RockBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60966_().m_60988_()));

    public static final RegistryObject<Block> stickBlock = blocks.register("stick_block", () -> new PostBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50015_).m_60966_()));

    /**
     * The wood, stone, metal and concrete blocks, slabs and stairs form one ladder keyed by the
     * m_60978_ argument: 2.0F for wood, 3.0F for stone and sandbag, 4.0F for metal and 5.0F for
     * concrete. A block, its slab and its stairs all share the same value.
     */
    public static final RegistryObject<Block> woodBlock = blocks.register("wood_block", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60978_(2.0F)));

    public static final RegistryObject<Block> woodSlab = blocks.register("wood_slab", () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60978_(2.0F)));

    public static final RegistryObject<Block> stoneBlock = blocks.register("stone_block", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60978_(3.0F)));

    public static final RegistryObject<Block> stoneSlab = blocks.register("stone_slab", () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60978_(3.0F)));

    public static final RegistryObject<Block> metalBlock = blocks.register("metal_block", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60978_(4.0F)));

    public static final RegistryObject<Block> metalSlab = blocks.register("metal_slab", () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60978_(4.0F)));

    public static final RegistryObject<Block> concreteBlock = blocks.register("concrete_block", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60978_(5.0F)));

    public static final RegistryObject<Block> concreteSlab = blocks.register("concrete_slab", () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60978_(5.0F)));

    public static final RegistryObject<Block> sandbagBlock = blocks.register("sandbag_block", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50062_).m_60978_(3.0F)));

    public static final RegistryObject<Block> sandbagSlab = blocks.register("sandbag_slab", () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50062_).m_60978_(3.0F)));

    /**
     * Each StairBlock gets a method reference for its base state, so m_49966_ is called on the
     * bound Blocks field only when StairBlock invokes that supplier.
     */
    public static final RegistryObject<Block> woodStairs = blocks.register("wood_stairs", () -> new StairBlock(Blocks.f_50705_::m_49966_, BlockBehaviour.Properties.m_60926_(Blocks.f_50086_).m_60978_(2.0F)));

    public static final RegistryObject<Block> stoneStairs = blocks.register("stone_stairs", () -> new StairBlock(Blocks.f_50635_::m_49966_, BlockBehaviour.Properties.m_60926_(Blocks.f_50635_).m_60978_(3.0F)));

    public static final RegistryObject<Block> metalStairs = blocks.register("metal_stairs", () -> new StairBlock(Blocks.f_50075_::m_49966_, BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60978_(4.0F)));

    public static final RegistryObject<Block> concreteStairs = blocks.register("concrete_stairs", () -> new StairBlock(Blocks.f_50635_::m_49966_, BlockBehaviour.Properties.m_60926_(Blocks.f_50635_).m_60978_(5.0F)));
    
    public static final RegistryObject<Block> woodDoor = blocks.register("wood_door", () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50154_).m_60978_(2.0F)));
    
    /**
     * The metal and steel doors build their properties from Material.f_76279_ with
     * SoundType.f_56743_ instead of copying a block, and differ only in the m_60978_ argument,
     * 4.0F against 5.0F.
     */
    public static final RegistryObject<Block> metalDoor = blocks.register("metal_door", () -> new DoorBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_).m_60978_(4.0F).m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Block> steelDoor = blocks.register("steel_door", () -> new DoorBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_).m_60978_(5.0F).m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Block> woodWallSign = blocks.register("wood_wall_sign", () -> new CustomWallSignBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50158_).m_60978_(2.0F), ModBlockSigns.woodType));

    public static final RegistryObject<Block> woodSign = blocks.register("wood_sign", () -> new CustomStandingSignBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50095_).m_60978_(2.0F), ModBlockSigns.woodType));

    public static final RegistryObject<Block> woodFence = blocks.register("wood_fence", () -> new RestrictedFenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50132_).m_60978_(2.0F)));

    public static final RegistryObject<Block> woodFenceGate = blocks.register("wood_fence_gate", () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50192_).m_60978_(2.0F)));

    /**
     * BarbedWireFenceBlock and SpikeBlock take two extra floats after the properties: 4.0F and
     * 0.05F here, 2.0F and 0.05F for barbed wire, and 5.0F and 0.1F for the reinforced kind, which
     * otherwise shares barbedWire's chain.
     */
    public static final RegistryObject<Block> wiredFence = blocks.register("wired_fence", () -> new BarbedWireFenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50132_).m_60978_(2.0F), 4.0F, 0.05F));

    public static final RegistryObject<Block> barbedWire = blocks.register("barbed_wire", () -> new SpikeBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50752_).m_60910_().m_60993_(), 2.0F, 0.05F));

    public static final RegistryObject<Block> reinforcedBarbedWire = blocks.register("reinforced_barbed_wire", () -> new SpikeBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50752_).m_60910_().m_60993_(), 5.0F, 0.1F));

    /**
     * The block-entity type arrives as a supplier, so woodChestBlockEntity.get() runs only when
     * ChestBlock calls it, not while this block is constructed; the ModBlockEntities field itself
     * is read when the block supplier runs.
     */
    public static final RegistryObject<ChestBlock> woodChest = blocks.register("wood_chest", () -> new ChestBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50087_).m_60978_(2.0F), ModBlockEntities.woodChestBlockEntity::get));

    /**
     * Declared as RegistryObject<Block>, so callers that need OwnedContainerBlock methods must
     * cast, unlike baseCampfire and baseFurnace, which keep their subclass types.
     */
    public static final RegistryObject<Block> baseCenter = blocks.register("base_center", () -> new OwnedContainerBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50752_).m_60955_()));

    public static final RegistryObject<CampfireCookingBlock> baseCampfire = blocks.register("base_campfire", () -> new CampfireCookingBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50683_).m_60955_()));

    public static final RegistryObject<ProcessingFurnaceBlock> baseFurnace = blocks.register("base_furnace", () -> new ProcessingFurnaceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50094_)));

    public static final RegistryObject<Block> siegeLadder = blocks.register("siege_ladder", () -> new SupportedLadderBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50155_).m_60955_().m_60978_(0.4F)));

    /**
     * Like the two doors, this is built from a Material rather than a copied block:
     * Material.f_76278_ with m_60913_(1.5F, 6.0F) and m_60955_().
     */
    public static final RegistryObject<Block> waterPump = blocks.register("water_pump", () -> new PumpBlock(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(1.5F, 6.0F).m_60955_()));

}
