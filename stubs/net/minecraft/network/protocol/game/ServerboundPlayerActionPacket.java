// Stand-in for Minecraft's ServerboundPlayerActionPacket: a player digging or dropping action.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListener> {
    private final Action action;
    private final BlockPos pos;
    private final Direction direction;

    public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) {
        this.action = action;
        this.pos = pos;
        this.direction = direction;
    }

    public Action m_134285_() {
        return action;
    }

    public BlockPos m_134281_() {
        return pos;
    }

    @Override
    public String toString() {
        return "PlayerAction[" + action + " " + pos + " " + direction + "]";
    }

    /**
     * Lacks Minecraft's drop, release-use and offhand-swap actions; only the digging ones exist.
     */
    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK
    }
}
