/*
 * Checks three server hooks in one test. It starts the resource-map scan, lets five server ticks
 * pass and reads progress from the saved data named chunk_map_scan. It then pauses and starts the
 * scan again, which must resume with no progress lost. Next it posts a plains biome loading event
 * and reads the builders' private fields by reflection. Last it posts spawn checks for a zombie of
 * the registered type and for one of a type made on the spot.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import addons.core.WelmeDorData;
import app.entity.ModEntities;
import app.welmedor.ChunkScanner;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.world.BiomeLoadingEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// R3: the resource-map scan runs on server ticks, finds stick spots on plains grass and resumes after a pause; biome loading adds the ores and the fly/perch spawns; spawns of types without a config section are refused.
class R3WorldGenAndScannerTest {
    private final Host host = TestHost.get();

    @Test
    void scannerBiomesAndSpawnFilter() throws Exception {
        // Fetched or created under the name chunk_map_scan. The assertions expect the scanner to
        // update this same instance.
        WelmeDorData scan = host.overworld().m_8895_().m_164861_(WelmeDorData::load, WelmeDorData::new, "chunk_map_scan");
        // Grass in the first column the scan walks, a plains chunk: a stick can grow on it.
        BlockPos grass = new BlockPos(-1918, 64, -2046);
        // Flag 3 on the block update notifies neighbours and clients. The finally block sets the
        // position back to air.
        host.overworld().m_7731_(grass, Blocks.f_50440_.m_49966_(), 3);
        try {
            assertEquals(ChunkScanner.ScanStartResult.STARTED, ChunkScanner.startScan(host.server()));
            host.tick(5);
            assertTrue(scan.scannedChunks() > 0, "chunks scanned on ticks");
            assertTrue(scan.stickCandidateCount() > 0, "a stick spot on the plains grass");
            // A paused scan resumes where it stopped, with the candidates it found.
            assertTrue(ChunkScanner.pauseScan(host.server()));
            int scanned = scan.scannedChunks();
            int sticks = scan.stickCandidateCount();
            // Starting while paused answers RESUMED. The counts read just after it equal those
            // taken at the pause, so neither was reset.
            assertEquals(ChunkScanner.ScanStartResult.RESUMED, ChunkScanner.startScan(host.server()));
            assertEquals(scanned, scan.scannedChunks());
            assertEquals(sticks, scan.stickCandidateCount());
        } finally {
            ChunkScanner.cancelScan(host.server());
            host.overworld().m_7731_(grass, Blocks.f_50016_.m_49966_(), 3);
        }
        // Checked after the finally block: once cancelled, no scan is running.
        assertFalse(ChunkScanner.isScanning2(host.server()));

        MobSpawnSettings.Builder spawns = new MobSpawnSettings.Builder();
        BiomeGenerationSettings.Builder generation = new BiomeGenerationSettings.Builder();
        MinecraftForge.EVENT_BUS.post(new BiomeLoadingEvent(new ResourceLocation("plains"), Biome.BiomeCategory.PLAINS, generation, spawns));
        // The builders keep their spawn lists and features in private fields, so they are read by
        // name. A renamed field makes this throw NoSuchFieldException.
        Map<?, ?> spawners = (Map<?, ?>) field(spawns, "spawners");
        // The first ambient entry must be the fly type; water ambient only needs to have an entry.
        assertSame(ModEntities.FLY.get(), field(((List<?>) spawners.get(MobCategory.AMBIENT)).get(0), "type"));
        assertTrue(spawners.containsKey(MobCategory.WATER_AMBIENT));
        assertFalse(((Map<?, ?>) field(generation, "features")).isEmpty(), "sulfur and metal features placed");

        Zombie allowed = EntityType.f_20501_.m_20615_(host.overworld());
        LivingSpawnEvent.CheckSpawn check = new LivingSpawnEvent.CheckSpawn(allowed, host.overworld(), 0, 70, 0, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(check);
        assertNotEquals(Event.Result.DENY, check.getResult());
        // This type is built here and never registered, so it has no config section and its spawn
        // check must be denied.
        Zombie unknown = new Zombie(new EntityType<>(Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, false), host.overworld());
        check = new LivingSpawnEvent.CheckSpawn(unknown, host.overworld(), 0, 70, 0, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(check);
        assertEquals(Event.Result.DENY, check.getResult());
        // Besides denying, the handler removes the refused entity, which m_146910_ reports as a
        // set removal reason.
        assertTrue(unknown.m_146910_(), "refused spawns are discarded");
    }

    /**
     * getDeclaredField looks only at the owner's own class, so a field inherited from a superclass
     * is not found.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
