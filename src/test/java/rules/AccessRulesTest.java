/*
 * Checks access rules. Three tests need no server: the role tables, a BaseLandOwner built in
 * memory, and the digest. Two join a player on the shared test host. One compares the op-aware
 * node check with the op-blind one, and the other drives the rate limiter. Each of these removes
 * its player in finally, and the limiter test also clears its counters there.
 */
package rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.UUID;

import base.BaseLandOwner;
import base.BasePermission;
import base.BaseRole;
import com.lorvolia.mod.util.TokenDecoder;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import network.RateLimiter;
import org.junit.jupiter.api.Test;
import permissions.PermissionNodes;
import testsupport.TestHost;

// Who may do what: base roles and permissions, the owner's rules, permission nodes, the rate limiter, the licence digest.
class AccessRulesTest {

    @Test
    void eachRoleHoldsExactlyItsPermissions() {
        // The expected tables: member has six permissions, trusted adds four, and admin has every
        // permission except transfer and break. The loop checks each table against hasPermission
        // for every enum value, so a new permission has to be placed in these sets.
        EnumSet<BasePermission> member = EnumSet.of(BasePermission.OPEN_BASE_SCREEN, BasePermission.ACCESS_CONTAINERS,
                BasePermission.IMPORT_BASE_STORAGE, BasePermission.IMPORT_SHIELD_STORAGE, BasePermission.PLACE_SLEEPING_BAG,
                BasePermission.REPAIR);
        EnumSet<BasePermission> trusted = EnumSet.copyOf(member);
        trusted.addAll(EnumSet.of(BasePermission.CONFIGURE_AUTO_CLOSE_DOOR, BasePermission.PLACE_BLUEPRINTS,
                BasePermission.UPGRADE, BasePermission.REMOVE_BASE_BLOCK));
        EnumSet<BasePermission> admin = EnumSet.complementOf(EnumSet.of(BasePermission.TRANSFER_OWNERSHIP, BasePermission.BREAK_BASE));
        for (BasePermission permission : BasePermission.values()) {
            assertEquals(member.contains(permission), BasePermission.hasPermission(BaseRole.MEMBER, permission), permission.name());
            assertEquals(trusted.contains(permission), BasePermission.hasPermission(BaseRole.TRUSTED, permission), permission.name());
            assertEquals(admin.contains(permission), BasePermission.hasPermission(BaseRole.ADMIN, permission), permission.name());
            assertTrue(BasePermission.hasPermission(BaseRole.OWNER, permission));
            // A null role holds no permission at all.
            assertFalse(BasePermission.hasPermission(null, permission));
        }
        // Ranks rise strictly from member to trusted to admin to owner.
        assertTrue(BaseRole.OWNER.getRank() > BaseRole.ADMIN.getRank() && BaseRole.ADMIN.getRank() > BaseRole.TRUSTED.getRank()
                && BaseRole.TRUSTED.getRank() > BaseRole.MEMBER.getRank());
    }

    @Test
    void ownerRulesOfABase() {
        UUID owner = UUID.randomUUID();
        UUID admin = UUID.randomUUID();
        UUID member = UUID.randomUUID();
        BaseLandOwner base = new BaseLandOwner(owner, new BlockPos(0, 64, 0), 18);
        assertFalse(base.setRole(owner, BaseRole.MEMBER), "the owner's role is fixed");
        assertFalse(base.setRole(member, BaseRole.OWNER), "no one is made owner by a role");
        assertTrue(base.setRole(member, BaseRole.MEMBER));
        // setRole returns true only when the role actually changes.
        assertFalse(base.setRole(member, BaseRole.MEMBER), "no change, no report");
        // The member holds only the member role, so the transfer fails. Once admin is given the
        // admin role, the same kind of call succeeds.
        assertFalse(base.transferOwnership(owner, member), "only an admin can take the base");
        assertTrue(base.setRole(admin, BaseRole.ADMIN));
        assertTrue(base.transferOwnership(owner, admin));
        assertEquals(BaseRole.OWNER, base.getRole(admin));
        assertEquals(BaseRole.ADMIN, base.getRole(owner), "the old owner stays as admin");
        assertFalse(base.removePlayer(admin), "the owner cannot be removed");
        assertTrue(base.removePlayer(member));
        assertNull(base.getRole(member));
        assertFalse(base.hasPermission(member, BasePermission.OPEN_BASE_SCREEN));
    }

    @Test
    void opsPassNodesOnlyWhereOpsCount() {
        Host host = TestHost.get();
        ServerPlayer player = host.join("RulesOp");
        try {
            host.op("RulesOp"); // a player without the node is refused: S4
            // An op passes hasPermission without holding VAULT_ROWS_6, while hasPermissionNoOp
            // ignores op status and refuses.
            assertTrue(PermissionNodes.hasPermission(player, PermissionNodes.VAULT_ROWS_6));
            assertFalse(PermissionNodes.hasPermissionNoOp(player, PermissionNodes.VAULT_ROWS_6));
        } finally {
            host.leave("RulesOp");
        }
    }

    @Test
    void rateLimiterCountsPerActionUntilTheWindowEnds() {
        Host host = TestHost.get();
        ServerPlayer player = host.join("RulesRate");
        try {
            // Three calls reach the limit of 3 within a 60 000 ms window, so the fourth call is
            // refused.
            for (int i = 0; i < 3; i++) {
                assertTrue(RateLimiter.tryAcquire(player, "sort", 3, 60_000));
            }
            assertFalse(RateLimiter.tryAcquire(player, "sort", 3, 60_000), "the fourth in the window");
            assertTrue(RateLimiter.tryAcquire(player, "member", 3, 60_000), "actions count apart");
            // A 0 ms window has already ended, so the count restarts with this call as the first.
            // Two more calls bring it back to 3, and the next is refused.
            assertTrue(RateLimiter.tryAcquire(player, "sort", 3, 0), "an ended window starts anew");
            for (int i = 0; i < 2; i++) {
                assertTrue(RateLimiter.tryAcquire(player, "sort", 3, 60_000));
            }
            assertFalse(RateLimiter.tryAcquire(player, "sort", 3, 60_000));
            // clearPlayer drops this player's counters for every action, so the next call is
            // allowed again.
            RateLimiter.clearPlayer(player.m_142081_());
            assertTrue(RateLimiter.tryAcquire(player, "sort", 3, 60_000));
        } finally {
            // Cleared again so the counters cannot reach a later test that joins the same name.
            RateLimiter.clearPlayer(player.m_142081_());
            host.leave("RulesRate");
        }
    }

    @Test
    void licenceDigestIsLowercaseSha256() {
        // The refusal of a wrong key is S2's; here the digest compared with the fragments: SHA-256 in lowercase hex (the "abc" test vector).
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", TokenDecoder.decode("abc"));
    }
}
