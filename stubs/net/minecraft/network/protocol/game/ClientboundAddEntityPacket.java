// Stand-in for Minecraft's ClientboundAddEntityPacket: tells clients to spawn an entity.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x;
    private final double y;
    private final double z;

    /**
     * Keeps only id, UUID, type and position; Minecraft's packet also carries rotation, velocity
     * and data.
     */
    public ClientboundAddEntityPacket(Entity entity) {
        this.id = entity.m_142049_();
        this.uuid = entity.m_142081_();
        this.type = entity.m_6095_();
        this.x = entity.m_20185_();
        this.y = entity.m_20186_();
        this.z = entity.m_20189_();
    }

    @Override
    public String toString() {
        return "AddEntity[" + id + " " + uuid + " " + type + " at " + x + ", " + y + ", " + z + "]";
    }
}
