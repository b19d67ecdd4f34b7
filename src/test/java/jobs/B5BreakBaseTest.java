/*
 * Checks that the held "break base" action removes a whole base. The owner claims a base, builds
 * one wood block with a blueprint and opens the base screen. It then sends the start packet, waits
 * past the hold time and sends the completion. After two ticks the owner has no base, the center's
 * position is unclaimed, and both the built block and the center block are gone.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import base.BaseAccess;
import base.BaseLandOwner;
import base.LevelExtension;
import blocks.BlockRegistry;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import network.NetworkChannel2;
import network2.MemberActionPacket;
import network2.MemberActionPacket.MemberAction;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// B5: the owner holds "break base" on the base screen; the base, its claim, its built blocks and its center go.
class B5BreakBaseTest {
    @Test
    void heldBreakRemovesTheWholeBase() throws InterruptedException {
        ServerKeyState.setStatus(true, 1);
        Host host = TestHost.get();
        ServerPlayer owner = host.join("B5a");
        BlockPos ground = new BlockPos(-3500, 64, -3500);
        try {
            BaseLandOwner base = Bases.claim(host, owner, ground);
            BlockPos built = ground.m_142082_(2, 1, 2);
            host.overworld().m_7731_(built.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
            Bases.use(owner, ModItems2.blueprintWoodBlock.get(), built.m_7495_());
            Bases.complete(owner);
            assertTrue(host.overworld().m_8055_(built).m_60713_(BlockRegistry.woodBlock.get()));

            Bases.useCenter(owner, base);
            // Start and complete are split by the same 9.1 s real wait as the held owner transfer,
            // just over the 9 s threshold.
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(MemberActionPacket.create(MemberAction.START_BREAK_BASE));
            Thread.sleep(9_100);
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(MemberActionPacket.create(MemberAction.COMPLETE_BREAK_BASE));
            // Two ticks pass before the checks, so the world changes caused by the completion have
            // run.
            host.tick(2);

            assertTrue(BaseAccess.findBase(host.server(), owner.m_142081_()).isEmpty());
            assertFalse(LevelExtension.get(host.overworld()).getOwnerStorage().isClaimed(base.getBlockPos()));
            // Built blocks are tracked by the base, so removing the base also takes this wood
            // block away.
            assertTrue(host.overworld().m_8055_(built).m_60795_(), "built blocks are cleared");
            assertFalse(host.overworld().m_8055_(base.getBlockPos()).m_60713_(BlockRegistry.baseCenter.get()), "the center goes too");
        } finally {
            Bases.closeScreen();
            Bases.remove(host, owner);
            host.leave("B5a");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
