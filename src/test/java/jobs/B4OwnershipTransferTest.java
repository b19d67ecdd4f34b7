/*
 * Checks the two-step owner hand-over. The owner claims a base, adds B4b and promotes it to ADMIN,
 * then sends the start and, after a real wait, the completion of promote-to-owner. The admin must
 * be the host's client player, which is checked first, because the offer appears on that client's
 * screen. Clicking Accept closes the screen, and the base, the access lookup and the center block
 * entity must all name the admin as owner.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import app.base2.BaseCenterBlockEntity;
import base.BaseAccess;
import base.BaseLandOwner;
import base.BaseRole;
import base.screen.BaseTransferScreen;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import network2.MemberActionPacket;
import network2.MemberActionPacket.MemberAction;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// B4: the owner holds "promote to owner" on an admin; the admin's client shows the offer and accepting hands the base over.
class B4OwnershipTransferTest {
    @Test
    void heldPromotionOffersTheBaseAndAcceptingTransfersIt() throws InterruptedException {
        // Enables the licence status that gates base features; the finally block resets it.
        ServerKeyState.setStatus(true, 1);
        Host host = TestHost.get();
        ServerPlayer admin = host.join("B4b");
        ServerPlayer owner = host.join("B4a");
        BlockPos ground = new BlockPos(-3400, 64, -3400);
        try {
            assertEquals(admin, host.client());
            BaseLandOwner base = Bases.claim(host, owner, ground);
            Bases.useCenter(owner, base);
            Bases.memberAction(owner, MemberActionPacket.addMember("B4b"));
            UUID adminId = admin.m_142081_();
            // Two promotions are needed: the first makes a member TRUSTED, the second makes it
            // ADMIN.
            Bases.memberAction(owner, MemberActionPacket.create(MemberAction.PROMOTE, adminId));
            Bases.memberAction(owner, MemberActionPacket.create(MemberAction.PROMOTE, adminId));
            assertEquals(BaseRole.ADMIN, base.getRole(adminId));

            // The button is held 10 s (the server accepts from 9 s).
            Bases.memberAction(owner, MemberActionPacket.create(MemberAction.START_PROMOTE_OWNER, base.getId(), owner.m_142081_(), adminId));
            // A real 9.1 s wait, just past the 9 s the server accepts, so the completion is not
            // rejected as too early.
            Thread.sleep(9_100);
            Bases.memberAction(owner, MemberActionPacket.create(MemberAction.COMPLETE_PROMOTE_OWNER, base.getId(), owner.m_142081_(), adminId));

            Screen screen = Minecraft.m_91087_().f_91080_;
            assertInstanceOf(BaseTransferScreen.class, screen);
            // Accept sits 55 left of and 28 below the screen's centre; on a 320 by 240 screen that
            // is (105, 148).
            screen.m_6375_(screen.f_96543_ / 2.0 - 55, screen.f_96544_ / 2.0 + 28, 0); // "Accept"
            assertNull(Minecraft.m_91087_().f_91080_);

            assertTrue(base.isOwner(adminId));
            assertEquals(base.getId(), BaseAccess.findBase(host.server(), adminId).orElseThrow().getId());
            BaseCenterBlockEntity center = (BaseCenterBlockEntity) host.overworld().m_7702_(base.getBlockPos());
            // The center block entity's stored owner must follow the transfer too, not only the
            // base record.
            assertEquals(adminId, center.getOwnerId().getId());
        } finally {
            // Both players' bases are removed, since after the transfer the base belongs to the
            // admin.
            Bases.remove(host, admin);
            Bases.remove(host, owner);
            host.leave("B4a");
            host.leave("B4b");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
