// Stand-in for Minecraft's Blocks: the built-in blocks the mod refers to.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.material.MaterialColor;

public class Blocks {
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_60939_(new Material(MaterialColor.f_76398_, false))
            .m_60910_());
    public static final Block f_50683_ = new CampfireBlock(true, 1, BlockBehaviour.Properties.m_60939_(Material.f_76278_));
    public static final Block f_50684_ = new CampfireBlock(false, 2, BlockBehaviour.Properties.m_60939_(Material.f_76278_));
    public static final Block f_152499_ = block();
    public static final Block f_49990_ = block();
    public static final Block f_49991_ = block();
    public static final Block f_49994_ = block();
    public static final Block f_49996_ = block();
    public static final Block f_49999_ = block();
    public static final Block f_50000_ = block();
    public static final Block f_50001_ = block();
    public static final Block f_50002_ = block();
    public static final Block f_50003_ = block();
    public static final Block f_50004_ = block();
    public static final Block f_50005_ = block();
    public static final Block f_50006_ = block();
    public static final Block f_50007_ = block();
    public static final Block f_50008_ = block();
    public static final Block f_50009_ = block();
    public static final Block f_50010_ = block();
    public static final Block f_50015_ = block();
    public static final Block f_50026_ = block();
    public static final Block f_50034_ = block();
    public static final Block f_50035_ = block();
    public static final Block f_50062_ = block();
    public static final Block f_50069_ = block();
    public static final Block f_50070_ = block();
    public static final Block f_50071_ = block();
    public static final Block f_50075_ = block();
    public static final Block f_50083_ = new BaseFireBlock(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60910_());
    public static final Block f_50084_ = new BaseFireBlock(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60910_());
    public static final Block f_50086_ = block();
    public static final Block f_50087_ = block();
    public static final Block f_50094_ = block();
    public static final Block f_50095_ = block();
    public static final Block f_50099_ = block();
    public static final Block f_50111_ = block();
    public static final Block f_50112_ = block();
    public static final Block f_50113_ = block();
    public static final Block f_50114_ = block();
    public static final Block f_50115_ = block();
    public static final Block f_50116_ = block();
    public static final Block f_50117_ = block();
    public static final Block f_50118_ = block();
    public static final Block f_50119_ = block();
    public static final Block f_50120_ = block();
    public static final Block f_50121_ = block();
    public static final Block f_50122_ = block();
    public static final Block f_50125_ = block();
    public static final Block f_50128_ = block();
    public static final Block f_50132_ = block();
    public static final Block f_50154_ = block();
    public static final Block f_50155_ = block();
    public static final Block f_50158_ = block();
    public static final Block f_50184_ = block();
    public static final Block f_50192_ = block();
    public static final Block f_50228_ = block();
    public static final Block f_50330_ = block();
    public static final Block f_50332_ = block();
    public static final Block f_50334_ = block();
    public static final Block f_50359_ = block();
    public static final Block f_50360_ = block();
    public static final Block f_50440_ = block();
    public static final Block f_50450_ = block();
    public static final Block f_50494_ = block();
    public static final Block f_50495_ = block();
    public static final Block f_50496_ = block();
    public static final Block f_50497_ = block();
    public static final Block f_50498_ = block();
    public static final Block f_50499_ = block();
    public static final Block f_50500_ = block();
    public static final Block f_50501_ = block();
    public static final Block f_50502_ = block();
    public static final Block f_50503_ = block();
    public static final Block f_50504_ = block();
    public static final Block f_50505_ = block();
    public static final Block f_50542_ = block();
    public static final Block f_50543_ = block();
    public static final Block f_50544_ = block();
    public static final Block f_50545_ = block();
    public static final Block f_50599_ = block();
    public static final Block f_50635_ = block();
    public static final Block f_50705_ = block();
    public static final Block f_50752_ = block();

    private static Block block() {
        return new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_));
    }
}
