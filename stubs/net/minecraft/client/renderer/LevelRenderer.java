// Stand-in for Minecraft's LevelRenderer: world rendering state (level, tick count, block breaking progress).
package net.minecraft.client.renderer;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.SortedSet;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.BlockDestructionProgress;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;

public class LevelRenderer {
    private final Minecraft f_109461_;
    private final RenderBuffers f_109464_;
    private final BlockEntityRenderDispatcher f_172946_;
    private final Int2ObjectMap<BlockDestructionProgress> f_109408_ = new Int2ObjectOpenHashMap<>();
    private final Long2ObjectMap<SortedSet<BlockDestructionProgress>> f_109409_ = new Long2ObjectOpenHashMap<>();
    private ClientLevel f_109465_;
    private int f_109477_;

    public LevelRenderer(Minecraft minecraft, RenderBuffers renderBuffers) {
        this.f_109461_ = minecraft;
        this.f_109464_ = renderBuffers;
        this.f_172946_ = minecraft.m_167982_();
    }

    /**
     * Minecraft also raises the block light to the block's own light emission and gives emissive
     * blocks full light; this stub packs only the two stored levels.
     */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        int sky = level.m_45517_(LightLayer.SKY, pos);
        int block = level.m_45517_(LightLayer.BLOCK, pos);
        return sky << 20 | block << 4;
    }

    private void m_109765_(BlockDestructionProgress progress) {
        f_109408_.values().remove(progress);
        f_109409_.values().forEach(set -> set.remove(progress));
        f_109409_.values().removeIf(SortedSet::isEmpty);
    }
}
