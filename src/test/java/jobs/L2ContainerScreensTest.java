package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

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
import blocks.BlockRegistry;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
// pump, loot bag, corpse). The supply drop opens a vanilla ChestMenu, which has no mod screen.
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
            host.op("L2a");
            host.run("L2a", "/enderchest");
            assertInstanceOf(BackpackScreen.class, mc.f_91080_);
            host.run("L2a", "/vault");
            assertInstanceOf(VehicleScreen.class, mc.f_91080_);

            Map<Block, Class<? extends Screen>> blocks = Map.of(BlockRegistry.baseCampfire.get(), StorageScreen.class,
                    BlockRegistry.baseFurnace.get(), WorkbenchScreen.class, BlockRegistry.waterPump.get(), WaterPumpScreen.class);
            blocks.forEach((block, screen) -> {
                // The block is on the server and, through chunk data, in the client's copy of the world.
                host.overworld().m_7731_(pos, block.m_49966_(), 3);
                mc.f_91073_.m_7731_(pos, block.m_49966_(), 3);
                block.m_6227_(block.m_49966_(), host.overworld(), pos, player, InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
                assertInstanceOf(screen, mc.f_91080_);
                assertSame(mc.f_91074_.f_36096_, ((AbstractContainerScreen<?>) mc.f_91080_).m_6262_());
            });

            Map<Entity, Class<? extends Screen>> entities = Map.of(new LootBagEntity(ModEntities.LOOT_BAG.get(), host.overworld()),
                    GenericContainerScreen2.class, new CorpseEntity(ModEntities.PLAYER_CORPSE.get(), host.overworld()), AmmoScreen.class);
            entities.forEach((entity, screen) -> {
                entity.m_6034_(player.m_20185_() + 1, player.m_20186_(), player.m_20189_());
                host.overworld().m_7967_(entity);
                entity.m_6096_(player, InteractionHand.MAIN_HAND);
                assertInstanceOf(screen, mc.f_91080_, screen::toString);
                entity.m_146870_();
            });
            assertEquals(java.util.List.of(), host.failures());
        } finally {
            mc.m_91152_(null);
            host.overworld().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            host.leave("L2a");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
