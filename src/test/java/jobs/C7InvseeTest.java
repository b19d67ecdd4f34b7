/*
 * Tests /invsee on a target that is online, offline, and looked up by name after a restart. The
 * in-process client plays the viewer, and it sends backpack clicks as EquipmentSlotClickPacket
 * messages. The first test gives the target a backpack with metal in slot 4 and chalk in the
 * inventory. It opens the online view and the storage view, then lets the target leave. Next it
 * edits the offline views, closes the client screen, rejoins the target to read back the saved
 * changes, and restarts the host. The second test checks that logging in and logging out each
 * close an open storage view.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.GenericMenu;
import com.craftingdead.core.world.item.ModItems;
import com.craftingdead.core.world.item.equipment.Equipment;
import host.Host;
import item.ModItems2;
import menu.MenuRegistry;
import menu.OfflinePlayers;
import menu.TargetEquipmentMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import network.NetworkChannel2;
import network2.EquipmentSlotClickPacket;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C7: /invsee <player> opens the equipment view of an online player (closed at the next tick once they leave), and of an
// offline one from the data saved when they left; a backpack click opens its storage (closed when its target logs in or
// out); clicks in the offline views move items, saved to the offline player's file when the client closes the view; after
// a restart /invsee still finds the player by name.
class C7InvseeTest {
    private final Host host = TestHost.get();

    @Test
    void opensOnlineAndOfflineEquipmentViews() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer viewer = host.join("C7a");
        ServerPlayer target = host.join("C7b");
        try {
            // Packets sent through the simple channel come from the in-process client, so the
            // viewer must be the player that client plays.
            assertSame(viewer, host.client());
            host.op("C7a");
            ItemStack backpack = new ItemStack(ModItems.MEDIUM_BLUE_BACKPACK.get());
            ItemStack metal = new ItemStack(ModItems2.metal.get(), 3);
            ((IItemHandlerModifiable) storage(backpack)).setStackInSlot(4, metal);
            PlayerExtension.getOrThrow(target).setItemInSlot(Equipment.Slot.BACKPACK, backpack);
            target.m_150109_().m_36054_(new ItemStack(ModItems2.chalk.get()));
            host.run("C7a", "/invsee C7b");
            TargetEquipmentMenu online = assertInstanceOf(TargetEquipmentMenu.class, viewer.f_36096_);
            assertSame(MenuRegistry.invseeMenu.get(), online.m_6772_());
            assertSame(target, online.getPlayer().entity());

            // Sent the way the client sends a click on the backpack slot; the server answers by
            // opening the storage menu checked next.
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new EquipmentSlotClickPacket(target.m_142081_(), Equipment.Slot.BACKPACK));
            GenericMenu storage = assertInstanceOf(GenericMenu.class, viewer.f_36096_);
            assertSame(MenuRegistry.invseeStorageMenu.get(), storage.m_6772_());
            assertSame(metal, storage.m_38853_(4).m_7993_());
            // Reopens the equipment view, so the view that has to close when C7b leaves is the
            // online TargetEquipmentMenu.
            host.run("C7a", "/invsee C7b");
            host.leave("C7b");
            // A tick must pass before the check, because an online view closes at the next tick.
            // The viewer's open menu is then expected to be f_36095_ again.
            host.tick(1);
            assertSame(viewer.f_36095_, viewer.f_36096_, "the view of the online target closed when it left");

            host.run("C7a", "/invsee C7b");
            TargetEquipmentMenu offline = assertInstanceOf(TargetEquipmentMenu.class, viewer.f_36096_);
            // The offline view's entity must be the same copy that OfflinePlayers holds loaded for
            // the target's UUID.
            assertSame(OfflinePlayers.getLoadedPlayer(target.m_142081_()), offline.getPlayer().entity());
            assertTrue(offline.m_38853_(6).m_7993_().m_150930_(ModItems2.chalk.get()), "read from the player file saved on leave");
            // The viewer picks the chalk up and puts it down in the target's next inventory slot.
            offline.m_150399_(6, 0, ClickType.PICKUP, viewer);
            // The chalk is put into menu slot 7. The rejoin check below then reads it from the
            // target's inventory slot 1.
            offline.m_150399_(7, 0, ClickType.PICKUP, viewer);
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new EquipmentSlotClickPacket(target.m_142081_(), Equipment.Slot.BACKPACK));
            // A quick move on slot 4 of the reopened offline storage takes the metal into the
            // viewer's own inventory, which holds() checks.
            assertInstanceOf(GenericMenu.class, viewer.f_36096_).m_150399_(4, 0, ClickType.QUICK_MOVE, viewer);
            assertTrue(holds(viewer, ModItems2.metal.get()));
            // The viewer's client closes the storage screen with Escape.
            Minecraft.m_91087_().f_91080_.m_7933_(256, 0, 0);
            // Joining again loads C7b from its player file, so the checks below only pass if
            // closing the screen wrote both changes.
            ServerPlayer rejoined = host.join("C7b");
            assertTrue(rejoined.m_150109_().m_8020_(1).m_150930_(ModItems2.chalk.get()), "the move was saved to the offline player's file");
            assertTrue(storage(PlayerExtension.getOrThrow(rejoined).getItemInSlot(Equipment.Slot.BACKPACK)).getStackInSlot(4).m_41619_(),
                    "the item taken from the offline backpack is gone from it: saved when the view closed");

            // Names are kept in usercache.json: after a restart /invsee still finds the player who left before it.
            host.leave("C7b");
            host.restart();
            // Each restart is followed by turning the key state on again, just as at the start of
            // the test.
            ServerKeyState.setStatus(true, 1);
            viewer = host.join("C7a");
            host.op("C7a");
            host.run("C7a", "/invsee C7b");
            // The command now only has the name to go on, so the view's target UUID is compared
            // with the one from before the restart.
            assertEquals(target.m_142081_(), assertInstanceOf(TargetEquipmentMenu.class, viewer.f_36096_).getTargetUuid());
            assertEquals(List.of(), host.failures());
        } finally {
            // Drops any offline copy of the target that OfflinePlayers still holds, including when
            // the test fails part way.
            OfflinePlayers.unloadOfflinePlayer(host.server(), target.m_142081_());
            host.leave("C7a");
            // The target may or may not be online when a failure reaches this point, so leave is
            // only called if it is present.
            if (host.player("C7b") != null) {
                host.leave("C7b");
            }
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void aTargetLoggingInOrOutClosesAViewersStorageViewOfThem() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer viewer = host.join("C7c");
        ServerPlayer target = host.join("C7d");
        try {
            host.op("C7c");
            PlayerExtension.getOrThrow(target).setItemInSlot(Equipment.Slot.BACKPACK, new ItemStack(ModItems.MEDIUM_BLUE_BACKPACK.get()));
            // The target leaves first, so the first storage view is opened on the offline copy.
            host.leave("C7d");
            host.run("C7c", "/invsee C7d");
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new EquipmentSlotClickPacket(target.m_142081_(), Equipment.Slot.BACKPACK));
            assertInstanceOf(GenericMenu.class, viewer.f_36096_);
            // No tick is run before this check, unlike the logout case below: logging in closes
            // the offline copy's view at once.
            host.join("C7d");
            assertSame(viewer.f_36095_, viewer.f_36096_, "the view of the offline copy closed");
            host.run("C7c", "/invsee C7d");
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new EquipmentSlotClickPacket(target.m_142081_(), Equipment.Slot.BACKPACK));
            assertInstanceOf(GenericMenu.class, viewer.f_36096_);
            host.leave("C7d");
            host.tick(1);
            assertSame(viewer.f_36095_, viewer.f_36096_, "the view of the online target closed when it left");
        } finally {
            host.leave("C7c");
            if (host.player("C7d") != null) {
                host.leave("C7d");
            }
            ServerKeyState.setStatus(false, 0);
        }
    }

    /**
     * Resolves the stack's item-handler capability; orElseThrow fails the test if the stack has
     * none.
     */
    private static IItemHandler storage(ItemStack stack) {
        return stack.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY).resolve().orElseThrow();
    }

    /**
     * Matches the item against every stack in f_35974_ of the player's inventory, returning true
     * as soon as one matches.
     */
    private static boolean holds(Player player, Item item) {
        return player.m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_150930_(item));
    }
}
