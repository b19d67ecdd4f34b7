/*
 * Tests /enderchest, /echest and /vault on the viewer's own storage, an online target's and an
 * offline target's. Items are written through the open server menu. Offline changes are checked by
 * reading the target's .dat file under the run directory. The vault test also reads the in-process
 * client's open menu to check that server changes reach it. Menus are closed between steps so each
 * command opens a new one.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.List;

import addons.core.StorageInventory;
import host.Host;
import item.ModItems2;
import menu.EnderChestMenu;
import menu.VaultMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C8: /enderchest, /echest [player]; C9: /vault [player]: own, online and offline (saved player file) storage, shown in the
// client's menu.
class C8C9EnderChestVaultTest {
    private final Host host = TestHost.get();

    @Test
    void enderChestOpensOwnOthersAndOfflineChests() throws Exception {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer viewer = host.join("C8a");
        ServerPlayer target = host.join("C8b");
        try {
            host.op("C8a");
            host.run("C8a", "/enderchest");
            assertEquals(6, assertInstanceOf(EnderChestMenu.class, viewer.f_36096_).getRows(), "operators hold enderchest.rows.6");
            viewer.m_6915_();

            host.run("C8a", "/echest C8b");
            // Writing slot 2 through the viewer's menu shows up in the target's own ender chest
            // slot 2, so the menu edits the live chest rather than a copy.
            assertInstanceOf(EnderChestMenu.class, viewer.f_36096_).getContainer().m_6836_(2, new ItemStack(ModItems2.waterPump.get()));
            assertSame(ModItems2.waterPump.get(), target.m_36327_().m_8020_(2).m_41720_());
            viewer.m_6915_();

            host.leave("C8b");
            host.run("C8a", "/echest C8b");
            EnderChestMenu offline = assertInstanceOf(EnderChestMenu.class, viewer.f_36096_);
            assertSame(ModItems2.waterPump.get(), offline.getContainer().m_8020_(2).m_41720_(), "read from the player file written at logout");
            // Slot 30 lies past the 27 slots of a vanilla ender chest; six rows give 54. The file
            // check below expects exactly one entry under EnderChestExtraItems, and this item is
            // the one it is meant to find.
            offline.getContainer().m_6836_(30, new ItemStack(ModItems2.waterPump.get()));
            viewer.m_6915_();
            // The file is read right after the close on the previous line, with no tick in
            // between, so the write must happen during that close.
            CompoundTag saved = NbtIo.m_128937_(playerFile(target));
            // The 10 passed with "Items" is the NBT tag type for compounds, so only compound
            // entries are counted.
            assertEquals(1, saved.m_128469_("ForgeData").m_128469_("EnderChestExtraItems").m_128437_("Items", 10).size());

            assertEquals(List.of("Player not found."), host.run("C8a", "/echest C8nobody"));
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("C8a");
            if (host.player("C8b") != null) {
                host.leave("C8b");
            }
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void vaultOpensOwnOthersAndOfflineVaults() throws Exception {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer viewer = host.join("C9a");
        ServerPlayer target = host.join("C9b");
        try {
            host.op("C9a");
            host.op("C9b");
            host.run("C9a", "/vault");
            assertEquals(6, assertInstanceOf(VaultMenu.class, viewer.f_36096_).getRows(), "operators hold vault.rows.6");
            viewer.m_6915_();

            host.run("C9a", "/vault C9b");
            assertInstanceOf(VaultMenu.class, viewer.f_36096_).getInventory().setStackInSlot(0, new ItemStack(ModItems2.waterPump.get()));
            // The client-side check reads the in-process client's own menu object, which only gets
            // the server's slot change after this tick.
            host.tick(1);
            assertSame(ModItems2.waterPump.get(), clientSlot(0).m_41720_(), "the change reaches the client's menu after a tick");
            viewer.m_6915_();
            host.run("C9a", "/vault C9b");
            // After reopening, no tick is run: the new menu must arrive with the vault's items
            // already in it.
            assertSame(ModItems2.waterPump.get(), clientSlot(0).m_41720_(), "the client's menu shows the vault's items at once");
            viewer.m_6915_();
            host.run("C9b", "/vault");
            // The target's menu is cast without assertInstanceOf, so anything other than a
            // VaultMenu fails here with a ClassCastException.
            assertSame(ModItems2.waterPump.get(), ((VaultMenu) target.f_36096_).getInventory().getStackInSlot(0).m_41720_(), "the live vault");
            target.m_6915_();

            host.leave("C9b");
            host.run("C9a", "/vault C9b");
            VaultMenu offline = assertInstanceOf(VaultMenu.class, viewer.f_36096_);
            assertSame(ModItems2.waterPump.get(), offline.getInventory().getStackInSlot(0).m_41720_(), "read from the saved player file");
            offline.getInventory().setStackInSlot(1, new ItemStack(ModItems2.waterPump.get()));
            viewer.m_6915_();
            StorageInventory saved = new StorageInventory();
            // The vault is stored under ForgeCaps with the key tcdeuaddons:vault. Loading it into
            // a new StorageInventory rebuilds the stacks so slot 1 can be checked.
            saved.load(NbtIo.m_128937_(playerFile(target)).m_128469_("ForgeCaps").m_128469_("tcdeuaddons:vault"));
            assertSame(ModItems2.waterPump.get(), saved.getItems().getStackInSlot(1).m_41720_(), "written back to the player file");
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("C9a");
            if (host.player("C9b") != null) {
                host.leave("C9b");
            }
            ServerKeyState.setStatus(false, 0);
        }
    }

    /**
     * Reads the in-process client player's open menu and fails unless it is a VaultMenu.
     */
    private static ItemStack clientSlot(int slot) {
        return assertInstanceOf(VaultMenu.class, Minecraft.m_91087_().f_91074_.f_36096_).m_38853_(slot).m_7993_();
    }

    /**
     * Builds the path world/playerdata/<uuid>.dat inside TestHost.RUN_DIR, where the server keeps
     * player data.
     */
    private static File playerFile(ServerPlayer player) {
        return TestHost.RUN_DIR.resolve("world/playerdata/" + player.m_142081_() + ".dat").toFile();
    }
}
