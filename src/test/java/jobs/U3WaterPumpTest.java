/*
 * Drives the water pump with the same calls the game makes for a click. The helper holds each item
 * on the pump's top face, checks that the running action is the pump's own type and that its water
 * cost is taken as soon as the action starts, then ticks for the action's duration and looks for
 * the filled or washed item anywhere in the inventory. The pump is loaded with 250 water, and the
 * three uses in order cost 100, 70 and 50, leaving 30. Afterwards the player, still sneaking and
 * now empty-handed, clicks the pump, and after the drink action's duration their water is full.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.base.action.BaseActions;
import app.base2.WaterPumpBlockEntity;
import blocks.BlockRegistry;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.ModItems;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import com.craftingdead.survival.world.item.SurvivalItems;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// U3 (K): a canteen, flask or dirty rag used on the water pump starts the pump's own action in place of CraftingDead's,
// which draws the pump's stored water and fills or washes the item; sneaking with an empty hand, the player drinks at the
// pump and is hydrated.
class U3WaterPumpTest {
    private final Host host = TestHost.get();

    @Test
    void canteenFilledAtThePumpDrawsItsWater() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = UtilityPlayers.join(host, "U3");
        ServerLevel level = host.overworld();
        BlockPos pos = new BlockPos(1300, 70, 1300);
        try {
            player.m_6021_(1300.5, 70, 1301.5);
            level.m_46597_(pos, BlockRegistry.waterPump.get().m_49966_());
            WaterPumpBlockEntity pump = assertInstanceOf(WaterPumpBlockEntity.class, level.m_7702_(pos));
            // 250 covers the three costs that follow (100 + 70 + 50 = 220), so no use is refused
            // for lack of water.
            pump.addStoredWater(250);

            // Sneaking stays on for the rest of the test; the empty-hand drink at the end depends
            // on it.
            player.m_20260_(true);
            useOnPump(player, pump, SurvivalItems.EMPTY_WATER_CANTEEN.get(), BaseActions.FILL_WATER_CANTEEN_PUMP.get(),
                    SurvivalItems.WATER_CANTEEN.get(), 100);
            useOnPump(player, pump, SurvivalItems.EMPTY_FLASK.get(), BaseActions.FILL_FLASK_PUMP.get(), SurvivalItems.FLASK.get(), 70);
            useOnPump(player, pump, ModItems.DIRTY_RAG.get(), BaseActions.WASH_RAG_PUMP.get(), ModItems.CLEAN_RAG.get(), 50);

            SurvivalPlayerHandler water = PlayerExtension.get(player).getHandlerOrThrow(SurvivalPlayerHandler.TYPE);
            // Water is lowered to 5 so that reaching the maximum can only come from the drink.
            water.setWater(5);
            // The hand is emptied, because the drink starts only with no held item; the last
            // washed rag would otherwise be used again.
            player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            BlockRegistry.waterPump.get().m_6227_(level.m_8055_(pos), level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
            host.tick(BaseActions.DRINK_FROM_WATER_PUMP.get().getDuration());
            assertEquals(water.getMaxWater(), water.getWater(), "the sneak-drink hydrates");
        } finally {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            UtilityPlayers.leave(host, "U3");
            ServerKeyState.setStatus(false, 0);
        }
    }

    // The held item used on the pump's top face, as the game calls it for the player's click; the host's ticks finish the
    // pump's action after its duration.
    private void useOnPump(ServerPlayer player, WaterPumpBlockEntity pump, Item item, ItemActionType<?> pumpType, Item result,
            int cost) {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
        // The amount is read before the use, so the check below measures only this action's cost.
        int stored = pump.getStoredWater();
        BlockPos pos = pump.m_58899_();
        item.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        // assertSame requires the pump's own action type; CraftingDead's ordinary fill action
        // would fail here.
        assertSame(pumpType, PlayerExtension.get(player).getAction().orElseThrow().type());
        // The water is taken when the action starts, before any tick, so the pump has already lost
        // its cost at this point.
        assertEquals(stored - cost, pump.getStoredWater());
        host.tick(pumpType.getDuration());
        // Once the full duration has been ticked, the action must have ended rather than still be
        // running.
        assertTrue(PlayerExtension.get(player).getAction().isEmpty());
        // Every inventory slot is searched, because the result is not required to replace the held
        // stack.
        assertTrue(java.util.stream.IntStream.range(0, player.m_150109_().m_6643_())
                .anyMatch(slot -> player.m_150109_().m_8020_(slot).m_150930_(result)), "filled or washed");
    }
}
