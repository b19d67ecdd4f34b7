/*
 * Checks a raid from start to finish on a single unshielded base. A C4 charge lowers the raid
 * health of the center and of a stone wall beside it, but the wall stays standing, and the blast
 * starts a siege that the owner is told about. Each state change is forced by rewriting a deadline
 * in the center's saved tag and then ticking to the center's maintenance slot. The siege moves to
 * recovering and then to secure. Once the owner has been offline longer than the protection delay,
 * raid health is multiplied, and it returns when they rejoin.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blocks.BlockRegistry;
import addons.core.OfflineProtectionData;
import grenade.C4Entity;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import raid.damage.RaidBalance;
import testsupport.Bases;
import testsupport.TestHost;

// B8: a C4 blast damages an unshielded base and starts a siege; siege -> recovering -> secure; offline protection raises raid HP.
class B8RaidDamageTest {
    private final Host host = TestHost.get();

    @Test
    void blastSiegeRecoveryAndOfflineProtection() {
        ServerPlayer owner = host.join("B8a");
        ServerPlayer raider = host.join("B8b");
        BaseSite site = new BaseSite(host, owner, new BlockPos(8000, 64, 8000));
        try {
            // The shield deadline is put one millisecond in the past, and the tick lets the center
            // act on it, so the blast is not absorbed.
            site.reload(tag -> tag.m_128356_("ShieldExpiresAtMillis", System.currentTimeMillis() - 1));
            site.tick();
            // The wall is two blocks east of the center, which leaves one block between them for
            // the charge.
            BlockPos wall = site.pos.m_142082_(2, 0, 0);
            Bases.place(owner, wall, BlockRegistry.stoneBlock.get().m_49966_());
            // Both full values are read before the blast so that each later assertion can compare
            // against them.
            double full = site.center.getRaidHealth(site.pos);
            double wallFull = site.center.getRaidHealth(wall);

            C4Entity c4 = new C4Entity(raider, site.level);
            // The charge sits in the middle of the block between the center and the wall, so both
            // are within reach of the blast.
            c4.m_6034_(site.pos.m_123341_() + 1.5, site.pos.m_123342_(), site.pos.m_123343_() + 0.5);
            site.level.m_7967_(c4);
            c4.detonateNow();
            assertTrue(site.center.getRaidHealth(site.pos) < full, "the blast hurts the center");
            assertTrue(site.center.getRaidHealth(wall) < wallFull, "and the base block next to it");
            assertEquals(BlockRegistry.stoneBlock.get(), site.level.m_8055_(wall).m_60734_(), "which vanilla does not break");
            assertTrue(site.center.isSiege());
            assertTrue(host.told("B8a").contains("Your base is under siege!"), host.told("B8a").toString());

            long now = System.currentTimeMillis();
            // Only the siege deadline is moved into the past, so a single maintenance tick should
            // end the siege and start recovery.
            site.reload(tag -> tag.m_128356_("SiegeUntilMillis", now - 1));
            site.tick();
            assertFalse(site.center.isSiege());
            assertTrue(site.center.isRecovering());
            // With a protection delay D, the recovery end lies D plus 60 seconds before now, so
            // recovery is over by a wide margin.
            site.reload(tag -> tag.m_128356_("RecoveringUntilMillis", now - RaidBalance.offlineRaidProtectionDelay() - 60_000));
            site.tick();
            assertFalse(site.center.isRecovering(), "secure");

            double hurt = site.center.getRaidHealth(site.pos);
            // The owner is made to leave first, so that no member of the base is online when
            // protection is checked.
            host.leave("B8a");
            // The last member logged out longer ago than the protection delay.
            OfflineProtectionData.get(host.server()).setOfflineSince(site.center.getBaseId(), now - RaidBalance.offlineRaidProtectionDelay() - 1000);
            site.tick();
            assertEquals(hurt * RaidBalance.offlineRaidProtectionHpMultiplier(), site.center.getRaidHealth(site.pos), 0.01); // the center decays a little with wall time
            host.join("B8a");
            assertEquals(hurt, site.center.getRaidHealth(site.pos), 0.01); // the center decays a little with wall time
        } finally {
            // Cleanup runs even when an assertion fails, so the next test starts on empty
            // coordinates: the center and the wall position are removed, then both players leave.
            site.remove();
            site.level.m_46597_(site.pos.m_142082_(2, 0, 0), Blocks.f_50016_.m_49966_());
            host.leave("B8b");
            host.leave("B8a");
        }
    }
}
