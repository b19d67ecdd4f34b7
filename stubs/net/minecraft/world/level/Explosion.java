// Stand-in for Minecraft's Explosion: an explosion at a point that hurts and pushes entities and may break blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ExplosionEvent;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final Map<Player, Vec3> hitPlayers = new HashMap<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator damageCalculator,
            double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.blockInteraction = blockInteraction;
    }

    // Gathers the blocks in reach and the entities within twice the radius, posts Forge's Detonate (listeners may trim both lists), then hurts and pushes the entities.
    public void m_46061_() {
        int r = (int) Math.ceil(radius);
        BlockPos origin = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = origin.m_142082_(dx, dy, dz);
                    // Every non-air block in the sphere is taken; the game casts rays that block
                    // resistance weakens, so sturdy blocks shield those behind.
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.m_8055_(pos).m_60795_()) {
                        toBlow.add(pos);
                    }
                }
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        Vec3 center = new Vec3(x, y, z);
        List<Entity> entities = new ArrayList<>(level.m_6249_(source, box, entity -> true));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, toBlow, entities));
        for (Entity entity : entities) {
            Vec3 offset = entity.m_20182_().m_82546_(center);
            double distance = offset.m_82553_();
            if (distance > reach) {
                continue;
            }
            double impact = 1.0 - distance / reach;
            // A null source means no damage here; the game uses its default explosion damage
            // instead.
            if (damageSource != null) {
                // Radius 4 at distance 2: reach 8, impact 0.75, damage (0.5625+0.75)/2*7*8+1 =
                // 37.75; the game also scales impact by how much of the entity the blast sees and
                // truncates to an int.
                entity.m_6469_(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
            Vec3 push = distance == 0.0 ? Vec3.f_82478_ : offset.m_82490_(impact / distance);
            entity.m_20256_(entity.m_20184_().m_82549_(push));
            if (entity instanceof Player player && !player.m_5833_()) {
                hitPlayers.put(player, push);
            }
        }
    }

    // Removes the gathered blocks; particles are visuals only.
    public void m_46075_(boolean spawnParticles) {
        if (blockInteraction == BlockInteraction.NONE) {
            return;
        }
        for (BlockPos pos : toBlow) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    public void m_46080_() {
        toBlow.clear();
    }

    public Map<Player, Vec3> m_46078_() {
        return hitPlayers;
    }

    public Entity getExploder() {
        return source;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    public enum BlockInteraction {
        NONE, BREAK, DESTROY
    }
}
