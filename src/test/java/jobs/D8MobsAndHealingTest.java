/*
 * Runs three checks on one joined player and puts the config, the fly, the key state and the
 * player back in finally. The fly is tamed to the player, and the player's interaction with it
 * must send a sleep message. Bleeding is applied with the particle rate forced to 1, and the next
 * single tick must send a particle packet. A lit campfire block two blocks away must give
 * regeneration within 20 ticks, and the regeneration must be gone 20 ticks after the block is
 * removed.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.entity.ModEntities;
import com.craftingdead.core.world.effect.ModMobEffects;
import com.lorvolia.mod.config.Configuration;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import org.junit.jupiter.api.Test;
import perch.FlyEntity;
import server.state.ServerKeyState;
import testsupport.TestHost;

// D8: a tamed fly obeys its owner's sleep toggle; a bleeding player sheds blood particles; a lit campfire nearby regenerates.
class D8MobsAndHealingTest {
    private final Host host = TestHost.get();

    @Test
    void flyBleedingAndCampfire() {
        ServerPlayer player = host.join("D8");
        ServerLevel level = host.overworld();
        // Two blocks along x from where the player joined, close enough for the campfire's effect
        // to reach it.
        BlockPos campfire = player.m_142538_().m_142082_(2, 0, 0);
        // Saved before the rate is forced to 1 below, so the finally block can restore the server
        // config for later tests.
        int tickRate = Configuration.SERVER_CONFIG.bleedingParticleTickRate.get();
        FlyEntity fly = ModEntities.FLY.get().m_20615_(level);
        try {
            ServerKeyState.setStatus(true, 1);
            fly.m_6034_(1, 1, 1);
            level.m_7967_(fly);
            // The owner is set before the interaction, because the sleep toggle is expected only
            // for the fly's owner.
            fly.m_21828_(player);
            player.m_36157_(fly, InteractionHand.MAIN_HAND);
            assertEquals(List.of("(action bar) Fly sleeping"), host.told("D8"));

            // With a rate of 1, the single tick that follows is enough to expect a particle
            // packet.
            Configuration.SERVER_CONFIG.bleedingParticleTickRate.set(1);
            player.m_7292_(new MobEffectInstance(ModMobEffects.BLEEDING.get(), 200, 0));
            // Clears the packets recorded so far, so only those sent during the next tick can
            // satisfy the check.
            player.f_8906_.sentPackets().clear();
            host.tick(1);
            assertTrue(player.f_8906_.sentPackets().stream().anyMatch(p -> p instanceof ClientboundLevelParticlesPacket), "blood particles");
            player.m_21195_(ModMobEffects.BLEEDING.get());

            // The campfire property is set true on the block state, so the block is placed lit.
            level.m_46597_(campfire, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, true));
            host.tick(20);
            assertTrue(player.m_21023_(MobEffects.f_19605_), "regenerating by the campfire");
            level.m_46597_(campfire, Blocks.f_50016_.m_49966_());
            // The assertion relies on the regeneration ending within 20 ticks after the block
            // goes.
            host.tick(20);
            assertTrue(!player.m_21023_(MobEffects.f_19605_), "the campfire's regeneration ends away from it");
        } finally {
            Configuration.SERVER_CONFIG.bleedingParticleTickRate.set(tickRate);
            fly.m_146870_();
            ServerKeyState.setStatus(false, 0);
            host.leave("D8");
        }
    }
}
