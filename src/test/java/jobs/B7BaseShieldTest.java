/*
 * Checks the shield life cycle. A new base starts with the beginner shield, which is forced to
 * expire and must fire one expiry event for its center. A premium and a normal shield are
 * imported, and each shield packet raises one shield at a time, premium first. A second press
 * while a shield runs changes nothing. After the premium expires, the normal one runs, and the two
 * activations have spent three weekly points.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import base.BaseTier;
import com.lorvolia.mod.api.event.base.BaseShieldExpiredEvent;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import network.NetworkChannel2;
import network2.BaseShieldPacket;
import network2.StorageTransferPacket;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// B7: shields moved into shield storage are raised from the base screen (premium first, weekly points spent) and expire.
class B7BaseShieldTest {
    /**
     * Filled by the listener registered in the static block and never cleared here, so the
     * single-entry check expects this test's first expiry to be the only one recorded.
     */
    private static final List<BlockPos> expired = new ArrayList<>();
    private final Host host = TestHost.get();

    static {
        // Registered once per class load on the global bus; it records the base center position of
        // each expired shield.
        MinecraftForge.EVENT_BUS.addListener((BaseShieldExpiredEvent event) -> expired.add(event.getBaseCenterPos()));
    }

    @Test
    void shieldsRunFromStorageAndExpire() {
        ServerPlayer owner = host.join("B7a");
        BaseSite site = new BaseSite(host, owner, new BlockPos(7000, 64, 7000));
        try {
            assertEquals(BaseTier.BEGINNER, site.center.getActiveShieldType(), "a new base gets the beginner shield");
            expire(site);
            assertFalse(site.center.isShieldActive());
            // Exactly one expiry event, for this site's center.
            assertEquals(List.of(site.pos), expired);

            // Premium in slot 0 and normal in slot 1; both go into shield storage with the import
            // that follows.
            owner.m_150109_().m_6836_(0, new ItemStack(ModItems2.baseShieldPremium.get()));
            owner.m_150109_().m_6836_(1, new ItemStack(ModItems2.baseShieldNormal.get()));
            site.open(owner);
            send(new StorageTransferPacket(StorageTransferPacket.TransferType.IMPORT, StorageTransferPacket.StorageType.SHIELD));

            // Weekly points are recorded before any activation, so the later check can count what
            // the two activations cost.
            int points = site.center.getRemainingShieldActivations();
            send(new BaseShieldPacket());
            assertTrue(site.center.isShieldActive());
            assertEquals(BaseTier.PREMIUM, site.center.getActiveShieldType());
            send(new BaseShieldPacket());
            // The normal shield stays in storage (count still 1) because the premium one is
            // running.
            assertEquals(1, site.center.getShieldStorageNormalShields(), "no second shield while one runs");

            expire(site);
            send(new BaseShieldPacket());
            assertEquals(BaseTier.NORMAL, site.center.getActiveShieldType());
            // The premium and normal activations together spent 3 points.
            assertEquals(points - 3, site.center.getRemainingShieldActivations());
            assertEquals(0, site.center.getShieldStorageBaseShields());
        } finally {
            site.remove();
            host.leave("B7a");
        }
    }

    private static void send(Object packet) {
        NetworkChannel2.PLAY.getSimpleChannel().sendToServer(packet);
    }

    // The shield's end passes while the chunk is unloaded; the next tick ends it.
    private static void expire(BaseSite site) {
        // The expiry is set 1 ms in the past while the chunk is reloaded, so the tick that follows
        // ends the shield.
        site.reload(tag -> tag.m_128356_("ShieldExpiresAtMillis", System.currentTimeMillis() - 1));
        site.tick();
    }
}
