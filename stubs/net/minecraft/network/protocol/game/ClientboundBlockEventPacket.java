// Stand-in for Minecraft's ClientboundBlockEventPacket: a block event (chest lid, note) at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.Block;

public class ClientboundBlockEventPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final Block block;
    private final int b0;
    private final int b1;

    public ClientboundBlockEventPacket(BlockPos pos, Block block, int b0, int b1) {
        this.pos = pos;
        this.block = block;
        this.b0 = b0;
        this.b1 = b1;
    }

    public BlockPos m_131725_() {
        return pos;
    }

    public Block m_131730_() {
        return block;
    }

    public int m_131728_() {
        return b0;
    }

    public int m_131729_() {
        return b1;
    }
}
