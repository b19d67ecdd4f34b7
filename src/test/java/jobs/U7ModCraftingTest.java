/*
 * Drives crafting through the real network channel, with the joined player also acting as the
 * client. The assertions right after each send expect its handler to have run already. One test
 * shows that a base recipe is refused until the recipe book has opened the base menu. It then
 * crafts gunpowder through CraftPacket and rope through CraftRecipePacket from the player recipes.
 * The other test fills every main inventory slot and checks that the crafted rope is dropped next
 * to the player.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Host;
import item.ModItems2;
import menu.BaseMenu;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import network.NetworkChannel2;
import network2.CraftPacket;
import network2.CraftRecipePacket;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// U7: the recipe book opens the base menu; a base recipe (CraftPacket) and a recipe-book recipe (CraftRecipePacket) turn inputs into outputs;
// an output with no room in the inventory is dropped, not lost.
class U7ModCraftingTest {
    private final Host host = TestHost.get();

    @Test
    void recipeBookOpensTheMenuAndBothRecipeKindsCraft() {
        ServerPlayer player = host.join("U7");
        try {
            // sendToServer must arrive as this player, so the joined player has to be the host's
            // client.
            assertSame(player, host.client());
            Inventory inventory = player.m_150109_();
            inventory.m_6836_(10, new ItemStack(ModItems2.sulfur.get(), 3));
            inventory.m_6836_(11, new ItemStack(ModItems2.charcoal.get(), 1));
            inventory.m_6836_(12, new ItemStack(ModItems2.limeWool.get(), 2));
            // Base recipes need the base screen open, from either craft packet.
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new CraftRecipePacket("gunpowder", true, null));
            // No base menu is open yet, so the base recipe was refused and nothing was crafted.
            assertEquals(0, count(inventory, ModItems2.gunpowder.get()));

            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems2.recipeBook.get()));
            ModItems2.recipeBook.get().m_7203_(host.overworld(), player, InteractionHand.MAIN_HAND);
            // Using the recipe book on the server side makes the base menu the player's open
            // container, which base recipes need.
            assertInstanceOf(BaseMenu.class, player.f_36096_);
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new CraftPacket("gunpowder"));
            // From 3 sulfur and 1 charcoal the recipe leaves 2 gunpowder, 1 sulfur and no
            // charcoal. So one craft takes 2 sulfur and 1 charcoal and gives 2 gunpowder.
            assertEquals(2, count(inventory, ModItems2.gunpowder.get()));
            assertEquals(1, count(inventory, ModItems2.sulfur.get()));
            assertEquals(0, count(inventory, ModItems2.charcoal.get()));

            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new CraftRecipePacket("rope", false, null));
            // Rope takes both lime wool (2 down to 0) and gives one rope; the base menu is not
            // needed for it.
            assertEquals(1, count(inventory, ModItems2.rope.get()));
            assertEquals(0, count(inventory, ModItems2.limeWool.get()));
        } finally {
            host.leave("U7");
        }
    }

    @Test
    void anOutputThatDoesNotFitIsDroppedAtThePlayersFeet() {
        // Mod items lie on the ground only while the licence is active.
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = host.join("U7full");
        try {
            player.m_6021_(-2300.5, 64, 2700.5);
            Inventory inventory = player.m_150109_();
            // Every main slot holds a full stack of sulfur, so no main slot has room for the rope.
            for (int slot = 0; slot < inventory.f_35974_.size(); slot++) {
                inventory.m_6836_(slot, new ItemStack(ModItems2.sulfur.get(), 64));
            }
            // Slot 0 gets 3 wool instead. The recipe takes 2, leaving the 1 that the assertion
            // below expects.
            inventory.m_6836_(0, new ItemStack(ModItems2.limeWool.get(), 3));
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new CraftRecipePacket("rope", false, null));
            assertEquals(1, count(inventory, ModItems2.limeWool.get()));
            // Item entities within 2 blocks of the player's box. Exactly one is expected, and it
            // must be the rope.
            List<ItemEntity> dropped = host.overworld().m_45976_(ItemEntity.class, player.m_142469_().m_82400_(2));
            assertEquals(1, dropped.size());
            assertTrue(dropped.get(0).m_32055_().m_150930_(ModItems2.rope.get()));
        } finally {
            host.leave("U7full");
            ServerKeyState.setStatus(false, 0);
        }
    }

    /**
     * Sums stack sizes over the full container size, so armour and offhand slots count as well as
     * the main slots.
     */
    private static int count(Inventory inventory, Item item) {
        int count = 0;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            count += inventory.m_8020_(slot).m_150930_(item) ? inventory.m_8020_(slot).m_41613_() : 0;
        }
        return count;
    }
}
