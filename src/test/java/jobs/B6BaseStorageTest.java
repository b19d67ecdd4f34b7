/*
 * Checks moving items between a player's inventory and the base center's storage through transfer
 * packets. The owner's 10 split logs go into base storage and its 2 normal shields go into shield
 * storage, leaving none of either in the inventory. A member with the base screen open then tries
 * to export and is refused, and the owner's export returns the 10 logs. Packets sent on the
 * channel act as the owner, which is why the member's attempt is handed to the handler directly.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import app.base2.BaseCenterBlockEntity;
import base.BaseLandOwner;
import host.Host;
import item.ModItems2;
import menu.BaseMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import network.NetworkChannel2;
import network2.MemberActionPacket;
import network2.StorageTransferPacket;
import network2.StorageTransferPacket.StorageType;
import network2.StorageTransferPacket.TransferType;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// B6: from the base screen, repair resources and shields move into the base center's storage and back; a member may not export.
class B6BaseStorageTest {
    @Test
    void importAndExportMoveItemsBetweenInventoryAndBaseStorage() {
        ServerKeyState.setStatus(true, 1);
        Host host = TestHost.get();
        ServerPlayer owner = host.join("B6a");
        ServerPlayer member = host.join("B6b");
        BlockPos ground = new BlockPos(-3600, 64, -3600);
        try {
            BaseLandOwner base = Bases.claim(host, owner, ground);
            BaseCenterBlockEntity center = (BaseCenterBlockEntity) host.overworld().m_7702_(base.getBlockPos());
            // Stocks exactly 10 split logs and 2 normal shields, the numbers the import checks
            // expect.
            owner.m_150109_().m_36054_(new ItemStack(ModItems2.splitLog.get(), 10));
            owner.m_150109_().m_36054_(new ItemStack(ModItems2.baseShieldNormal.get(), 2));
            Bases.useCenter(owner, base);

            // BASE imports the repair resources and SHIELD imports the shields, so both stacks
            // leave the inventory completely.
            send(new StorageTransferPacket(TransferType.IMPORT, StorageType.BASE));
            send(new StorageTransferPacket(TransferType.IMPORT, StorageType.SHIELD));
            assertEquals(10, center.getBaseStorageResources().getSplitLogs());
            assertEquals(2, center.getShieldStorageNormalShields());
            assertEquals(0, count(owner, ModItems2.splitLog.get()));
            assertEquals(0, count(owner, ModItems2.baseShieldNormal.get()));

            // A member (no export permission) is refused.
            Bases.memberAction(owner, MemberActionPacket.addMember("B6b"));
            // Places the member 2.5 blocks from the ground corner before using the center, which
            // must open the base menu for the export attempt.
            member.m_6021_(ground.m_123341_() + 2.5, ground.m_123342_() + 1, ground.m_123343_());
            Bases.useCenter(member, base);
            assertInstanceOf(BaseMenu.class, member.f_36096_);
            // Calls the handler with a context whose sender is the member, because sendToServer
            // acts as the owner (its export below lands in the owner's inventory).
            StorageTransferPacket.handle(new StorageTransferPacket(TransferType.EXPORT, StorageType.BASE),
                    () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, member));
            // Still 10: the member's export was refused and nothing left storage.
            assertEquals(10, center.getBaseStorageResources().getSplitLogs());

            send(new StorageTransferPacket(TransferType.EXPORT, StorageType.BASE));
            assertEquals(0, center.getBaseStorageResources().getSplitLogs());
            // All 10 logs come back to the owner's inventory, and storage ends at 0.
            assertEquals(10, count(owner, ModItems2.splitLog.get()));
        } finally {
            Bases.closeScreen();
            Bases.remove(host, owner);
            host.leave("B6b");
            host.leave("B6a");
            ServerKeyState.setStatus(false, 0);
        }
    }

    private static void send(StorageTransferPacket packet) {
        NetworkChannel2.PLAY.getSimpleChannel().sendToServer(packet);
    }

    private static int count(ServerPlayer player, Item item) {
        // Sums the stack sizes of every matching stack in that inventory list; two stacks of 6 and
        // 4 count as 10.
        return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }
}
