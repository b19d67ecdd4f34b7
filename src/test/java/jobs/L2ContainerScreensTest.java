/*
 * Opens each container as a player would, by running a command or using a block or entity on the
 * integrated server, and checks the screen the client ends up with. The client player and the
 * joined server player are the same player, so the client side shows each open. The vault's sort
 * button is clicked by screen coordinates, and its effect is read back from the server menu's item
 * handler. Block containers share one position that the loop rewrites each time; the finally block
 * clears it, closes the screen, removes the player and resets the key state.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import app.base2.BaseCampfireBlockEntity;
import app.entity.LootBagEntity;
import app.entity.ModEntities;
import base.screen.AmmoScreen;
import base.screen.BackpackScreen;
import base.screen.GenericContainerScreen2;
import corpse.CorpseEntity;
import net.minecraft.world.entity.Entity;
import base.screen.StorageScreen;
import base.screen.VehicleScreen;
import base.screen.WaterPumpScreen;
import base.screen.WorkbenchScreen;
import com.craftingdead.core.client.gui.screen.inventory.EquipmentScreen;
import com.craftingdead.core.world.inventory.EquipmentMenu;
import item.ModItems2;
import menu.VaultMenu;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import blocks.BlockRegistry;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// L2: containers the server opens reach the client as their registered screens (vault, ender chest, campfire, furnace,
// pump, loot bag, corpse), with the mod's sort button; the inventory opens as the equipment menu and its screen. The supply
// drop opens a vanilla ChestMenu, shown by the game's chest screen (T2).
class L2ContainerScreensTest {
    @Test
    void serverOpenedContainersShowTheirScreensOnTheClient() {
        Host host = TestHost.get();
        Minecraft mc = Minecraft.m_91087_();
        ServerKeyState.setStatus(true, 1);
        BlockPos pos = new BlockPos(40, 70, 40);
        try {
            host.clearFailures();
            ServerPlayer player = host.join("L2a");
            assertSame(player, host.client());
            // Made operator before the two commands below, which are run as this player.
            host.op("L2a");
            host.run("L2a", "/enderchest");
            assertInstanceOf(BackpackScreen.class, mc.f_91080_);
            host.run("L2a", "/vault");
            VehicleScreen vault = assertInstanceOf(VehicleScreen.class, mc.f_91080_);
            // The sort button the mod adds when the screen is set sorts the vault on the server.
            ItemStackHandler items = assertInstanceOf(VaultMenu.class, player.f_36096_).getInventory();
            items.setStackInSlot(7, new ItemStack(ModItems2.metal.get(), 3));
            // Clicks 17 pixels left of the panel's right edge and 6 below its top: (width + xSize)
            // / 2 is the left edge plus xSize, and (height - ySize) / 2 is the top edge.
            vault.m_6375_((vault.f_96543_ + vault.getXSize()) / 2 - 17, (vault.f_96544_ - vault.getYSize()) / 2 + 6, 0);
            assertEquals(3, items.getStackInSlot(0).m_41613_(), "moved to the first slot");

            // The inventory key's screen is replaced by CraftingDead's equipment menu and its screen.
            mc.m_91152_(new InventoryScreen(mc.f_91074_.f_36095_, mc.f_91074_.m_150109_(), new TextComponent("")));
            assertInstanceOf(EquipmentScreen.class, mc.f_91080_);
            assertInstanceOf(EquipmentMenu.class, player.f_36096_);

            // Map.of gives no iteration order, but each pass rewrites the same position, so the
            // order does not matter.
            Map<Block, Class<? extends Screen>> blocks = Map.of(BlockRegistry.baseCampfire.get(), StorageScreen.class,
                    BlockRegistry.baseFurnace.get(), WorkbenchScreen.class, BlockRegistry.waterPump.get(), WaterPumpScreen.class);
            blocks.forEach((block, screen) -> {
                // The client's menu takes the block entity the client sees, the integrated server's.
                host.overworld().m_7731_(pos, block.m_49966_(), 3);
                // The block is used as a click on its top face at the block's centre by this
                // player's main hand would use it.
                block.m_6227_(block.m_49966_(), host.overworld(), pos, player, InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
                assertInstanceOf(screen, mc.f_91080_);
                // The open screen's menu must be the very menu the client player holds.
                assertSame(mc.f_91074_.f_36096_, ((AbstractContainerScreen<?>) mc.f_91080_).m_6262_());
            });
            // The client's menu leaves the server's campfire alone: its burn progress stays as the server has it.
            host.overworld().m_7731_(pos, BlockRegistry.baseCampfire.get().m_49966_(), 3);
            // The cast fails if the placed campfire block did not create a
            // BaseCampfireBlockEntity.
            BaseCampfireBlockEntity campfire = (BaseCampfireBlockEntity) host.overworld().m_7702_(pos);
            // The entity's tag is written back with BurnProgress set to 12345.678, an odd value
            // that any reset would change.
            CompoundTag burning = campfire.m_187482_();
            burning.m_128347_("BurnProgress", 12345.678);
            campfire.m_142466_(burning);
            BlockRegistry.baseCampfire.get().m_6227_(campfire.m_58900_(), host.overworld(), pos, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
            // After the open and one server tick, the stored progress must still equal exactly the
            // value set.
            host.tick(1);
            assertEquals(12345.678, campfire.m_187482_().m_128459_("BurnProgress"));

            // A loot bag and a player corpse, each expected to open its own screen when the player
            // interacts with it.
            Map<Entity, Class<? extends Screen>> entities = Map.of(new LootBagEntity(ModEntities.LOOT_BAG.get(), host.overworld()),
                    GenericContainerScreen2.class, new CorpseEntity(ModEntities.PLAYER_CORPSE.get(), host.overworld()), AmmoScreen.class);
            entities.forEach((entity, screen) -> {
                // Placed one block along x from the player, close enough for the interaction.
                entity.m_6034_(player.m_20185_() + 1, player.m_20186_(), player.m_20189_());
                host.overworld().m_7967_(entity);
                player.m_36157_(entity, InteractionHand.MAIN_HAND);
                assertInstanceOf(screen, mc.f_91080_, screen::toString);
                entity.m_146870_();
            });
            // No host failures may have been recorded since the clear at the start.
            assertEquals(java.util.List.of(), host.failures());
        } finally {
            mc.m_91152_(null);
            // Clears the shared container position that the loop and the campfire check reused.
            host.overworld().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            host.leave("L2a");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
