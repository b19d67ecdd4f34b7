/*
 * Covers base building with blueprints: a sleeping bag, mail boxes, wood chests and what happens
 * around them. Each test claims or builds a base, places blocks with Bases.use followed by
 * Bases.complete, and checks the block states, the base center's tracking, the client's lists and
 * the player's messages. Respawning creates a new server player, so the first test fetches the
 * player again, and its cleanup uses that new object. A restart test checks that chest contents
 * survive a reload, and a menu test checks that an open chest closes by distance and when broken.
 * Every test resets the shared server status and clears its blocks in finally.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.base2.BaseCenterBlockEntity;
import base.BaseLandOwner;
import base.screen.SleepingBagScreen;
import blocks.BlockRegistry;
import blocks.ChestBlock;
import clienthooks.BedEntryRegistry;
import clienthooks.FlagState;
import corpse.CorpseEntity;
import host.Host;
import item.ModItems2;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import network2.SleepingBagSyncPacket;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// U4: a sleeping bag built in the player's base is tracked by its base center, listed on the client, chosen on the death
// screen, and the respawn lands on it; the player's one mail box is registered on placement; two wood chests built side by
// side pair (the wood chest opens and sorts in U6); a wood chest keeps its items over a restart, and its menu closes once
// its user walks away or it is broken.
class U4SleepingBagTest {
    private final Host host = TestHost.get();

    @Test
    void bagBuiltInTheBaseIsListedAndRespawnedAt() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = host.join("U4");
        ServerLevel level = host.overworld();
        BlockPos ground = new BlockPos(1403, 64, 1403);
        try {
            // The client-side checks below (bag list, death screen, flag) are only meaningful when
            // this player is the one the test client runs as.
            assertSame(player, host.client());
            BaseSite site = new BaseSite(host, player, new BlockPos(1400, 65, 1400));
            // Stone is placed at the clicked block and one block south, so both halves of the bag
            // have ground under them.
            level.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
            level.m_7731_(ground.m_142082_(0, 0, 1), Blocks.f_50069_.m_49966_(), 3);
            player.m_6034_(1403.5, 65, 1401.5);
            Bases.use(player, ModItems2.blueprintSleepingBag.get(), ground);
            Bases.complete(player);
            assertTrue(level.m_8055_(ground.m_7494_()).m_60713_(BlockRegistry.sleepingBag.get()));
            // The bag's facing property must equal the direction the player faces when building.
            assertEquals(player.m_6350_(), level.m_8055_(ground.m_7494_()).m_61143_(BedBlock.f_54117_), "the bag faces the player's way");
            assertTrue(site.center.hasWipeHitPoints(ground.m_7494_()), "the base center tracks the bag for raids");

            // The list is read from the client registry, so it checks what was sent to the client,
            // not only the server's record.
            List<SleepingBagSyncPacket.ClientEntry> listed = BedEntryRegistry.getEntries();
            assertEquals(1, listed.size());
            assertEquals(ground.m_7494_(), listed.get(0).pos());

            // The player dies, picks the bag on the death screen and clicks Respawn.
            player.m_6469_(DamageSource.f_19318_, 1000.0F);
            SleepingBagScreen picker = new SleepingBagScreen(null);
            Minecraft.m_91087_().m_91152_(picker);
            // A single click at half the width and a quarter of the height plus 49 is what picks
            // the listed bag and respawns; changing the screen layout moves this point.
            picker.m_6375_(picker.f_96543_ / 2, picker.f_96544_ / 4 + 49, 0);
            // The player is fetched again by name, because respawning replaces the server player
            // object.
            player = host.player("U4");
            assertSame(player, host.client());
            // Only x and z are compared with the bag's column (1403, 1403); the respawn height is
            // not checked.
            assertEquals(1403, player.m_142538_().m_123341_());
            assertEquals(1403, player.m_142538_().m_123343_());
            assertTrue(BedEntryRegistry.getEntries().get(0).cooldownUntilMillis() > System.currentTimeMillis(), "the bag cools down");

            // A mail box placed by hand in the base is registered as the owner's one mail box and the client is told.
            BlockState mailBox = BlockRegistry.mailBoxStrippedOak.get().m_49966_();
            BlockPos first = new BlockPos(1398, 65, 1403);
            // Bases.place returns true when the placement is refused, so false here means the
            // first mail box was accepted.
            assertFalse(Bases.place(player, first, mailBox));
            assertTrue(FlagState.isFlag());
            // Two blocks further south (z + 2) is still inside the same base, so the only reason
            // to refuse is the one-mail-box limit.
            assertTrue(Bases.place(player, first.m_142082_(0, 0, 2), mailBox), "a second one is refused");

            BlockPos chest = new BlockPos(1398, 65, 1398);
            // Each chest is built with a blueprint on its own stone block, the second one a block
            // east of the first.
            for (BlockPos pos : List.of(chest, chest.m_142082_(1, 0, 0))) {
                level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
                Bases.use(player, ModItems2.blueprintChest.get(), pos.m_7495_());
                Bases.complete(player);
            }
            ChestType paired = level.m_8055_(chest).m_61143_(ChestBlock.TYPE);
            assertNotEquals(ChestType.SINGLE, paired, "the first chest joined the second");
            // The chest type of the second must be the opposite of the first (left against right),
            // which shows the two formed one double chest.
            assertEquals(paired.m_61486_(), level.m_8055_(chest.m_142082_(1, 0, 0)).m_61143_(ChestBlock.TYPE));
        } finally {
            // Dying left a corpse next to the bag; every corpse within 4 blocks of the ground is
            // discarded so none carries over to later tests.
            level.m_6443_(CorpseEntity.class, new AABB(ground).m_82400_(4), corpse -> true).forEach(Entity::m_146870_);
            // Uses the re-fetched player, because the original object was replaced at respawn.
            Bases.remove(host, player);
            host.leave("U4");
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void aMailBoxBuiltWithTheBlueprintIsTheOwnersOne() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = host.join("U4m");
        BlockPos ground = new BlockPos(-4400, 64, -4400);
        try {
            BaseLandOwner base = Bases.claim(host, player, ground);
            // Both build sites are three blocks north of the claimed ground, four blocks apart,
            // and inside the claim.
            BlockPos first = ground.m_142082_(2, 0, -3);
            BlockPos second = ground.m_142082_(-2, 0, -3);
            for (BlockPos pos : List.of(first, second)) {
                host.overworld().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            }
            Bases.use(player, ModItems2.blueprintCfmStrippedOakMailBox.get(), first);
            Bases.complete(player);
            assertTrue(host.overworld().m_8055_(first.m_7494_()).m_60713_(BlockRegistry.mailBoxStrippedOak.get()));
            assertTrue(((BaseCenterBlockEntity) host.overworld().m_7702_(base.getBlockPos())).hasWipeHitPoints(first.m_7494_()), "the base tracks it");

            // Messages are cleared first, so the list checked below holds only what the second
            // build produced.
            host.clearTold();
            Bases.use(player, ModItems2.blueprintCfmStrippedOakMailBox.get(), second);
            Bases.complete(player);
            // The position above the second site stays air: the build is refused rather than
            // placed and then removed.
            assertTrue(host.overworld().m_8055_(second.m_7494_()).m_60795_(), "a second one is refused");
            assertEquals(List.of("(action bar) You have reached the maximum number of mail boxes."), host.told("U4m"));
        } finally {
            Bases.remove(host, player);
            host.leave("U4m");
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void aBagWithNoRoomForItsHeadIsRefused() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = host.join("U4n");
        BlockPos ground = new BlockPos(-4600, 64, -4600);
        try {
            Bases.claim(host, player, ground);
            BlockPos clicked = ground.m_142082_(2, 0, -3);
            host.overworld().m_7731_(clicked, Blocks.f_50069_.m_49966_(), 3);
            // The bag's head goes the way the player faces; a block stands there.
            BlockPos head = clicked.m_7494_().m_142300_(player.m_6350_());
            host.overworld().m_7731_(head, Blocks.f_50069_.m_49966_(), 3);
            Bases.use(player, ModItems2.blueprintSleepingBag.get(), clicked);
            Bases.complete(player);
            // Air here means the build was refused outright; it was not turned to face a free
            // direction.
            assertTrue(host.overworld().m_8055_(clicked.m_7494_()).m_60795_(), "refused, not turned another way");
        } finally {
            Bases.remove(host, player);
            host.leave("U4n");
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void aWoodChestBesideASleepingBagKeepsItsItemsOverARestart() {
        ServerKeyState.setStatus(true, 1);
        // No player joins this test; the bag and the chest are placed directly, three blocks
        // apart.
        BlockPos bag = new BlockPos(-4800, 65, -4800);
        BlockPos chest = bag.m_142082_(3, 0, 0);
        try {
            host.overworld().m_7731_(bag, BlockRegistry.sleepingBag.get().m_49966_(), 3);
            host.overworld().m_7731_(chest, BlockRegistry.woodChest.get().m_49966_(), 3);
            ((Container) host.overworld().m_7702_(chest)).m_6836_(5, new ItemStack(ModItems2.metal.get(), 3));
            // Failures are cleared before the restart, so the empty list below reflects only the
            // reload.
            host.clearFailures();
            host.restart();
            assertEquals(List.of(), host.failures(), "the whole world loads, the bag's chunk too");
            // The block entity is fetched again after the restart, because the one from before
            // belongs to the old world.
            ItemStack kept = ((Container) host.overworld().m_7702_(chest)).m_8020_(5);
            assertTrue(kept.m_150930_(ModItems2.metal.get()) && kept.m_41613_() == 3);
        } finally {
            // The instanceof check covers a failure before the chest was placed; the chest is
            // emptied before it is set to air.
            if (host.overworld().m_7702_(chest) instanceof Container container) {
                container.m_6211_();
            }
            host.overworld().m_7731_(bag, Blocks.f_50016_.m_49966_(), 3);
            host.overworld().m_7731_(chest, Blocks.f_50016_.m_49966_(), 3);
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void anOpenWoodChestClosesWhenItsUserWalksAwayOrItIsBroken() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = host.join("U4c");
        ServerLevel level = host.overworld();
        BlockPos pos = new BlockPos(-4900, 65, -4800);
        BlockState chest = BlockRegistry.woodChest.get().m_49966_();
        // Teleports the player next to the chest, clicks it and runs one tick so the menu reaches
        // the client, then checks the server's and the client's menus.
        Runnable open = () -> {
            player.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 1.5);
            chest.m_60734_().m_6227_(chest, level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
            host.tick(1);
            assertInstanceOf(ChestMenu.class, player.f_36096_, "open while near");
            assertEquals(3, Minecraft.m_91087_().f_91074_.f_36096_.m_38853_(5).m_7993_().m_41613_(), "the client's menu shows the chest's item");
        };
        try {
            assertSame(player, host.client());
            level.m_7731_(pos, chest, 3);
            ((Container) level.m_7702_(pos)).m_6836_(5, new ItemStack(ModItems2.metal.get(), 3));
            open.run();
            // 9.5 puts the player 9 blocks east of the chest's center, more than the 8 the check
            // allows.
            player.m_6021_(pos.m_123341_() + 9.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            host.tick(1);
            // With no container open, the open menu is the player's own inventory menu, so
            // identity with it means the chest menu was closed.
            assertSame(player.f_36095_, player.f_36096_, "closed more than 8 blocks away");
            open.run();
            // The block is destroyed without drops, so only the closing of the menu is checked
            // afterwards.
            level.m_7471_(pos, false);
            host.tick(1);
            assertSame(player.f_36095_, player.f_36096_, "closed once broken");
        } finally {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            host.leave("U4c");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
