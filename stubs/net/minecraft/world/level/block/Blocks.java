// Stand-in for Minecraft's Blocks: the built-in blocks the mod refers to, registered under their game ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.material.MaterialColor;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /**
     * Air is a plain Block here, not the game's air block class.
     */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_60939_(new Material(MaterialColor.f_76398_, false))
            .m_60910_()));
    public static final Block f_50683_ = register("campfire", new CampfireBlock(true, 1, BlockBehaviour.Properties.m_60939_(Material.f_76278_)));
    public static final Block f_50684_ = register("soul_campfire", new CampfireBlock(false, 2, BlockBehaviour.Properties.m_60939_(Material.f_76278_)));
    public static final Block f_152499_ = block("powder_snow");
    public static final Block f_49990_ = block("water");
    public static final Block f_49991_ = block("lava");
    public static final Block f_49994_ = block("gravel");
    public static final Block f_49996_ = block("iron_ore");
    public static final Block f_49999_ = block("oak_log");
    public static final Block f_50000_ = block("spruce_log");
    public static final Block f_50001_ = block("birch_log");
    public static final Block f_50002_ = block("jungle_log");
    public static final Block f_50003_ = block("acacia_log");
    public static final Block f_50004_ = block("dark_oak_log");
    public static final Block f_50005_ = block("stripped_spruce_log");
    public static final Block f_50006_ = block("stripped_birch_log");
    public static final Block f_50007_ = block("stripped_jungle_log");
    public static final Block f_50008_ = block("stripped_acacia_log");
    public static final Block f_50009_ = block("stripped_dark_oak_log");
    public static final Block f_50010_ = block("stripped_oak_log");
    public static final Block f_50015_ = block("acacia_wood");
    public static final Block f_50026_ = block("brown_bed");
    public static final Block f_50034_ = block("grass");
    public static final Block f_50035_ = block("fern");
    public static final Block f_50062_ = block("sandstone");
    public static final Block f_50069_ = block("stone");
    public static final Block f_50070_ = block("wither_rose");
    public static final Block f_50071_ = block("lily_of_the_valley");
    public static final Block f_50075_ = block("iron_block");
    /**
     * Fire and soul fire are both plain BaseFireBlock here; the game gives each its own fire
     * class, which spreads and burns out.
     */
    public static final Block f_50083_ = register("fire", new BaseFireBlock(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60910_()));
    public static final Block f_50084_ = register("soul_fire", new BaseFireBlock(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60910_()));
    public static final Block f_50086_ = block("oak_stairs");
    public static final Block f_50087_ = block("chest");
    public static final Block f_50094_ = block("furnace");
    public static final Block f_50095_ = block("oak_sign");
    public static final Block f_50099_ = block("lime_wool");
    public static final Block f_50111_ = block("dandelion");
    public static final Block f_50112_ = block("poppy");
    public static final Block f_50113_ = block("blue_orchid");
    public static final Block f_50114_ = block("allium");
    public static final Block f_50115_ = block("azure_bluet");
    public static final Block f_50116_ = block("red_tulip");
    public static final Block f_50117_ = block("orange_tulip");
    public static final Block f_50118_ = block("white_tulip");
    public static final Block f_50119_ = block("pink_tulip");
    public static final Block f_50120_ = block("oxeye_daisy");
    public static final Block f_50121_ = block("cornflower");
    public static final Block f_50122_ = block("granite");
    public static final Block f_50125_ = block("snow");
    public static final Block f_50128_ = block("cactus");
    public static final Block f_50132_ = block("oak_fence");
    public static final Block f_50154_ = block("oak_door");
    public static final Block f_50155_ = block("ladder");
    public static final Block f_50158_ = block("oak_wall_sign");
    public static final Block f_50184_ = block("chain");
    public static final Block f_50192_ = block("oak_fence_gate");
    public static final Block f_50228_ = block("diorite");
    public static final Block f_50330_ = block("redstone_block");
    public static final Block f_50332_ = block("hopper");
    public static final Block f_50334_ = block("andesite");
    public static final Block f_50359_ = block("tall_grass");
    public static final Block f_50360_ = block("large_fern");
    public static final Block f_50440_ = block("grass_block");
    public static final Block f_50450_ = block("magma_block");
    public static final Block f_50494_ = block("yellow_concrete");
    public static final Block f_50495_ = block("lime_concrete");
    public static final Block f_50496_ = block("pink_concrete");
    public static final Block f_50497_ = block("gray_concrete");
    public static final Block f_50498_ = block("light_gray_concrete");
    public static final Block f_50499_ = block("cyan_concrete");
    public static final Block f_50500_ = block("purple_concrete");
    public static final Block f_50501_ = block("blue_concrete");
    public static final Block f_50502_ = block("brown_concrete");
    public static final Block f_50503_ = block("green_concrete");
    public static final Block f_50504_ = block("red_concrete");
    public static final Block f_50505_ = block("black_concrete");
    public static final Block f_50542_ = block("white_concrete");
    public static final Block f_50543_ = block("orange_concrete");
    public static final Block f_50544_ = block("magenta_concrete");
    public static final Block f_50545_ = block("light_blue_concrete");
    public static final Block f_50599_ = block("podzol");
    public static final Block f_50635_ = block("stone_stairs");
    public static final Block f_50705_ = block("oak_planks");
    public static final Block f_50752_ = block("bedrock");

    /**
     * Each block made through this helper is a plain Block sharing one material, so water, lava,
     * beds, doors, chests, stairs, logs and the rest get none of their game classes, state
     * properties or behaviour; the brown bed here is no BedBlock.
     */
    private static Block block(String id) {
        return register(id, new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_)));
    }

    private static Block register(String id, Block block) {
        return ForgeRegistries.vanilla(ForgeRegistries.BLOCKS, id, block.setRegistryName(new ResourceLocation(id)));
    }
}
