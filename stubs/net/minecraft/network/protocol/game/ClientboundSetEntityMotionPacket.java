// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: an entity's velocity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final Vec3 motion;

    /**
     * Keeps raw velocity, unlike Minecraft, which clamps each axis to ±3.9.
     */
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.id = entity.m_142049_();
        this.motion = entity.m_20184_();
    }

    @Override
    public String toString() {
        return "SetEntityMotion[" + id + " " + motion + "]";
    }
}
