/*
 * Runs several item and container features through client paths where it can: a click on the chest
 * screen's sort button, the mod's rename, rotate and pickup packets, and CraftingDead's
 * open-crafting message. Each step checks the server-side result right after the send or click,
 * with no ticks in between. A static helper adds up the stack sizes of one item across the first
 * given number of slots of a container, and is used both for the chest and for the player's
 * inventory.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.OpenCraftingMenuMessage;
import com.craftingdead.core.world.inventory.CraftingMenu;
import com.craftingdead.core.world.item.ModItems;
import blocks.BlockRegistry;
import host.Host;
import item.BuildingItem;
import item.ModItems2;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;
import network.NetworkChannel2;
import network2.PickupItemPacket;
import network2.RenameItemMessage;
import network2.RotateItemPacket;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// U6: sorting the open wood chest with the sort button of its screen, naming chalk and passing the name on by crafting, rotating a blueprint, and the look-at pickup (K).
class U6ContainersAndItemsTest {
    private final Host host = TestHost.get();

    @Test
    void sortNameRotateAndPickUp() {
        ServerPlayer player = host.join("U6");
        ServerLevel level = host.overworld();
        SimpleChannel channel = NetworkChannel2.PLAY.getSimpleChannel();
        BlockPos pos = new BlockPos(1600, 70, 1650);
        try {
            // Here the status is set inside the try; the finally block still resets it whether or
            // not setup succeeds.
            ServerKeyState.setStatus(true, 1);
            assertSame(player, host.client());
            player.m_6021_(1600.5, 70, 1651.5);
            BlockState chest = BlockRegistry.woodChest.get().m_49966_();
            level.m_46597_(pos, chest);
            chest.m_60734_().m_6227_(chest, level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
            Container container = assertInstanceOf(ChestMenu.class, player.f_36096_).m_39261_();
            // Two pebble stacks (5 and 7) and a log stack are spread across slots 4, 9 and 12, so
            // sorting has to both merge and move items.
            container.m_6836_(4, new ItemStack(ModItems2.stonePebble.get(), 5));
            container.m_6836_(9, new ItemStack(ModItems2.splitLog.get(), 2));
            container.m_6836_(12, new ItemStack(ModItems2.stonePebble.get(), 7));
            // The game's chest screen on the client carries the mod's sort button; its click sorts the chest on the server.
            ContainerScreen screen = assertInstanceOf(ContainerScreen.class, Minecraft.m_91087_().f_91080_);
            // (width + xSize) / 2 is the right edge of the chest panel and (height - ySize) / 2 is
            // its top, so the click lands 17 pixels in from the right edge and 6 down from the
            // top.
            screen.m_6375_((screen.f_96543_ + screen.getXSize()) / 2 - 17, (screen.f_96544_ - screen.getYSize()) / 2 + 6, 0);
            // 5 + 7 pebbles make 12, and the logs make 2, all found within slots 0 and 1 after
            // sorting.
            assertEquals(12, count(container, ModItems2.stonePebble.get(), 2), "merged into the first two slots");
            assertEquals(2, count(container, ModItems2.splitLog.get(), 2));

            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems2.chalk.get()));
            channel.sendToServer(new RenameItemMessage(InteractionHand.MAIN_HAND, "Rusty"));
            // The held stack is read again after the rename, and its name is checked on the server
            // side.
            ItemStack chalk = player.m_21120_(InteractionHand.MAIN_HAND);
            assertEquals("Rusty", chalk.m_41786_().getString());
            // The named chalk and a hatchet in the player's crafting grid give the named hatchet; taking it uses up the grid.
            NetworkChannel.PLAY.getSimpleChannel().sendToServer(new OpenCraftingMenuMessage());
            CraftingMenu crafting = assertInstanceOf(CraftingMenu.class, player.f_36096_);
            // Splitting one chalk off the held stack puts it in grid slot 1; the hatchet goes in
            // slot 2.
            crafting.m_38853_(1).m_5852_(chalk.m_41620_(1));
            crafting.m_38853_(2).m_5852_(new ItemStack(ModItems.HATCHET.get()));
            // A PICKUP click on slot 0, the result slot, takes the crafted item into the carried
            // stack.
            crafting.m_150399_(0, 0, ClickType.PICKUP, player);
            assertTrue(crafting.m_142621_().m_150930_(ModItems.HATCHET.get()));
            assertEquals("Rusty", crafting.m_142621_().m_41786_().getString());
            assertTrue(crafting.m_38853_(1).m_7993_().m_41619_() && crafting.m_38853_(2).m_7993_().m_41619_());
            player.m_6915_();

            ItemStack blueprint = new ItemStack(ModItems2.blueprintSleepingBag.get());
            player.m_8061_(EquipmentSlot.MAINHAND, blueprint);
            // A fresh blueprint starts at rotation 0, so after rotating by 2 it reads 2.
            channel.sendToServer(new RotateItemPacket(InteractionHand.MAIN_HAND, 2));
            assertEquals(2, BuildingItem.getRotation(blueprint));

            player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            ItemEntity item = new ItemEntity(level, 1601.5, 70, 1651.5, new ItemStack(ModItems2.metal.get(), 3));
            // The item is marked as on the ground and placed one block east of the player, within
            // reach of the look-at pickup.
            item.f_19861_ = true;
            level.m_7967_(item);
            channel.sendToServer(new PickupItemPacket(item.m_142081_(), true));
            assertTrue(item.m_146910_(), "picked up");
            // All 3 metal must be in the player's inventory, counted over every slot.
            assertEquals(3, count(player.m_150109_(), ModItems2.metal.get(), player.m_150109_().m_6643_()));
        } finally {
            ServerKeyState.setStatus(false, 0);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            host.leave("U6");
        }
    }

    /**
     * Adds up the stack sizes of `item` in slots 0 to slots - 1; stacks of any other item add 0.
     */
    private static int count(Container container, Item item, int slots) {
        int count = 0;
        for (int slot = 0; slot < slots; slot++) {
            count += container.m_8020_(slot).m_150930_(item) ? container.m_8020_(slot).m_41613_() : 0;
        }
        return count;
    }
}
