package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.base2.BaseCenterBlockEntity;
import base.BaseLandOwner;
import base.BaseRole;
import blocks.BlockRegistry;
import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.api.DiscordIntegrationApi;
import host.Host;
import item.ModItems2;
import menu.BaseMenu;
import menu.PumpMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import network.NetworkChannel2;
import network2.MemberActionPacket;
import network2.MemberActionPacket.MemberAction;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// B3: the base screen only opens with access; members are added and promoted from it (rate-limited), and the Discord API lists them;
// a stranger's click on a base chest is cancelled and a member's is not; base blocks are break-protected by role; a kicked
// member's open pump menu closes at the next tick.
class B3BaseAccessTest {
    /**
     * Each test method gets this shared host.
     */
    private final Host host = TestHost.get();

    @Test
    void rolesDecideScreenAccessMemberActionsAndBlockRemoval() {
        ServerPlayer owner = host.join("B3a");
        ServerPlayer friend = host.join("B3b");
        BlockPos ground = new BlockPos(-3300, 64, -3300);
        try {
            BaseLandOwner base = Bases.claim(host, owner, ground);
            friend.m_6021_(ground.m_123341_() - 1.5, ground.m_123342_() + 1, ground.m_123343_());
            BlockPos block = ground.m_142082_(3, 1, 3);
            host.overworld().m_7731_(block.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
            Bases.use(owner, ModItems2.blueprintWoodBlock.get(), block.m_7495_());
            Bases.complete(owner);
            assertTrue(host.overworld().m_8055_(block).m_60713_(BlockRegistry.woodBlock.get()));
            BlockPos chest = ground.m_142082_(3, 1, 1);
            host.overworld().m_7731_(chest.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
            Bases.use(owner, ModItems2.blueprintChest.get(), chest.m_7495_());
            Bases.complete(owner);

            // A stranger is refused at the base center; the owner gets the base screen.
            assertEquals(InteractionResult.FAIL, Bases.useCenter(friend, base));
            assertEquals(List.of("(action bar) You have no access."), host.told("B3b"));
            // True means the click was cancelled.
            assertTrue(rightClick(friend, chest), "a stranger may not open the base's chest");
            assertEquals(InteractionResult.CONSUME, Bases.useCenter(owner, base));
            assertInstanceOf(BaseMenu.class, owner.f_36096_);

            // Member actions from the screen: add by name, then promote.
            send(MemberActionPacket.addMember("B3b"));
            assertEquals(BaseRole.MEMBER, base.getRole(friend.m_142081_()));
            assertFalse(rightClick(friend, chest), "a member opens it");
            // The set holds only the friend. The owner is not listed.
            assertEquals(java.util.Set.of(friend.m_142081_()), DiscordIntegrationApi.getBaseMembers(host.server(), friend.m_142081_()));
            host.clearTold();
            // True means the break was cancelled, and the block stays tracked.
            assertTrue(breakBlock(friend, block), "a member may not remove base blocks");
            assertEquals(List.of("(action bar) You are not allowed to remove this block."), host.told("B3b"));

            send(MemberActionPacket.create(MemberAction.PROMOTE, friend.m_142081_()));
            assertEquals(BaseRole.TRUSTED, base.getRole(friend.m_142081_()));
            host.clearTold();
            assertTrue(breakBlock(friend, block), "bare hands are the wrong tool");
            assertEquals(List.of("(action bar) You need the right tool to remove this block."), host.told("B3b"));
            // An axe (base_wood_removal_tools) removes a wood block: it leaves the base's tracking.
            friend.m_150109_().m_6836_(friend.m_150109_().f_35977_, new ItemStack(ModItems.HATCHET.get()));
            // False: the break went ahead, because the axe is in the selected slot.
            assertFalse(breakBlock(friend, block));
            // A removed block leaves the center's tracking.
            assertFalse(((BaseCenterBlockEntity) host.overworld().m_7702_(base.getBlockPos())).hasWipeHitPoints(block));

            // A member kicked while its pump menu is open has it closed at the next tick; then it is added again.
            BlockPos pump = ground.m_142082_(1, 1, -1);
            host.overworld().m_7731_(pump, BlockRegistry.waterPump.get().m_49966_(), 3);
            BlockRegistry.waterPump.get().m_6227_(host.overworld().m_8055_(pump), host.overworld(), pump, friend, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(pump), Direction.UP, pump, false));
            assertInstanceOf(PumpMenu.class, friend.f_36096_);
            send(MemberActionPacket.create(MemberAction.KICK, friend.m_142081_()));
            host.tick(1);
            assertSame(friend.f_36095_, friend.f_36096_, "the kicked member's pump menu closed");
            host.overworld().m_7731_(pump, Blocks.f_50016_.m_49966_(), 3);
            // Add the friend again so that the promotion below can only fail because of the rate
            // limit, not because of missing membership.
            send(MemberActionPacket.addMember("B3b"));

            // Rate limit: 20 member actions a second; the one after is dropped.
            for (int i = 0; i < 25; i++) {
                send(MemberActionPacket.requestSync());
            }
            send(MemberActionPacket.create(MemberAction.PROMOTE, friend.m_142081_()));
            assertEquals(BaseRole.MEMBER, base.getRole(friend.m_142081_()));
        } finally {
            Bases.closeScreen();
            ServerKeyState.setStatus(false, 0);
            Bases.remove(host, owner);
            host.leave("B3b");
            host.leave("B3a");
        }
    }

    private static void send(MemberActionPacket packet) {
        NetworkChannel2.PLAY.getSimpleChannel().sendToServer(packet);
    }

    // The player's right-click on the block's top face, as the game posts it. True when cancelled.
    private static boolean rightClick(ServerPlayer player, BlockPos pos) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
    }

    // As the game does when a player breaks a block; the licence check gates break protection. True when cancelled.
    private static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        // The status is turned on only for this post and turned off again even if it throws. The
        // rest of this test runs with it off.
        ServerKeyState.setStatus(true, 1);
        try {
            return MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.f_19853_, pos, player));
        } finally {
            ServerKeyState.setStatus(false, 0);
        }
    }
}
