/*
 * Checks that the safe-zone biome refuses handcuffing and base building while the same actions
 * elsewhere go ahead. A cuff is done first at the officer's starting spot, then the ground block
 * is given the safe-zone biome and the officer moves beside it. A second cuff, on a different
 * suspect, must fail with one action-bar line, and a base-center blueprint used there must
 * complete without filling the block above the ground. The finally block undoes the blocks, the
 * biome, the three joins and the key state, so later tests on the shared host start from the same
 * world.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import biomes.BiomeRegistry;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.ModItems;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// D6: in a safe-zone biome handcuffing and block placing are refused; elsewhere they go ahead.
class D6RestrictedAreaTest {
    private final Host host = TestHost.get();

    @Test
    void handcuffingAndPlacingAreRefusedInSafeZones() {
        // Set before anyone joins and reset to (false, 0) as the last step of the finally block,
        // so the whole test runs under status (true, 1).
        ServerKeyState.setStatus(true, 1);
        ServerPlayer police = host.join("D6a");
        ServerPlayer suspect = host.join("D6b");
        // A third player is needed because the first suspect is already cuffed, so a refusal can
        // only be seen on someone still free.
        ServerPlayer suspectInside = host.join("D6c");
        BlockPos ground = new BlockPos(3264, 64, 3264);
        ServerLevel overworld = host.overworld();
        try {
            // The baseline cuff, done before the biome is set, shows that the refusal further down
            // comes from the biome and not from the officer or the items.
            assertEquals(InteractionResult.SUCCESS, cuff(police, suspect));
            assertTrue(PlayerExtension.get(suspect).isHandcuffed());

            // World generation placed the first safe-zone biome in the chunk the police officer stands in.
            host.setBiome(overworld, ground, BiomeRegistry.safezoneBiome.getKey());
            police.m_6021_(ground.m_123341_() + 0.5, 65, ground.m_123343_() + 2.5);
            assertEquals(InteractionResult.FAIL, cuff(police, suspectInside));
            assertFalse(PlayerExtension.get(suspectInside).isHandcuffed());
            assertEquals(List.of("(action bar) §cYou are not allowed to handcuff players here."), host.told("D6a"));

            // A base center blueprint used there runs its action, and on completion places nothing.
            overworld.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
            // SUCCESS here means using the blueprint is allowed in the safe zone; the refusal is
            // expected only once the build completes.
            assertEquals(InteractionResult.SUCCESS, Bases.use(police, ModItems2.blueprintBaseCenter.get(), ground));
            Bases.complete(police);
            assertTrue(overworld.m_8055_(ground.m_7494_()).m_60795_());
        } finally {
            overworld.m_7731_(ground.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
            overworld.m_7731_(ground, Blocks.f_50016_.m_49966_(), 3);
            // Null undoes the biome set above, so the safe zone does not leak into other tests at
            // this position.
            host.setBiome(overworld, ground, null);
            host.leave("D6a");
            host.leave("D6b");
            host.leave("D6c");
            ServerKeyState.setStatus(false, 0);
        }
    }

    // The police officer holds handcuffs and clicks the suspect.
    private static InteractionResult cuff(ServerPlayer police, ServerPlayer suspect) {
        // Each call puts a new handcuffs stack in the main hand, so the second cuff does not
        // depend on what the first one left there.
        police.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.HANDCUFFS.get()));
        return police.m_36157_(suspect, InteractionHand.MAIN_HAND);
    }
}
