package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import biomes.BiomeRegistry;
import com.craftingdead.core.event.HandcuffPlayerEvent;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// D6: in a safe-zone biome handcuffing and block placing are refused; elsewhere they go ahead.
class D6RestrictedAreaTest {
    private final Host host = TestHost.get();

    @Test
    void handcuffingAndPlacingAreRefusedInSafeZones() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer police = host.join("D6a");
        ServerPlayer suspect = host.join("D6b");
        Level overworld = police.f_19853_;
        try {
            HandcuffPlayerEvent outside = new HandcuffPlayerEvent(LivingExtension.get(police), LivingExtension.get(suspect));
            MinecraftForge.EVENT_BUS.post(outside);
            assertFalse(outside.isCanceled());

            police.f_19853_ = new SafeZoneLevel();
            HandcuffPlayerEvent inside = new HandcuffPlayerEvent(LivingExtension.get(police), LivingExtension.get(suspect));
            MinecraftForge.EVENT_BUS.post(inside);
            assertTrue(inside.isCanceled());
            assertEquals(List.of("(action bar) §cYou are not allowed to handcuff players here."), host.told("D6a"));

            // A base center blueprint used there runs its action, and on completion places nothing.
            BlockPos ground = new BlockPos(0, 64, 0);
            police.f_19853_.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
            police.m_6021_(0.5, 65, 2.5);
            assertEquals(InteractionResult.SUCCESS, Bases.use(police, ModItems2.blueprintBaseCenter.get(), ground));
            Bases.complete(police);
            assertTrue(police.f_19853_.m_8055_(ground.m_7494_()).m_60795_());
        } finally {
            police.f_19853_ = overworld;
            host.leave("D6a");
            host.leave("D6b");
            ServerKeyState.setStatus(false, 0);
        }
    }

    // A level whose every position lies in the first safe-zone biome, as world generation would place it.
    private static final class SafeZoneLevel extends Level {
        SafeZoneLevel() {
            super(Level.f_46428_, false);
        }

        @Override
        public Holder<Biome> m_204166_(BlockPos pos) {
            ResourceKey<Biome> safeZone = BiomeRegistry.safezoneBiome.getKey();
            return new Holder<>() {
                @Override
                public Biome m_203334_() {
                    return BiomeRegistry.safezoneBiome.get();
                }

                @Override
                public boolean m_203565_(ResourceKey<Biome> key) {
                    return safeZone.equals(key);
                }
            };
        }
    }
}
