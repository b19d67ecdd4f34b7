// Stand-in for the furniture mod's block registry: the stripped oak mailbox and stripped spruce chair.
package com.mrcrayfish.furniture.core;

import com.mrcrayfish.furniture.block.ChairBlock;
import com.mrcrayfish.furniture.block.MailBoxBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> REGISTER = DeferredRegister.create(ForgeRegistries.BLOCKS, "cfm");

    public static final RegistryObject<Block> MAIL_BOX_STRIPPED_OAK = REGISTER.register("stripped_oak_mail_box",
            () -> new MailBoxBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_).m_60978_(1.0F)));
    public static final RegistryObject<Block> CHAIR_STRIPPED_SPRUCE = REGISTER.register("stripped_spruce_chair",
            () -> new ChairBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_).m_60978_(1.0F)));

    static {
        // The real mod attaches its register from its constructor; here it attaches on class load.
        REGISTER.register(MinecraftForge.EVENT_BUS);
    }

    private ModBlocks() {
    }
}
