/*
 * Fills block tags for the "tcdeuaddons" namespace during data generation. m_6577_ makes one
 * chained call per tag on the builder from m_206424_. Entries passed to m_206428_ are whole tags,
 * and entries passed to m_126582_ or m_126584_ are single blocks or block arrays. Many
 * BlockRegistry blocks appear in several tags, such as stone, metal and concrete pieces in both
 * BASE_BUILT_BLOCKS and BlockTags.f_144282_, so a block change may need edits in more than one
 * list.
 */
package addons.datagen;

import addon.tags.AddonBlockTags;
import blocks.BlockRegistry;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.BlockTagsProvider;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.data.ExistingFileHelper;

public class CraftingDeadBlockTagsProvider extends BlockTagsProvider {

    public CraftingDeadBlockTagsProvider(DataGenerator generatorIn, ExistingFileHelper existingFileHelper) {
        super(generatorIn, "tcdeuaddons", existingFileHelper);
    }

    /**
     * The order of these chains does not matter. A tag that refers to another tag, as
     * BASE_BLOCKED_BLOCKS does with CONCRETE, is written as a reference, so CONCRETE can be filled
     * further down.
     */
    @Override
    protected void m_6577_() {
        // Made of three vanilla tags and one vanilla block.
        this.m_206424_(AddonBlockTags.FLY_SPAWNABLE_ON)
                .m_206428_(BlockTags.f_13061_)
                .m_206428_(BlockTags.f_198156_)
                .m_206428_(BlockTags.f_144274_)
                .m_126582_(Blocks.f_49994_);

        // Joins the addon CONCRETE tag and five vanilla tags with thirteen single vanilla blocks,
        // so a block can enter this tag through any of those paths.
        this.m_206424_(AddonBlockTags.BASE_BLOCKED_BLOCKS)
                .m_206428_(AddonBlockTags.CONCRETE)
                .m_206428_(BlockTags.f_13106_)
                .m_206428_(BlockTags.f_13035_)
                .m_206428_(BlockTags.f_13039_)
                .m_206428_(BlockTags.f_13055_)
                .m_206428_(BlockTags.f_13068_)
                .m_126584_(new Block[] {
                        Blocks.f_50111_, Blocks.f_50112_, Blocks.f_50113_,
                        Blocks.f_50114_, Blocks.f_50115_, Blocks.f_50116_,
                        Blocks.f_50117_, Blocks.f_50118_, Blocks.f_50119_,
                        Blocks.f_50120_, Blocks.f_50121_, Blocks.f_50071_,
                        Blocks.f_50070_
                });

        // Sixteen vanilla blocks; BASE_BLOCKED_BLOCKS picks them all up through its reference to
        // this tag.
        this.m_206424_(AddonBlockTags.CONCRETE).m_126584_(new Block[] {
                Blocks.f_50542_, Blocks.f_50543_, Blocks.f_50544_, Blocks.f_50545_,
                Blocks.f_50494_, Blocks.f_50495_, Blocks.f_50496_, Blocks.f_50497_,
                Blocks.f_50498_, Blocks.f_50499_, Blocks.f_50500_, Blocks.f_50501_,
                Blocks.f_50502_, Blocks.f_50503_, Blocks.f_50504_, Blocks.f_50505_
        });

        // The 29 addon blocks that count as built base parts. baseCenter, the ores and both barbed
        // wires are not included here, though they do appear in the tag at 255.
        this.m_206424_(AddonBlockTags.BASE_BUILT_BLOCKS).m_126584_(new Block[] { BlockRegistry.woodBlock.get(), BlockRegistry.woodSlab.get(), BlockRegistry.woodStairs.get(),
                BlockRegistry.stoneBlock.get(), BlockRegistry.stoneSlab.get(), BlockRegistry.stoneStairs.get(), BlockRegistry.metalBlock.get(),
                BlockRegistry.metalSlab.get(), BlockRegistry.metalStairs.get(), BlockRegistry.concreteBlock.get(), BlockRegistry.concreteSlab.get(),
                BlockRegistry.concreteStairs.get(), BlockRegistry.woodDoor.get(), BlockRegistry.metalDoor.get(), BlockRegistry.steelDoor.get(),
                BlockRegistry.woodChest.get(), BlockRegistry.baseCampfire.get(), BlockRegistry.baseFurnace.get(), BlockRegistry.sandbagBlock.get(),
                BlockRegistry.sandbagSlab.get(), BlockRegistry.woodFence.get(), BlockRegistry.woodFenceGate.get(), BlockRegistry.wiredFence.get(),
                BlockRegistry.waterPump.get(), BlockRegistry.woodSign.get(), BlockRegistry.woodWallSign.get(), BlockRegistry.mailBoxStrippedOak.get(),
                BlockRegistry.chairStrippedSpruce.get(), BlockRegistry.sleepingBag.get() });

        // Adds the addon siegeLadder and one vanilla block to an existing vanilla tag.
        this.m_206424_(BlockTags.f_13082_).m_126584_(new Block[] { BlockRegistry.siegeLadder.get(),
                Blocks.f_50184_ });

        // 21 addon blocks: the stone, metal, concrete, sandbag and door pieces, plus the ores,
        // baseCenter, furnace, pump and fences. Wooden counterparts go to the tag at 276 instead.
        // A new non-wood built block usually belongs here and in BASE_BUILT_BLOCKS.
        this.m_206424_(BlockTags.f_144282_).m_126584_(new Block[] { BlockRegistry.sulfurOre.get(),
                BlockRegistry.metalOre.get(),
                BlockRegistry.stoneBlock.get(),
                BlockRegistry.stoneSlab.get(),
                BlockRegistry.stoneStairs.get(),
                BlockRegistry.metalBlock.get(),
                BlockRegistry.metalSlab.get(),
                BlockRegistry.metalStairs.get(),
                BlockRegistry.concreteBlock.get(),
                BlockRegistry.concreteSlab.get(),
                BlockRegistry.concreteStairs.get(),
                BlockRegistry.metalDoor.get(),
                BlockRegistry.steelDoor.get(),
                BlockRegistry.sandbagBlock.get(),
                BlockRegistry.sandbagSlab.get(),
                BlockRegistry.baseCenter.get(),
                BlockRegistry.baseFurnace.get(), BlockRegistry.waterPump.get(),
                BlockRegistry.wiredFence.get(),
                BlockRegistry.barbedWire.get(),
                BlockRegistry.reinforcedBarbedWire.get() });

        // The 14 wooden addon blocks, together with the campfire, siege ladder, mailbox, chair and
        // sleeping bag.
        this.m_206424_(BlockTags.f_144280_).m_126584_(new Block[] { BlockRegistry.woodBlock.get(), BlockRegistry.woodSlab.get(), BlockRegistry.woodStairs.get(),
                BlockRegistry.woodDoor.get(), BlockRegistry.woodFence.get(), BlockRegistry.woodFenceGate.get(), BlockRegistry.woodChest.get(),
                BlockRegistry.woodSign.get(), BlockRegistry.woodWallSign.get(), BlockRegistry.baseCampfire.get(), BlockRegistry.siegeLadder.get(),
                BlockRegistry.mailBoxStrippedOak.get(), BlockRegistry.chairStrippedSpruce.get(), BlockRegistry.sleepingBag.get() });

        // The two ores are also listed at 255, so each one ends up in both tags.
        this.m_206424_(BlockTags.f_144286_).m_126584_(new Block[] { BlockRegistry.sulfurOre.get(),
                BlockRegistry.metalOre.get() });
    }

    @Override
    public String m_6055_() {
        return "Crafting Dead Addons Block Tags";
    }
}
