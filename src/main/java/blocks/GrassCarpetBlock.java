/*
 * A carpet that sounds like grass, uses an overridden map colour and is tinted like grass. Two
 * client-only handlers register the tint for the registered grass carpet block and for its item.
 */
package blocks;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MaterialColor;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ColorHandlerEvent;

import org.jetbrains.annotations.NotNull;

public class GrassCarpetBlock extends CarpetBlock {

    public GrassCarpetBlock(Properties properties) {
        // The lambda ignores the state and returns 0, so every state gets the same value for that
        // property.
        super(properties.m_60918_(SoundType.f_56740_).m_60953_(p  -> 0));
    }

    @Override
    @NotNull
    public MaterialColor m_60590_() {
        return MaterialColor.f_76399_;
    }

    @OnlyIn(Dist.CLIENT)
    public static void blockColorLoad(ColorHandlerEvent.Block event) {
        // Inside a world the tint follows the biome grass colour at the position. With no world or
        // position, it falls back to the fixed grass colour for arguments 0.5 and 1.0.
        event.getBlockColors().m_92589_((state, world, pos, tintIndex) -> world != null && pos != null ?
                        BiomeColors.m_108793_(world, pos) :
                        GrassColor.m_46415_(0.5D, 1.0D) ,
                BlockRegistry.grassCarpet.get());
    }

    @OnlyIn(Dist.CLIENT)
    public static void itemColorLoad(ColorHandlerEvent.Item event) {
        // Items have no position, so they always use the same fixed colour as the block's
        // fallback, which keeps inventory and world-less rendering consistent.
        event.getItemColors().m_92689_((stack, tintIndex) -> {
            return GrassColor.m_46415_(0.5D, 1.0D);
        }, BlockRegistry.grassCarpet.get());
    }
}
