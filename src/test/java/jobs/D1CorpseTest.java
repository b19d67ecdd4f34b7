/*
 * Follows a corpse from its owner's death to its removal. The victim gets items in slots 10 and 11
 * and is killed by a large hit. The test finds the single corpse nearby, restarts the host, and
 * finds the corpse again by UUID with the same stacks. A second player opens it, then the corpse
 * is killed, and CorpseDeathpointData holds one owner entry until the victim logs back in.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import addons.core.CorpseDeathpointData;
import corpse.CorpseEntity;
import corpse.Corpses;
import host.Host;
import menu.CorpseMenu;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import item.ModItems2;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// D1: a player hurt to death leaves a corpse holding the inventory, which the level keeps over a restart; another player
// loots it; its removal queues a death point for the offline owner.
class D1CorpseTest {
    private final Host host = TestHost.get();

    @Test
    void deathLeavesALootableCorpseAndItsDeathPointReachesTheOwner() {
        ServerPlayer victim = host.join("D1a");
        try {
            ServerKeyState.setStatus(true, 1);
            victim.m_150109_().m_6836_(10, new ItemStack(ModItems2.waterPump.get()));
            victim.m_150109_().m_6836_(11, new ItemStack(ModItems2.metal.get(), 7));
            // 1000 damage is far more than a player's health, so this one call kills the victim.
            victim.m_6469_(DamageSource.f_19318_, 1000.0F);
            assertTrue(victim.m_150109_().m_8020_(10).m_41619_(), "the inventory moved to the corpse");
            // Searches the victim's block box grown by 2 in each direction, filtered by m_6084_.
            // Exactly one corpse must be found.
            List<CorpseEntity> corpses = host.overworld().m_6443_(CorpseEntity.class, new AABB(victim.m_142538_()).m_82400_(2), Entity::m_6084_);
            assertEquals(1, corpses.size());
            CorpseEntity corpse = corpses.get(0);
            assertEquals(ModItems2.waterPump.get(), corpse.m_8020_(10).m_41720_());

            // The server stops (the owner leaves with it) and starts again: the level brings the corpse back, stacks and all.
            ItemStack pump = corpse.m_8020_(10);
            ItemStack metal = corpse.m_8020_(11);
            host.restart();
            ServerKeyState.setStatus(true, 1);
            // The old corpse reference belongs to the level from before the restart, so the corpse
            // is looked up again by UUID.
            corpse = assertInstanceOf(CorpseEntity.class, host.overworld().m_8791_(corpse.m_142081_()));
            assertTrue(ItemStack.m_41728_(pump, corpse.m_8020_(10)) && ItemStack.m_41728_(metal, corpse.m_8020_(11)));

            ServerPlayer looter = host.join("D1b");
            looter.m_36157_(corpse, InteractionHand.MAIN_HAND);
            assertInstanceOf(CorpseMenu.class, looter.f_36096_);

            Corpses.killCorpse(corpse);
            assertTrue(corpse.m_146910_());
            // Saving the deathpoint data into an empty tag exposes its queue. The 10 picks
            // compound entries in the Owners list.
            CompoundTag saved = CorpseDeathpointData.get(host.server()).m_7176_(new CompoundTag());
            assertEquals(1, saved.m_128437_("Owners", 10).size(), "queued for the offline owner");
            // Logging the owner in is the only step between the two counts, so the drop from 1 to
            // 0 comes from the login.
            host.join("D1a");
            saved = CorpseDeathpointData.get(host.server()).m_7176_(new CompoundTag());
            assertEquals(0, saved.m_128437_("Owners", 10).size(), "delivered at login");
        } finally {
            ServerKeyState.setStatus(false, 0);
            host.leave("D1b");
            host.leave("D1a");
        }
    }
}
