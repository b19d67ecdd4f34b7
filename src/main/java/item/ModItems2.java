/*
 * Declares the addon's items through one Forge DeferredRegister, fills a custom creative tab with
 * a hand-ordered list of them, and attaches translated tooltip text to many of them. Each public
 * static RegistryObject field holds a supplier that builds its item only when the register fires.
 * Blocks from BlockRegistry and entity types from ModEntities are therefore looked up at that
 * later moment, not when this class loads. The static block at the end runs once, at class
 * initialisation and after every field above it, and hands the still-empty holders to ItemTooltips
 * together with their text. isModItem lets callers test whether a stack's item lives in the same
 * namespace the register was created with.
 */
package item;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MobBucketItem;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import addons2.AddonsMod;
import app.base.action.BaseActions;
import app.entity.ModEntities;
import blocks.BlockRegistry;
import com.lorvolia.mod.util.FallbackBiFunctions;
import grenade.C4Entity;
import grenade.DecoyGrenadeEntity;
import grenade.ExplosiveGrenadeEntity;
import grenade.FlashGrenadeEntity;
import grenade.IncendiaryGrenade;
import grenade.PipeBombEntity;
import grenade.SmokeGrenadeEntity;
import grenade.SmokeGrenadeEntity2;

import org.jetbrains.annotations.NotNull;

/**
 * Several holders, such as sleepingBag, blueprintFake or flySpawnEgg, are never read inside this
 * class; the annotation silences unused-member warnings for them and for the anonymous tab's
 * members.
 */
@SuppressWarnings("unused")
public class ModItems2 {
    /**
     * The register is bound to the ITEMS registry under the namespace tcdeuaddons, so each name
     * passed to register below becomes the id tcdeuaddons:<name>. A name must be a valid
     * resource-location path (lowercase letters, digits, underscore, slash, dot, hyphen) and
     * unique within this register, because a repeated name is rejected by register itself. Nothing
     * in this class attaches the register to the mod event bus; until that happens none of the
     * suppliers run, and get() on any holder fails.
     */
    public static final DeferredRegister<Item> itemRegister = DeferredRegister.create(ForgeRegistries.ITEMS, "tcdeuaddons");
    /**
     * Created eagerly while the class initialises, before any item holder below, so the item
     * suppliers that read ModItems2.creativeTab never see null: they run later, when the register
     * fires. Both overrides reach items only through get() on holders, so they must not be called
     * before the register has populated them.
     */
    public static final CreativeModeTab creativeTab = new CreativeModeTab("tcdeuaddons.tab") {
        // Builds a fresh one-item stack of wiredFence on every call rather than caching one; if
        // the wiredFence holder is empty, get() throws here.
        @Override
        public @NotNull ItemStack m_6976_() {
            return new ItemStack(ModItems2.wiredFence.get());
        }

        // Appends to the given list in place, one stack per line in source order, so moving a line
        // moves that stack's position in the list. Membership is decided by this method alone: the
        // blueprint items are added here although their properties never pass creativeTab, while
        // sleepingBag, the spawn eggs, perchBucket and the plain wool, carpet and rock blocks are
        // not added at all.
        @Override
        public void m_6151_(@NotNull NonNullList<ItemStack> items) {
            // When AddonsMod.isEnabled() is false, returns before the first add, leaving the list
            // exactly as it was received; this method then contributes nothing.
            if (!AddonsMod.isEnabled()) return;
            // Each line asks its holder for the built item and wraps it in a new stack of one; a
            // holder that was never filled makes get() throw and aborts every add after it.
            items.add(new ItemStack(ModItems2.sulfurOre.get()));
            items.add(new ItemStack(ModItems2.metalOre.get()));
            items.add(new ItemStack(ModItems2.baseCenter.get()));
            items.add(new ItemStack(ModItems2.woodBlock.get()));
            items.add(new ItemStack(ModItems2.woodStairs.get()));
            items.add(new ItemStack(ModItems2.woodSlab.get()));
            items.add(new ItemStack(ModItems2.stoneBlock.get()));
            items.add(new ItemStack(ModItems2.stoneStairs.get()));
            items.add(new ItemStack(ModItems2.stoneSlab.get()));
            items.add(new ItemStack(ModItems2.metalBlock.get()));
            items.add(new ItemStack(ModItems2.metalStairs.get()));
            items.add(new ItemStack(ModItems2.metalSlab.get()));
            items.add(new ItemStack(ModItems2.concreteBlock.get()));
            items.add(new ItemStack(ModItems2.concreteStairs.get()));
            items.add(new ItemStack(ModItems2.concreteSlab.get()));
            items.add(new ItemStack(ModItems2.woodChest.get()));
            items.add(new ItemStack(ModItems2.sandbagBlock.get()));
            items.add(new ItemStack(ModItems2.sandbagSlab.get()));
            items.add(new ItemStack(ModItems2.woodDoor.get()));
            items.add(new ItemStack(ModItems2.metalDoor.get()));
            items.add(new ItemStack(ModItems2.steelDoor.get()));
            items.add(new ItemStack(ModItems2.woodFenceGate.get()));
            items.add(new ItemStack(ModItems2.woodFence.get()));
            items.add(new ItemStack(ModItems2.siegeLadder.get()));
            // wiredFence is added here as well as being the stack the first override returns; both
            // uses depend on the same holder.
            items.add(new ItemStack(ModItems2.wiredFence.get()));
            items.add(new ItemStack(ModItems2.woodSign.get()));
            items.add(new ItemStack(ModItems2.waterPump.get()));
            items.add(new ItemStack(ModItems2.barbedWire.get()));
            items.add(new ItemStack(ModItems2.reinforcedBarbedWire.get()));
            // Blueprint entries start here and run through blueprintConcreteStairs; they appear in
            // this list only because they are added explicitly, since their properties carry no
            // creativeTab.
            items.add(new ItemStack(ModItems2.blueprintBlank.get()));
            items.add(new ItemStack(ModItems2.blueprintBaseCenter.get()));
            items.add(new ItemStack(ModItems2.blueprintSleepingBag.get()));
            items.add(new ItemStack(ModItems2.blueprintSiegeLadder.get()));
            items.add(new ItemStack(ModItems2.blueprintChest.get()));
            items.add(new ItemStack(ModItems2.blueprintCampfire.get()));
            items.add(new ItemStack(ModItems2.blueprintFurnace.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodSign.get()));
            items.add(new ItemStack(ModItems2.blueprintWaterPump.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodFence.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodFenceGate.get()));
            items.add(new ItemStack(ModItems2.blueprintCfmStrippedOakMailBox.get()));
            items.add(new ItemStack(ModItems2.blueprintCfmStrippedSpruceChair.get()));
            items.add(new ItemStack(ModItems2.blueprintWiredFence.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodBlock.get()));
            items.add(new ItemStack(ModItems2.blueprintStoneBlock.get()));
            items.add(new ItemStack(ModItems2.blueprintMetalBlock.get()));
            items.add(new ItemStack(ModItems2.blueprintConcreteBlock.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodWall.get()));
            items.add(new ItemStack(ModItems2.blueprintStoneWall.get()));
            items.add(new ItemStack(ModItems2.blueprintMetalWall.get()));
            items.add(new ItemStack(ModItems2.blueprintConcreteWall.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodDoorWall.get()));
            items.add(new ItemStack(ModItems2.blueprintStoneDoorWall.get()));
            items.add(new ItemStack(ModItems2.blueprintMetalDoorWall.get()));
            items.add(new ItemStack(ModItems2.blueprintConcreteDoorWall.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodDoor.get()));
            items.add(new ItemStack(ModItems2.blueprintMetalDoor.get()));
            items.add(new ItemStack(ModItems2.blueprintSteelDoor.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodPlatform.get()));
            items.add(new ItemStack(ModItems2.blueprintStonePlatform.get()));
            items.add(new ItemStack(ModItems2.blueprintMetalPlatform.get()));
            items.add(new ItemStack(ModItems2.blueprintConcretePlatform.get()));
            items.add(new ItemStack(ModItems2.blueprintBarbedWire.get()));
            items.add(new ItemStack(ModItems2.blueprintReinforcedBarbedWire.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodSlab.get()));
            items.add(new ItemStack(ModItems2.blueprintStoneSlab.get()));
            items.add(new ItemStack(ModItems2.blueprintMetalSlab.get()));
            items.add(new ItemStack(ModItems2.blueprintConcreteSlab.get()));
            items.add(new ItemStack(ModItems2.blueprintSandbagSlab.get()));
            items.add(new ItemStack(ModItems2.blueprintWoodStairs.get()));
            items.add(new ItemStack(ModItems2.blueprintStoneStairs.get()));
            items.add(new ItemStack(ModItems2.blueprintMetalStairs.get()));
            items.add(new ItemStack(ModItems2.blueprintConcreteStairs.get()));
            // Tools and shields follow the blueprints; the crafting materials, grenades, radios,
            // horse armor and perch items come after them in that order.
            items.add(new ItemStack(ModItems2.baseHammer.get()));
            items.add(new ItemStack(ModItems2.baseShieldNormal.get()));
            items.add(new ItemStack(ModItems2.baseShieldPremium.get()));
            items.add(new ItemStack(ModItems2.wireCutters.get()));
            items.add(new ItemStack(ModItems2.recipeBook.get()));
            items.add(new ItemStack(ModItems2.rope.get()));
            items.add(new ItemStack(ModItems2.rawExplosive.get()));
            items.add(new ItemStack(ModItems2.electronicSignal.get()));
            items.add(new ItemStack(ModItems2.pvcPipe.get()));
            items.add(new ItemStack(ModItems2.scrapMetal.get()));
            items.add(new ItemStack(ModItems2.stick.get()));
            items.add(new ItemStack(ModItems2.stonePebble.get()));
            items.add(new ItemStack(ModItems2.splitLog.get()));
            items.add(new ItemStack(ModItems2.charcoal.get()));
            items.add(new ItemStack(ModItems2.gunpowder.get()));
            items.add(new ItemStack(ModItems2.sulfur.get()));
            items.add(new ItemStack(ModItems2.metalIngot.get()));
            items.add(new ItemStack(ModItems2.metal.get()));
            // The grenade holders are typed RegistryObject<GrenadeItem>, and their get() results
            // go into ItemStack the same way as the plain Item holders.
            items.add(new ItemStack(ModItems2.fragGrenade.get()));
            items.add(new ItemStack(ModItems2.pipeBomb.get()));
            items.add(new ItemStack(ModItems2.fireGrenade.get()));
            items.add(new ItemStack(ModItems2.flashGrenade.get()));
            items.add(new ItemStack(ModItems2.smokeGrenade.get()));
            items.add(new ItemStack(ModItems2.gasGrenade.get()));
            items.add(new ItemStack(ModItems2.decoyGrenade.get()));
            items.add(new ItemStack(ModItems2.c4Explosive.get()));
            items.add(new ItemStack(ModItems2.remoteDetonator.get()));
            // The five radios differ only in the loot table each one is built with in its field
            // declaration further down.
            items.add(new ItemStack(ModItems2.medicalSupplyDropRadio.get()));
            items.add(new ItemStack(ModItems2.militarySupplyDropRadio.get()));
            items.add(new ItemStack(ModItems2.armorySupplyDropRadio.get()));
            items.add(new ItemStack(ModItems2.civilianSupplyDropRadio.get()));
            items.add(new ItemStack(ModItems2.builderSupplyDropRadio.get()));
            items.add(new ItemStack(ModItems2.chalk.get()));
            items.add(new ItemStack(ModItems2.leatherHorseArmor.get()));
            items.add(new ItemStack(ModItems2.steelHorseArmor.get()));
            items.add(new ItemStack(ModItems2.reinforcedHorseArmor.get()));
            items.add(new ItemStack(ModItems2.enchantedHorseArmor.get()));
            // The raw and cooked perch close the list; perchBucket and perchSpawnEgg are not among
            // the stacks added.
            items.add(new ItemStack(ModItems2.perchRaw.get()));
            items.add(new ItemStack(ModItems2.perchCooked.get()));
        }
    };

    /**
     * WaterPumpItem takes the same block-plus-properties pair as a BlockItem.
     * BlockRegistry.waterPump.get() runs inside the supplier, so the block only has to exist when
     * the item register fires; Forge registers blocks before items, which is what makes this
     * lookup succeed.
     */
    public static final RegistryObject<Item> waterPump = ModItems2.itemRegister.register("water_pump", () -> new WaterPumpItem(BlockRegistry.waterPump.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    /**
     * Unlike the other building block items, baseCenter also calls m_41487_(1) before creativeTab.
     * Its tooltip key in the static block is wood_base_center, not base_center.
     */
    public static final RegistryObject<Item> baseCenter = ModItems2.itemRegister.register("base_center", () -> new BlockItem(BlockRegistry.baseCenter.get(), new Item.Properties().m_41487_(1).m_41491_(ModItems2.creativeTab)));
    /**
     * sleepingBag gets neither creativeTab nor a line in the tab list nor a tooltip; the tab list
     * adds blueprintSleepingBag instead.
     */
    public static final RegistryObject<Item> sleepingBag = ModItems2.itemRegister.register("sleeping_bag", () -> new BlockItem(BlockRegistry.sleepingBag.get(), new Item.Properties().m_41487_(1)));
    /**
     * woodChest is built by SupplyDropData rather than BlockItem, with the same
     * block-and-properties arguments, and it shares the generic base_building tooltip key with the
     * other building blocks.
     */
    public static final RegistryObject<Item> woodChest = ModItems2.itemRegister.register("wood_chest", () -> new SupplyDropData(BlockRegistry.woodChest.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> woodDoor = ModItems2.itemRegister.register("wood_door", () -> new BlockItem(BlockRegistry.woodDoor.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> metalDoor = ModItems2.itemRegister.register("metal_door", () -> new BlockItem(BlockRegistry.metalDoor.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> steelDoor = ModItems2.itemRegister.register("steel_door", () -> new BlockItem(BlockRegistry.steelDoor.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    /**
     * wiredFence is also what the tab's first override returns, so removing or renaming this field
     * forces a change to that override too.
     */
    public static final RegistryObject<Item> wiredFence = ModItems2.itemRegister.register("wired_fence", () -> new BlockItem(BlockRegistry.wiredFence.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> barbedWire = ModItems2.itemRegister.register("barbed_wire", () -> new BlockItem(BlockRegistry.barbedWire.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> reinforcedBarbedWire = ModItems2.itemRegister.register("reinforced_barbed_wire", () -> new BlockItem(BlockRegistry.reinforcedBarbedWire.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> woodFence = ModItems2.itemRegister.register("wood_fence", () -> new BlockItem(BlockRegistry.woodFence.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> woodFenceGate = ModItems2.itemRegister.register("wood_fence_gate", () -> new BlockItem(BlockRegistry.woodFenceGate.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> siegeLadder = ModItems2.itemRegister.register("siege_ladder", () -> new BlockItem(BlockRegistry.siegeLadder.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    /**
     * The wood, stone, metal, concrete and sandbag blocks, slabs and stairs all follow one
     * pattern: a plain BlockItem around the BlockRegistry block of the same name with creativeTab
     * as the only property.
     */
    public static final RegistryObject<Item> woodBlock = ModItems2.itemRegister.register("wood_block", () -> new BlockItem(BlockRegistry.woodBlock.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> woodSlab = ModItems2.itemRegister.register("wood_slab", () -> new BlockItem(BlockRegistry.woodSlab.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> stoneBlock = ModItems2.itemRegister.register("stone_block", () -> new BlockItem(BlockRegistry.stoneBlock.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> stoneSlab = ModItems2.itemRegister.register("stone_slab", () -> new BlockItem(BlockRegistry.stoneSlab.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> metalBlock = ModItems2.itemRegister.register("metal_block", () -> new BlockItem(BlockRegistry.metalBlock.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> metalSlab = ModItems2.itemRegister.register("metal_slab", () -> new BlockItem(BlockRegistry.metalSlab.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> concreteBlock = ModItems2.itemRegister.register("concrete_block", () -> new BlockItem(BlockRegistry.concreteBlock.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> concreteSlab = ModItems2.itemRegister.register("concrete_slab", () -> new BlockItem(BlockRegistry.concreteSlab.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> sandbagBlock = ModItems2.itemRegister.register("sandbag_block", () -> new BlockItem(BlockRegistry.sandbagBlock.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> sandbagSlab = ModItems2.itemRegister.register("sandbag_slab", () -> new BlockItem(BlockRegistry.sandbagSlab.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> woodStairs = ModItems2.itemRegister.register("wood_stairs", () -> new BlockItem(BlockRegistry.woodStairs.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> stoneStairs = ModItems2.itemRegister.register("stone_stairs", () -> new BlockItem(BlockRegistry.stoneStairs.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> metalStairs = ModItems2.itemRegister.register("metal_stairs", () -> new BlockItem(BlockRegistry.metalStairs.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> concreteStairs = ModItems2.itemRegister.register("concrete_stairs", () -> new BlockItem(BlockRegistry.concreteStairs.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    /**
     * SignItem takes the properties first, then the standing sign block and then the wall sign
     * block; swapping the two BlockRegistry holders would place the wrong variant. m_41487_(16) is
     * set here and on no other block item in this class.
     */
    public static final RegistryObject<Item> woodSign = ModItems2.itemRegister.register("wood_sign", () -> new SignItem(new Item.Properties().m_41491_(ModItems2.creativeTab).m_41487_(16), BlockRegistry.woodSign.get(), BlockRegistry.woodWallSign.get()));
    /**
     * Every grenade follows this chain: a GrenadeBuilder gets its entity supplier, then
     * m_41487_(1) and m_41491_(creativeTab), and the result is cast back to GrenadeBuilder for
     * GrenadeItem. The cast holds because those chained calls return the same builder object; if
     * one returned a different Item.Properties instance, the cast would throw ClassCastException
     * when the register fires, not at compile time. Both arguments to nullFallback are the same
     * constructor reference. gasGrenade spawns SmokeGrenadeEntity, while smokeGrenade below uses
     * SmokeGrenadeEntity2.
     */
    public static final RegistryObject<GrenadeItem> gasGrenade = ModItems2.itemRegister.register("gas_grenade", () -> new GrenadeItem((GrenadeItem.GrenadeBuilder) new GrenadeItem.GrenadeBuilder().setGrenadeEntitySupplier(FallbackBiFunctions.nullFallback(SmokeGrenadeEntity::new, SmokeGrenadeEntity::new)).m_41487_(1).m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<GrenadeItem> decoyGrenade = ModItems2.itemRegister.register("decoy_grenade", () -> new GrenadeItem((GrenadeItem.GrenadeBuilder) new GrenadeItem.GrenadeBuilder().setGrenadeEntitySupplier(FallbackBiFunctions.nullFallback(DecoyGrenadeEntity::new, DecoyGrenadeEntity::new)).m_41487_(1).m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<GrenadeItem> fireGrenade = ModItems2.itemRegister.register("fire_grenade", () -> new GrenadeItem((GrenadeItem.GrenadeBuilder) new GrenadeItem.GrenadeBuilder().setGrenadeEntitySupplier(FallbackBiFunctions.nullFallback(IncendiaryGrenade::new, IncendiaryGrenade::new)).m_41487_(1).m_41491_(ModItems2.creativeTab)));
    /**
     * fragGrenade is built from ExplosiveGrenadeEntity; the registry name and the entity class
     * name differ, so searching by one does not find the other.
     */
    public static final RegistryObject<GrenadeItem> fragGrenade = ModItems2.itemRegister.register("frag_grenade", () -> new GrenadeItem((GrenadeItem.GrenadeBuilder) new GrenadeItem.GrenadeBuilder().setGrenadeEntitySupplier(FallbackBiFunctions.nullFallback(ExplosiveGrenadeEntity::new, ExplosiveGrenadeEntity::new)).m_41487_(1).m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<GrenadeItem> pipeBomb = ModItems2.itemRegister.register("pipe_bomb", () -> new GrenadeItem((GrenadeItem.GrenadeBuilder) new GrenadeItem.GrenadeBuilder().setGrenadeEntitySupplier(FallbackBiFunctions.nullFallback(PipeBombEntity::new, PipeBombEntity::new)).m_41487_(1).m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<GrenadeItem> smokeGrenade = ModItems2.itemRegister.register("smoke_grenade", () -> new GrenadeItem((GrenadeItem.GrenadeBuilder) new GrenadeItem.GrenadeBuilder().setGrenadeEntitySupplier(FallbackBiFunctions.nullFallback(SmokeGrenadeEntity2::new, SmokeGrenadeEntity2::new)).m_41487_(1).m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<GrenadeItem> flashGrenade = ModItems2.itemRegister.register("flash_grenade", () -> new GrenadeItem((GrenadeItem.GrenadeBuilder) new GrenadeItem.GrenadeBuilder().setGrenadeEntitySupplier(FallbackBiFunctions.nullFallback(FlashGrenadeEntity::new, FlashGrenadeEntity::new)).m_41487_(1).m_41491_(ModItems2.creativeTab)));
    /**
     * c4Explosive is the only grenade that calls setSticky(true) and setThrowSpeed(0.4f); the
     * others keep whatever defaults GrenadeBuilder has. These builder-specific setters come before
     * m_41487_ in the chain because the later calls return a wider type, which the cast at the
     * front shows, and setSticky could not be called on that.
     */
    public static final RegistryObject<GrenadeItem> c4Explosive = ModItems2.itemRegister.register("c4_explosive", () -> new GrenadeItem((GrenadeItem.GrenadeBuilder) new GrenadeItem.GrenadeBuilder().setGrenadeEntitySupplier(FallbackBiFunctions.nullFallback(C4Entity::new, C4Entity::new)).setSticky(true).setThrowSpeed(0.4f).m_41487_(1).m_41491_(ModItems2.creativeTab)));
    /**
     * MobEffectInstance(effect, 600, 0) lasts 600 ticks, which is 30 seconds at the standard 20
     * ticks per second, at amplifier 0, the first level. The 0.3f passed next to it is the chance
     * that eating applies the effect, so about three meals in ten do. Because the effect is passed
     * as a supplier, MobEffects.f_19612_ is read when that supplier is called, not while this
     * builder runs.
     */
    public static final RegistryObject<Item> perchRaw = ModItems2.itemRegister.register("perch_raw", () -> new Item(new Item.Properties().m_41487_(3).m_41491_(ModItems2.creativeTab).m_41489_(new FoodProperties.Builder().m_38760_(2).m_38758_(0.1f).m_38757_().effect(() -> new MobEffectInstance(MobEffects.f_19612_, 600, 0), 0.3f).m_38767_())));
    /**
     * perchCooked uses the same builder chain as perchRaw minus the effect, with 6 and 0.6f in
     * place of the raw fish's 2 and 0.1f.
     */
    public static final RegistryObject<Item> perchCooked = ModItems2.itemRegister.register("perch_cooked", () -> new Item(new Item.Properties().m_41487_(3).m_41491_(ModItems2.creativeTab).m_41489_(new FoodProperties.Builder().m_38760_(6).m_38758_(0.6f).m_38757_().m_38767_())));
    /**
     * wienerSchnitzel is built by RestorativeItem, uses m_41487_(1) instead of 3, and adds
     * m_38765_() to its food chain, which neither perch item calls.
     */
    public static final RegistryObject<Item> wienerSchnitzel = ModItems2.itemRegister.register("wiener_schnitzel", () -> new RestorativeItem(new Item.Properties().m_41487_(1).m_41491_(ModItems2.creativeTab).m_41489_(new FoodProperties.Builder().m_38760_(8).m_38758_(0.8f).m_38757_().m_38765_().m_38767_())));

    /**
     * blueprintBlank is a plain Item with no behaviour of its own; it is listed in the tab and has
     * its own tooltip.
     */
    public static final RegistryObject<Item> blueprintBlank = ModItems2.itemRegister.register("blueprint_blank", () -> new Item(new Item.Properties().m_41487_(1).m_41491_(ModItems2.creativeTab)));
    /**
     * blueprintFake is also a plain Item, but it gets no creativeTab, no tab-list line and no
     * tooltip.
     */
    public static final RegistryObject<Item> blueprintFake = ModItems2.itemRegister.register("blueprint_fake", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * Each BuildingItem pairs one BaseActions constant with bare properties; the constant is the
     * only argument that differs between these entries. The registry name, the tab-list line and
     * the tooltip key in the static block are separate strings and fields, so adding or renaming a
     * blueprint means updating all three by hand.
     */
    public static final RegistryObject<BuildingItem> blueprintBaseCenter = ModItems2.itemRegister.register("blueprint_base_center", () -> new BuildingItem(BaseActions.BUILD_BASE_CENTER, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintSleepingBag = ModItems2.itemRegister.register("blueprint_sleeping_bag", () -> new BuildingItem(BaseActions.BUILD_SLEEPING_BAG, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintSiegeLadder = ModItems2.itemRegister.register("blueprint_siege_ladder", () -> new BuildingItem(BaseActions.BUILD_SIEGE_LADDER, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintChest = ModItems2.itemRegister.register("blueprint_chest", () -> new BuildingItem(BaseActions.BUILD_WOOD_CHEST, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintCampfire = ModItems2.itemRegister.register("blueprint_campfire", () -> new BuildingItem(BaseActions.BUILD_CAMPFIRE, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintFurnace = ModItems2.itemRegister.register("blueprint_furnace", () -> new BuildingItem(BaseActions.BUILD_FURNACE, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWoodSign = ModItems2.itemRegister.register("blueprint_wood_sign", () -> new BuildingItem(BaseActions.BUILD_WOOD_SIGN, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWoodFence = ModItems2.itemRegister.register("blueprint_wood_fence", () -> new BuildingItem(BaseActions.BUILD_WOOD_FENCE, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWoodFenceGate = ModItems2.itemRegister.register("blueprint_wood_fence_gate", () -> new BuildingItem(BaseActions.BUILD_WOOD_FENCE_GATE, new Item.Properties()));
    /**
     * The two cfm blueprints follow the same pattern as the others; only their BaseActions
     * constants and registry names set them apart here.
     */
    public static final RegistryObject<BuildingItem> blueprintCfmStrippedOakMailBox = ModItems2.itemRegister.register("blueprint_cfm_stripped_oak_mail_box", () -> new BuildingItem(BaseActions.BUILD_CFM_STRIPPED_OAK_MAIL_BOX, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintCfmStrippedSpruceChair = ModItems2.itemRegister.register("blueprint_cfm_stripped_spruce_chair", () -> new BuildingItem(BaseActions.BUILD_CFM_STRIPPED_SPRUCE_CHAIR, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWiredFence = ModItems2.itemRegister.register("blueprint_wired_fence", () -> new BuildingItem(BaseActions.BUILD_WIRED_FENCE, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWaterPump = ModItems2.itemRegister.register("blueprint_water_pump", () -> new BuildingItem(BaseActions.BUILD_WATER_PUMP, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWoodBlock = ModItems2.itemRegister.register("blueprint_wood_block", () -> new BuildingItem(BaseActions.BUILD_WOOD_BLOCK, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintStoneBlock = ModItems2.itemRegister.register("blueprint_stone_block", () -> new BuildingItem(BaseActions.BUILD_STONE_BLOCK, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintMetalBlock = ModItems2.itemRegister.register("blueprint_metal_block", () -> new BuildingItem(BaseActions.BUILD_METAL_BLOCK, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintConcreteBlock = ModItems2.itemRegister.register("blueprint_concrete_block", () -> new BuildingItem(BaseActions.BUILD_CONCRETE_BLOCK, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWoodWall = ModItems2.itemRegister.register("blueprint_wood_wall", () -> new BuildingItem(BaseActions.BUILD_WOOD_WALL, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintStoneWall = ModItems2.itemRegister.register("blueprint_stone_wall", () -> new BuildingItem(BaseActions.BUILD_STONE_WALL, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintMetalWall = ModItems2.itemRegister.register("blueprint_metal_wall", () -> new BuildingItem(BaseActions.BUILD_METAL_WALL, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintConcreteWall = ModItems2.itemRegister.register("blueprint_concrete_wall", () -> new BuildingItem(BaseActions.BUILD_CONCRETE_WALL, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWoodDoorWall = ModItems2.itemRegister.register("blueprint_wood_door_wall", () -> new BuildingItem(BaseActions.BUILD_WOOD_DOOR_WALL, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintStoneDoorWall = ModItems2.itemRegister.register("blueprint_stone_door_wall", () -> new BuildingItem(BaseActions.BUILD_STONE_DOOR_WALL, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintMetalDoorWall = ModItems2.itemRegister.register("blueprint_metal_door_wall", () -> new BuildingItem(BaseActions.BUILD_METAL_DOOR_WALL, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintConcreteDoorWall = ModItems2.itemRegister.register("blueprint_concrete_door_wall", () -> new BuildingItem(BaseActions.BUILD_CONCRETE_DOOR_WALL, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWoodDoor = ModItems2.itemRegister.register("blueprint_wood_door", () -> new BuildingItem(BaseActions.BUILD_WOOD_DOOR, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintMetalDoor = ModItems2.itemRegister.register("blueprint_metal_door", () -> new BuildingItem(BaseActions.BUILD_METAL_DOOR, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintSteelDoor = ModItems2.itemRegister.register("blueprint_steel_door", () -> new BuildingItem(BaseActions.BUILD_STEEL_DOOR, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintWoodPlatform = ModItems2.itemRegister.register("blueprint_wood_platform", () -> new BuildingItem(BaseActions.BUILD_WOOD_PLATFORM, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintStonePlatform = ModItems2.itemRegister.register("blueprint_stone_platform", () -> new BuildingItem(BaseActions.BUILD_STONE_PLATFORM, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintMetalPlatform = ModItems2.itemRegister.register("blueprint_metal_platform", () -> new BuildingItem(BaseActions.BUILD_METAL_PLATFORM, new Item.Properties()));
    public static final RegistryObject<BuildingItem> blueprintConcretePlatform = ModItems2.itemRegister.register("blueprint_concrete_platform", () -> new BuildingItem(BaseActions.BUILD_CONCRETE_PLATFORM, new Item.Properties()));
    /**
     * From here to blueprintConcreteStairs the properties add m_41487_(1), which the blueprint
     * entries above do not; the tab list and the tooltips treat both groups the same way.
     */
    public static final RegistryObject<BuildingItem> blueprintBarbedWire = ModItems2.itemRegister.register("blueprint_barbed_wire", () -> new BuildingItem(BaseActions.BUILD_BARBED_WIRE, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintReinforcedBarbedWire = ModItems2.itemRegister.register("blueprint_reinforced_barbed_wire", () -> new BuildingItem(BaseActions.BUILD_REINFORCED_BARBED_WIRE, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintWoodSlab = ModItems2.itemRegister.register("blueprint_wood_slab", () -> new BuildingItem(BaseActions.BUILD_WOOD_SLAB, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintStoneSlab = ModItems2.itemRegister.register("blueprint_stone_slab", () -> new BuildingItem(BaseActions.BUILD_STONE_SLAB, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintMetalSlab = ModItems2.itemRegister.register("blueprint_metal_slab", () -> new BuildingItem(BaseActions.BUILD_METAL_SLAB, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintConcreteSlab = ModItems2.itemRegister.register("blueprint_concrete_slab", () -> new BuildingItem(BaseActions.BUILD_CONCRETE_SLAB, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintSandbagSlab = ModItems2.itemRegister.register("blueprint_sandbag_slab", () -> new BuildingItem(BaseActions.BUILD_SANDBAG_SLAB, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintWoodStairs = ModItems2.itemRegister.register("blueprint_wood_stairs", () -> new BuildingItem(BaseActions.BUILD_WOOD_STAIRS, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintStoneStairs = ModItems2.itemRegister.register("blueprint_stone_stairs", () -> new BuildingItem(BaseActions.BUILD_STONE_STAIRS, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintMetalStairs = ModItems2.itemRegister.register("blueprint_metal_stairs", () -> new BuildingItem(BaseActions.BUILD_METAL_STAIRS, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<BuildingItem> blueprintConcreteStairs = ModItems2.itemRegister.register("blueprint_concrete_stairs", () -> new BuildingItem(BaseActions.BUILD_CONCRETE_STAIRS, new Item.Properties().m_41487_(1)));

    /**
     * The ore block items follow the same BlockItem pattern as the building blocks, and they come
     * first in the tab list although they are declared here.
     */
    public static final RegistryObject<Item> sulfurOre = ModItems2.itemRegister.register("sulfur_ore", () -> new BlockItem(BlockRegistry.sulfurOre.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> metalOre = ModItems2.itemRegister.register("metal_ore", () -> new BlockItem(BlockRegistry.metalOre.get(), new Item.Properties().m_41491_(ModItems2.creativeTab)));
    /**
     * The raw materials from sulfur to pvcPipe are plain Items whose only property is creativeTab.
     */
    public static final RegistryObject<Item> sulfur = ModItems2.itemRegister.register("sulfur", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> charcoal = ModItems2.itemRegister.register("charcoal", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> gunpowder = ModItems2.itemRegister.register("gunpowder", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> rawExplosive = ModItems2.itemRegister.register("raw_explosive", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> electronicSignal = ModItems2.itemRegister.register("electronic_signal", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> pvcPipe = ModItems2.itemRegister.register("pvc_pipe", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    /**
     * limeWool, redstoneBlock, grassCarpet, rockBlock and stickBlock wrap BlockRegistry blocks
     * with bare properties: no creativeTab, no tab-list line and no tooltip.
     */
    public static final RegistryObject<Item> limeWool = ModItems2.itemRegister.register("lime_wool", () -> new BlockItem(BlockRegistry.limeWool.get(), new Item.Properties()));
    public static final RegistryObject<Item> redstoneBlock = ModItems2.itemRegister.register("redstone_block", () -> new BlockItem(BlockRegistry.redstoneBlock.get(), new Item.Properties()));
    public static final RegistryObject<Item> grassCarpet = ModItems2.itemRegister.register("grass_carpet", () -> new BlockItem(BlockRegistry.grassCarpet.get(), new Item.Properties()));
    public static final RegistryObject<Item> rockBlock = ModItems2.itemRegister.register("rock_block", () -> new BlockItem(BlockRegistry.rockBlock.get(), new Item.Properties()));
    public static final RegistryObject<Item> stickBlock = ModItems2.itemRegister.register("stick_block", () -> new BlockItem(BlockRegistry.stickBlock.get(), new Item.Properties()));
    /**
     * scrapMetal has its own tooltip key, while metalIngot, metal, splitLog, stonePebble, stick
     * and the other materials share item.tcdeuaddons.recipes.information.
     */
    public static final RegistryObject<Item> scrapMetal = ModItems2.itemRegister.register("scrap_metal", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> metalIngot = ModItems2.itemRegister.register("metal_ingot", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> metal = ModItems2.itemRegister.register("metal", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> splitLog = ModItems2.itemRegister.register("split_log", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> stonePebble = ModItems2.itemRegister.register("stone_pebble", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> stick = ModItems2.itemRegister.register("stick", () -> new Item(new Item.Properties().m_41491_(ModItems2.creativeTab)));

    /**
     * remoteDetonator and recipeBook each use their own item class with m_41487_(1) and
     * creativeTab.
     */
    public static final RegistryObject<Item> remoteDetonator = ModItems2.itemRegister.register("remote_detonator", () -> new RemoteDetonatorItem(new Item.Properties().m_41487_(1).m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> recipeBook = ModItems2.itemRegister.register("recipe_book", () -> new RecipeBookItem(new Item.Properties().m_41487_(1).m_41491_(ModItems2.creativeTab)));
    /**
     * rope is a plain Item with m_41487_(3), the same value the two perch items use.
     */
    public static final RegistryObject<Item> rope = ModItems2.itemRegister.register("rope", () -> new Item(new Item.Properties().m_41487_(3).m_41491_(ModItems2.creativeTab)));
    /**
     * MeleeDurabilityItem is bound to BaseActions.DESTROY_BARBED_WIRE and given m_41503_(20);
     * baseHammer below makes the same call with 100.
     */
    public static final RegistryObject<Item> wireCutters = ModItems2.itemRegister.register("wire_cutters", () -> new MeleeDurabilityItem(BaseActions.DESTROY_BARBED_WIRE, new Item.Properties().m_41491_(ModItems2.creativeTab).m_41503_(20)));
    /**
     * Forge's MobBucketItem takes suppliers for the entity type, the fluid and the sound, so
     * ModEntities.PERCH and the two vanilla constants are read only when the bucket asks for them,
     * not while this supplier runs. perchBucket gets no creativeTab and no tab-list line.
     */
    public static final RegistryObject<Item> perchBucket = ModItems2.itemRegister.register("perch_bucket", () -> new MobBucketItem(ModEntities.PERCH, () -> Fluids.f_76193_, () -> SoundEvents.f_11779_, new Item.Properties().m_41487_(1)));
    /**
     * ChalkItem receives only creativeTab; its tooltip comes from the static block.
     */
    public static final RegistryObject<Item> chalk = ModItems2.itemRegister.register("chalk", () -> new ChalkItem(new Item.Properties().m_41491_(ModItems2.creativeTab)));
    /**
     * BaseHammerItem receives two actions, REPAIR_RAID_BLOCK then UPGRADE_BASE_BLOCK, in that
     * order, plus m_41503_(100).
     */
    public static final RegistryObject<Item> baseHammer = ModItems2.itemRegister.register("base_hammer", () -> new BaseHammerItem(BaseActions.REPAIR_RAID_BLOCK, BaseActions.UPGRADE_BASE_BLOCK, new Item.Properties().m_41503_(100).m_41491_(ModItems2.creativeTab)));
    /**
     * The normal and premium shields are plain Items with m_41487_(1); here they differ only in
     * registry name and tooltip key.
     */
    public static final RegistryObject<Item> baseShieldNormal = ModItems2.itemRegister.register("base_shield_normal", () -> new Item(new Item.Properties().m_41487_(1).m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> baseShieldPremium = ModItems2.itemRegister.register("base_shield_premium", () -> new Item(new Item.Properties().m_41487_(1).m_41491_(ModItems2.creativeTab)));

    /**
     * The four HorseArmorItem entries differ only in their three floats and their string. The
     * protection, speed and jump tooltip keys in the static block are chosen separately from these
     * numbers, so editing a float leaves the tooltip text unchanged.
     */
    public static final RegistryObject<Item> leatherHorseArmor = ModItems2.itemRegister.register("leather_horse_armor", () -> new HorseArmorItem(0.4f, "leather", 0.1f, 0.085f, new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> steelHorseArmor = ModItems2.itemRegister.register("steel_horse_armor", () -> new HorseArmorItem(0.75f, "steel", 0.05f, 0.05f, new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> reinforcedHorseArmor = ModItems2.itemRegister.register("reinforced_horse_armor", () -> new HorseArmorItem(0.95f, "reinforced", 0.12f, 0.1f, new Item.Properties().m_41491_(ModItems2.creativeTab)));
    public static final RegistryObject<Item> enchantedHorseArmor = ModItems2.itemRegister.register("enchanted_horse_armor", () -> new HorseArmorItem(0.6f, "enchanted", 0.2f, 0.15f, new Item.Properties().m_41491_(ModItems2.creativeTab)));

    /**
     * flySpawnEgg uses CustomSpawnEggItem, while the other two eggs use ForgeSpawnEggItem; all
     * three pass the ModEntities holder itself rather than its get() result. None of the eggs gets
     * creativeTab or a tab-list line.
     */
    public static final RegistryObject<Item> flySpawnEgg = ModItems2.itemRegister.register("fly_spawn_egg", () -> new CustomSpawnEggItem(ModEntities.FLY, 4604481, 8990254, new Item.Properties()));
    /**
     * For ForgeSpawnEggItem the two integers are the egg's packed RGB background and highlight
     * colours. The entity-type holder is taken as a supplier, so the entity type does not need to
     * exist yet when this item is built.
     */
    public static final RegistryObject<Item> perchSpawnEgg = ModItems2.itemRegister.register("perch_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.PERCH, 7764021, 12555079, new Item.Properties()));
    public static final RegistryObject<Item> customTraderSpawnEgg = ModItems2.itemRegister.register("custom_trader_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.CUSTOM_TRADER, 3877408, 12865074, new Item.Properties()));

    /**
     * SupplyDropItem uses its own properties class; setLootTable is followed by stacksTo(1) and
     * tab(creativeTab), where creativeTab is the same field the other entries reach as
     * ModItems2.creativeTab. The ResourceLocation names the loot table
     * tcdeuaddons:supply_drops/medical.
     */
    public static final RegistryObject<Item> medicalSupplyDropRadio = ModItems2.itemRegister.register("medical_supply_drop_radio", () -> new SupplyDropItem(new SupplyDropItem.SupplyDropProperties().setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/medical")).stacksTo(1).tab(creativeTab)));
    public static final RegistryObject<Item> militarySupplyDropRadio = ModItems2.itemRegister.register("military_supply_drop_radio", () -> new SupplyDropItem(new SupplyDropItem.SupplyDropProperties().setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/military")).stacksTo(1).tab(creativeTab)));
    public static final RegistryObject<Item> armorySupplyDropRadio = ModItems2.itemRegister.register("armory_supply_drop_radio", () -> new SupplyDropItem(new SupplyDropItem.SupplyDropProperties().setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/armory")).stacksTo(1).tab(creativeTab)));
    public static final RegistryObject<Item> civilianSupplyDropRadio = ModItems2.itemRegister.register("civilian_supply_drop_radio", () -> new SupplyDropItem(new SupplyDropItem.SupplyDropProperties().setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/civilian")).stacksTo(1).tab(creativeTab)));
    /**
     * The five radios differ only in the last segment of the loot-table path; a new kind needs its
     * own holder here, a line in the tab list and a matching loot table under supply_drops.
     */
    public static final RegistryObject<Item> builderSupplyDropRadio = ModItems2.itemRegister.register("builder_supply_drop_radio", () -> new SupplyDropItem(new SupplyDropItem.SupplyDropProperties().setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/builder")).stacksTo(1).tab(creativeTab)));

    /**
     * Returns true only when the stack's item has a key in the item registry and that key's
     * namespace is tcdeuaddons. Any item under that namespace passes, not just the ones declared
     * in this class. Example: an item keyed tcdeuaddons:rope gives true; minecraft:stick gives
     * false even though this class also registers a stick, because the two ids differ in
     * namespace.
     */
    public static boolean isModItem(ItemStack stack) {
        // m_41720_ supplies the stack's item, and its key is looked up in ForgeRegistries.ITEMS;
        // an item missing from that registry yields null.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // The null check comes first, so m_135827_ is never called on a missing key; calling
        // equals on the literal also turns a null result from m_135827_ into false instead of an
        // exception.
        return itemId != null && "tcdeuaddons".equals(itemId.m_135827_());
    }

    static {
        // Java runs static initialisers in source order, so this block runs once, after every
        // field above has been assigned; moved above the fields, it would pass null holders. The
        // holders are passed rather than their get() results because the items are not built yet
        // at class load. Each text is a TranslatableComponent, so a key missing from the language
        // files shows up as the raw key string.
        ItemTooltips.addTooltip(baseCenter, new TranslatableComponent("block.tcdeuaddons.wood_base_center.information").m_130940_(ChatFormatting.GRAY));
        // Most building blocks share block.tcdeuaddons.base_building.information, so changing that
        // one translation changes the text on all of them at once.
        ItemTooltips.addTooltip(waterPump, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(woodChest, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(woodDoor, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(metalDoor, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(steelDoor, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(wiredFence, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));

        // The blueprint keys are item.tcdeuaddons.<registry name>.information typed out as fixed
        // strings; renaming a blueprint's registry name does not rename its key, which must be
        // changed by hand to keep them matching.
        ItemTooltips.addTooltip(blueprintBlank, new TranslatableComponent("item.tcdeuaddons.blueprint_blank.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintBaseCenter, new TranslatableComponent("item.tcdeuaddons.blueprint_base_center.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintSleepingBag, new TranslatableComponent("item.tcdeuaddons.blueprint_sleeping_bag.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintSiegeLadder, new TranslatableComponent("item.tcdeuaddons.blueprint_siege_ladder.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintChest, new TranslatableComponent("item.tcdeuaddons.blueprint_chest.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintCampfire, new TranslatableComponent("item.tcdeuaddons.blueprint_campfire.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintFurnace, new TranslatableComponent("item.tcdeuaddons.blueprint_furnace.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodSign, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_sign.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodFence, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_fence.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodFenceGate, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_fence_gate.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintCfmStrippedOakMailBox, new TranslatableComponent("item.tcdeuaddons.blueprint_cfm_stripped_oak_mail_box.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintCfmStrippedSpruceChair, new TranslatableComponent("item.tcdeuaddons.blueprint_cfm_stripped_spruce_chair.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWiredFence, new TranslatableComponent("item.tcdeuaddons.blueprint_wired_fence.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWaterPump, new TranslatableComponent("item.tcdeuaddons.blueprint_water_pump.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodBlock, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_block.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintStoneBlock, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_block.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintMetalBlock, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_block.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintConcreteBlock, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_block.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodWall, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_wall.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintStoneWall, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_wall.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintMetalWall, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_wall.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintConcreteWall, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_wall.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodDoorWall, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_door_wall.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintStoneDoorWall, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_door_wall.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintMetalDoorWall, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_door_wall.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintConcreteDoorWall, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_door_wall.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodDoor, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_door.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintMetalDoor, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_door.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintSteelDoor, new TranslatableComponent("item.tcdeuaddons.blueprint_steel_door.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodPlatform, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_platform.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintStonePlatform, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_platform.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintMetalPlatform, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_platform.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintConcretePlatform, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_platform.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintBarbedWire, new TranslatableComponent("item.tcdeuaddons.blueprint_barbed_wire.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintReinforcedBarbedWire, new TranslatableComponent("item.tcdeuaddons.blueprint_reinforced_barbed_wire.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodSlab, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_slab.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintStoneSlab, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_slab.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintMetalSlab, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_slab.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintConcreteSlab, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_slab.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintSandbagSlab, new TranslatableComponent("item.tcdeuaddons.blueprint_sandbag_slab.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintWoodStairs, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_stairs.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintStoneStairs, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_stairs.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintMetalStairs, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_stairs.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(blueprintConcreteStairs, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_stairs.information").m_130940_(ChatFormatting.GRAY));
        // chalk gets its own key; the lines after it go back to the shared building key for the
        // blocks, slabs, stairs, fence, gate and sign.
        ItemTooltips.addTooltip(chalk, new TranslatableComponent("item.tcdeuaddons.chalk.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(woodBlock, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(woodSlab, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(stoneBlock, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(stoneSlab, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(metalBlock, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(metalSlab, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(concreteBlock, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(concreteSlab, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(sandbagBlock, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(sandbagSlab, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(woodStairs, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(stoneStairs, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(metalStairs, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(concreteStairs, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(woodFence, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(woodFenceGate, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(woodSign, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));

        // The material keys begin here; rope uses the shared recipes key although its holder is
        // declared among the tools.
        ItemTooltips.addTooltip(scrapMetal, new TranslatableComponent("item.tcdeuaddons.scrap_metal.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(metal, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(metalIngot, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(stick, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(splitLog, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(stonePebble, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(charcoal, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(gunpowder, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(sulfur, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(rope, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(rawExplosive, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(electronicSignal, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(pvcPipe, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));

        // Each tool and shield gets a key named after its own registry name rather than a shared
        // one.
        ItemTooltips.addTooltip(wireCutters, new TranslatableComponent("item.tcdeuaddons.wire_cutters.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(baseHammer, new TranslatableComponent("item.tcdeuaddons.base_hammer.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(baseShieldNormal, new TranslatableComponent("item.tcdeuaddons.base_shield_normal.information").m_130940_(ChatFormatting.GRAY));
        ItemTooltips.addTooltip(baseShieldPremium, new TranslatableComponent("item.tcdeuaddons.base_shield_premium.information").m_130940_(ChatFormatting.GRAY));

        // recipeBook gets its own key; remoteDetonator, the grenades, the radios and the spawn
        // eggs get no tooltip in this block.
        ItemTooltips.addTooltip(recipeBook, new TranslatableComponent("item.tcdeuaddons.recipe_book.information").m_130940_(ChatFormatting.GRAY));

        // The horse armor and food lines style their text with m_130948_ and Style.f_131099_
        // instead of ChatFormatting.GRAY. Each armor holder is passed to addTooltip three times,
        // always in the order protection, speed, jump; how repeated calls for one holder combine
        // is up to ItemTooltips.
        ItemTooltips.addTooltip(leatherHorseArmor, new TranslatableComponent("item.tcdeuaddons.protection_low.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(leatherHorseArmor, new TranslatableComponent("item.tcdeuaddons.speed_medium.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(leatherHorseArmor, new TranslatableComponent("item.tcdeuaddons.jump_medium.information").m_130948_(Style.f_131099_));

        // steelHorseArmor pairs the high protection key with the low speed and jump keys.
        ItemTooltips.addTooltip(steelHorseArmor, new TranslatableComponent("item.tcdeuaddons.protection_high.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(steelHorseArmor, new TranslatableComponent("item.tcdeuaddons.speed_low.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(steelHorseArmor, new TranslatableComponent("item.tcdeuaddons.jump_low.information").m_130948_(Style.f_131099_));

        // reinforcedHorseArmor pairs the high protection key with the medium speed and jump keys,
        // the same speed and jump keys leatherHorseArmor uses.
        ItemTooltips.addTooltip(reinforcedHorseArmor, new TranslatableComponent("item.tcdeuaddons.protection_high.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(reinforcedHorseArmor, new TranslatableComponent("item.tcdeuaddons.speed_medium.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(reinforcedHorseArmor, new TranslatableComponent("item.tcdeuaddons.jump_medium.information").m_130948_(Style.f_131099_));

        // enchantedHorseArmor pairs the medium protection key with the high speed and jump keys,
        // the reverse of steel's pattern.
        ItemTooltips.addTooltip(enchantedHorseArmor, new TranslatableComponent("item.tcdeuaddons.protection_medium.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(enchantedHorseArmor, new TranslatableComponent("item.tcdeuaddons.speed_high.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(enchantedHorseArmor, new TranslatableComponent("item.tcdeuaddons.jump_high.information").m_130948_(Style.f_131099_));

        // The three food items get one line each, all styled the same way as the horse armor
        // lines.
        ItemTooltips.addTooltip(perchRaw, new TranslatableComponent("item.tcdeuaddons.perch_raw.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(perchCooked, new TranslatableComponent("item.tcdeuaddons.perch_cooked.information").m_130948_(Style.f_131099_));
        ItemTooltips.addTooltip(wienerSchnitzel, new TranslatableComponent("item.tcdeuaddons.wiener_schnitzel.information").m_130948_(Style.f_131099_));
    }
}
