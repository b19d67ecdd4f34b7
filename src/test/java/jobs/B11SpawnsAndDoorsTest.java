/*
 * Runs one test on a shared host that checks two base behaviours. Spawn checks are posted for a
 * fly inside and far outside a base, and only the inside one is denied. A wood door built from a
 * blueprint is switched to auto-close, opened by the owner, and checked to be closed on both
 * halves after about three real seconds. Server key status is set for the test and reset in the
 * finally block.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import addons.core.AutoCloseDoors;
import app.entity.ModEntities;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import network.NetworkChannel2;
import network2.ChestEventPacket;
import org.junit.jupiter.api.Test;
import perch.FlyEntity;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// B11: no flies or zombies spawn inside a base's build region; a base door opened by hand and set to auto-close shuts 3 s
// after it is opened.
class B11SpawnsAndDoorsTest {
    private final Host host = TestHost.get();

    @Test
    void noSpawnsInsideAndDoorsCloseThemselves() throws InterruptedException {
        // Switched on for this test and back off in the finally block.
        ServerKeyState.setStatus(true, 1);
        ServerPlayer owner = host.join("B11a");
        BaseSite site = new BaseSite(host, owner, new BlockPos(11000, 64, 11000));
        BlockPos door = site.pos.m_142082_(0, 0, 2);
        try {
            // A point three blocks from the center is inside the build region, so the spawn is
            // denied; 300 blocks out is outside, and the event keeps its default result.
            assertEquals(Event.Result.DENY, checkSpawn(site, site.pos.m_142082_(3, 0, 3)));
            assertEquals(Event.Result.DEFAULT, checkSpawn(site, site.pos.m_142082_(300, 0, 0)));

            // The owner builds the door with its blueprint on the ground there.
            site.level.m_46597_(door.m_7495_(), Blocks.f_50069_.m_49966_());
            Bases.use(owner, ModItems2.blueprintWoodDoor.get(), door.m_7495_());
            Bases.complete(owner);
            // Sent for the upper half of the door; the next assertion confirms it turned
            // auto-close on for the door.
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new ChestEventPacket(door.m_7494_(), (byte) 1));
            assertTrue(AutoCloseDoors.get(host.server()).isEnabled(site.level, door));

            // The owner opens the door; the report DoorBlockMixin adds after the use (mixins are not applied here) is made by hand.
            BlockState lower = site.level.m_8055_(door);
            // Uses the lower half with a hit at its centre, as a right-click by the owner would.
            lower.m_60734_().m_6227_(lower, site.level, door, owner, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(door), Direction.NORTH, door, false));
            AutoCloseDoors.get(host.server()).doorOpened(site.level, door);
            // One tick right after opening must not close it yet.
            host.tick(1);
            assertTrue(site.level.m_8055_(door).m_61143_(DoorBlock.f_52727_), "still open");
            // The close delay is measured in real time, so the test sleeps just past three seconds
            // rather than ticking.
            Thread.sleep(3100);
            host.tick(1);
            // Both halves are checked, since a door that closed on only one half would fail here.
            assertFalse(site.level.m_8055_(door).m_61143_(DoorBlock.f_52727_));
            assertFalse(site.level.m_8055_(door.m_7494_()).m_61143_(DoorBlock.f_52727_));
        } finally {
            // The upper half is cleared before the lower one and the ground block, leaving nothing
            // at the site after the test.
            site.level.m_46597_(door.m_7494_(), Blocks.f_50016_.m_49966_());
            site.level.m_46597_(door, Blocks.f_50016_.m_49966_());
            site.level.m_46597_(door.m_7495_(), Blocks.f_50016_.m_49966_());
            site.remove();
            host.leave("B11a");
            ServerKeyState.setStatus(false, 0);
        }
    }

    /**
     * Builds a fly that is never added to the world and posts a natural spawn check at the block's
     * horizontal centre. The result the base's handler leaves on the event is returned: DENY when
     * spawning is blocked, DEFAULT when nothing changed it.
     */
    private static Event.Result checkSpawn(BaseSite site, BlockPos pos) {
        FlyEntity fly = new FlyEntity(ModEntities.FLY.get(), site.level);
        LivingSpawnEvent.CheckSpawn event = new LivingSpawnEvent.CheckSpawn(fly, site.level,
                pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult();
    }
}
