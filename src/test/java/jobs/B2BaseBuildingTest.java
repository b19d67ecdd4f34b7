package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import app.base.action.PlacementAction;
import app.base2.BaseCenterBlockEntity;
import base.BaseLandOwner;
import blocks.BlockRegistry;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import host.Host;
import item.BuildingItem;
import item.ModItems2;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import network.NetworkChannel2;
import network2.RotateItemPacket;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// B2: blueprints build inside the own base (wall, door) once held for their duration, the preview reads the action's
// positions, which the client holds too, R turns the shape, switching items cancels.
class B2BaseBuildingTest {
    @Test
    void blueprintsBuildTrackedBlocksInsideTheBaseOnly() {
        Host host = TestHost.get();
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = host.join("B2a");
        BlockPos ground = new BlockPos(-3200, 64, -3200);
        try {
            BaseLandOwner base = Bases.claim(host, player, ground);
            BlockPos clicked = ground.m_142082_(0, 0, 5);
            host.overworld().m_7731_(clicked, Blocks.f_50069_.m_49966_(), 3);
            BuildingItem wall = ModItems2.blueprintWoodWall.get();

            // Preview: the started action shows a 3x3 wall across x, all valid.
            assertEquals(InteractionResult.SUCCESS, Bases.use(player, wall, clicked));
            PlacementAction action = (PlacementAction) PlayerExtension.get(player).getAction().orElseThrow();
            BlockPos anchor = clicked.m_7494_();
            // Nine positions make the 3x3 wall. The offset 1, 2, 0 is a top corner only while the
            // wall runs across x.
            assertEquals(9, action.getPlacementPositions().size());
            assertTrue(action.getPlacementPositions().contains(anchor.m_142082_(1, 2, 0)));
            assertEquals(Set.of(), action.getInvalidPlacementPositions());
            // Cancel so that the next use starts a fresh action after the rotation.
            PlayerExtension.get(player).cancelAction();

            // R key (the key handler is L1's): the server turns the held blueprint; the wall now runs along z.
            assertEquals(player, host.client());
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new RotateItemPacket(InteractionHand.MAIN_HAND, 1));
            // The game's inventory sync after the tick gives the client the turned blueprint; the started action reaches it too.
            host.tick(1);
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            // The turned shape is checked after the build below: wood at 0, 2, 1 and 0, 1, -1, and
            // none at 1, 0, 0.
            assertEquals(InteractionResult.SUCCESS, Bases.use(player, wall, clicked));
            PlacementAction clientAction = (PlacementAction) PlayerExtension.get(local).getAction().orElseThrow();
            assertEquals(((PlacementAction) PlayerExtension.get(player).getAction().orElseThrow()).getPlacementPositions(),
                    clientAction.getPlacementPositions());
            host.tick(2);
            // The client's copy of the action has a progress bar after two ticks.
            assertTrue(PlayerExtension.get(local).getActionObserver().flatMap(ActionObserver::getProgressBar).isPresent());
            // The server cancels: its message ends the client's copy.
            PlayerExtension.get(player).cancelAction();
            // No tick runs between the server's cancel and this check.
            assertTrue(PlayerExtension.get(local).getAction().isEmpty());
            // The blocks go up once the blueprint has been held for its duration.
            assertEquals(InteractionResult.SUCCESS, Bases.use(player, wall, clicked));
            // The action has to be held for its whole duration. One tick short, nothing is placed;
            // with a duration of 40, the space is still empty after tick 39.
            host.tick(wall.getActionType().getDuration() - 1);
            assertTrue(host.overworld().m_8055_(anchor).m_60795_(), "not before its duration");
            host.tick(1);
            BaseCenterBlockEntity center = (BaseCenterBlockEntity) host.overworld().m_7702_(base.getBlockPos());
            for (BlockPos pos : List.of(anchor, anchor.m_142082_(0, 2, 1), anchor.m_142082_(0, 1, -1))) {
                assertTrue(host.overworld().m_8055_(pos).m_60713_(BlockRegistry.woodBlock.get()), pos::toString);
                // Every block the blueprint builds is tracked by the base center with wipe hit
                // points.
                assertTrue(center.hasWipeHitPoints(pos), pos::toString);
            }
            // Nothing is built one step along x, which shows the turned wall no longer runs across
            // x.
            assertFalse(host.overworld().m_8055_(anchor.m_142082_(1, 0, 0)).m_60713_(BlockRegistry.woodBlock.get()));

            // In a chunk of the base that did not exist when it was claimed, the client's copy starts too: the server sent
            // the player that chunk with its land when it appeared.
            BlockPos newChunk = ground.m_142082_(0, 0, -6);
            host.overworld().m_7731_(newChunk, Blocks.f_50069_.m_49966_(), 3);
            assertEquals(InteractionResult.SUCCESS, Bases.use(player, ModItems2.blueprintWoodBlock.get(), newChunk));
            assertTrue(PlayerExtension.get(local).getAction().isPresent());
            // Cancel so that the door blueprint below starts with no action running.
            PlayerExtension.get(player).cancelAction();

            // A door gets both halves.
            BlockPos doorGround = ground.m_142082_(4, 0, -4);
            host.overworld().m_7731_(doorGround, Blocks.f_50069_.m_49966_(), 3);
            // Switching to another hotbar slot mid-way (the game's carried-item packet) cancels: nothing is placed.
            assertEquals(InteractionResult.SUCCESS, Bases.use(player, ModItems2.blueprintWoodDoor.get(), doorGround));
            host.tick(5);
            int slot = player.m_150109_().f_35977_;
            // Move to the next of the nine slots, wrapping from 8 back to 0.
            player.m_150109_().f_35977_ = (slot + 1) % 9;
            // Tick the full duration after the switch, so an action that only stalled would still
            // have placed the door.
            host.tick(ModItems2.blueprintWoodDoor.get().getActionType().getDuration());
            assertTrue(host.overworld().m_8055_(doorGround.m_7494_()).m_60795_(), "switching items cancels");
            // Go back to the original slot so the door blueprint is held again.
            player.m_150109_().f_35977_ = slot;
            assertEquals(InteractionResult.SUCCESS, Bases.use(player, ModItems2.blueprintWoodDoor.get(), doorGround));
            Bases.complete(player);
            // The upper half is present as well as the lower one.
            assertEquals(DoubleBlockHalf.UPPER, host.overworld().m_8055_(doorGround.m_6630_(2)).m_61143_(DoorBlock.f_52730_));

            // Outside the base the blueprint is refused with the reason.
            BlockPos outside = ground.m_142082_(40, 0, 0);
            host.overworld().m_7731_(outside, Blocks.f_50069_.m_49966_(), 3);
            // Clear earlier messages so that only the refusal is compared.
            host.clearTold();
            assertEquals(InteractionResult.PASS, Bases.use(player, ModItems2.blueprintWoodBlock.get(), outside));
            assertEquals(List.of("(action bar) You can only build inside your base."), host.told("B2a"));
            assertTrue(host.overworld().m_8055_(outside.m_7494_()).m_60795_());
        } finally {
            Bases.remove(host, player);
            host.leave("B2a");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
