package jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import blocks.BlockRegistry;
import com.lorvolia.mod.config.Configuration;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// U5: barbed wire and the wired fence hurt what stands in them; a rock is picked up as pebbles and leaves air, and falls when its ground is broken.
class U5WireAndPickupsTest {
    private final Host host = TestHost.get();

    @Test
    void wireHurtsAndRocksArePickedUp() {
        ServerPlayer player = UtilityPlayers.join(host, "U5");
        ServerLevel level = host.overworld();
        try {
            // A fresh zombie for each wire: a hurt one is spared further hits for a short while.
            for (Block wire : new Block[] {BlockRegistry.barbedWire.get(), BlockRegistry.wiredFence.get()}) {
                Zombie zombie = EntityType.f_20501_.m_20615_(level);
                zombie.m_6034_(1500.5, 70, 1500.5);
                level.m_7967_(zombie);
                // The wire goes in the zombie's own block, so the zombie stands inside it.
                level.m_46597_(zombie.m_142538_(), wire.m_49966_());
                // One tick is enough for the wire's contact damage to land.
                host.tick(1);
                // The supplier puts the wire's name in the failure message.
                assertTrue(zombie.m_21223_() < zombie.m_21233_(), wire::toString);
                zombie.m_146870_();
            }
            // This clears the wired fence left at the zombie's spot before the rock checks.
            level.m_7471_(new BlockPos(1500, 70, 1500), false);

            BlockPos rock = new BlockPos(1500, 70, 1502);
            BlockState state = BlockRegistry.rockBlock.get().m_49966_();
            level.m_46597_(rock, state);
            state.m_60734_().m_6227_(state, level, rock, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(rock), Direction.UP, rock, false));
            // Using the rock removes it within the call itself; no tick runs in between.
            assertTrue(level.m_8055_(rock).m_60795_());
            // The pebbles may be spread over several stacks, so every slot is summed.
            int pebbles = 0;
            for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                ItemStack stack = player.m_150109_().m_8020_(slot);
                pebbles += stack.m_150930_(ModItems2.stonePebble.get()) ? stack.m_41613_() : 0;
            }
            // The amount varies per pickup, from 1 up to the configured pickupBlockAmount.
            assertTrue(pebbles >= 1 && pebbles <= Configuration.SERVER_CONFIG.pickupBlockAmount.get(), "pebbles: " + pebbles);

            // A rock whose ground is broken does not stay in the air: the mod's unsupported-block cleanup removes it.
            BlockPos ground = rock.m_142082_(0, -1, 2);
            level.m_46597_(ground, Blocks.f_50069_.m_49966_());
            level.m_46597_(ground.m_7494_(), state);
            // No tick follows the break, so the cleanup has to act within the same call.
            level.m_7471_(ground, false);
            assertTrue(level.m_8055_(ground.m_7494_()).m_60795_());
        } finally {
            UtilityPlayers.leave(host, "U5");
        }
    }
}
