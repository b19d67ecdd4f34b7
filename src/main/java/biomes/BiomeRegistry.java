/*
 * Collects the biomes of the "tcdeuaddons" namespace in one DeferredRegister, pairing each
 * registry name with a factory method from a biome class. The factories are method references, so
 * no Biome is built until Forge fires registration for this register. Each RegistryObject then
 * resolves to the biome that was built.
 */
package biomes;

import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BiomeRegistry {
    public static final DeferredRegister<Biome> biomeRegister = DeferredRegister.create(ForgeRegistries.BIOMES, "tcdeuaddons");

    /**
     * Registry names and class names differ: "quarry" is built by ZombieForestBiome.build.
     * Renaming a key changes the biome id, not which factory runs.
     */
    public static final RegistryObject<Biome> quarryBiome = biomeRegister.register("quarry", ZombieForestBiome::build);
    public static final RegistryObject<Biome> sawmillBiome = biomeRegister.register("sawmill", WeakZombieForestBiome::build);
    public static final RegistryObject<Biome> airfieldBiome = biomeRegister.register("airfield", AirfieldBiome::createAirfield);
    public static final RegistryObject<Biome> militaryCampBiome = biomeRegister.register("military_camp", MilitaryCampBiome::createMilitaryCamp);
    public static final RegistryObject<Biome> prisonBiome = biomeRegister.register("prison", ZombieDesertBiome::build);
    public static final RegistryObject<Biome> bunkerBiome = biomeRegister.register("bunker", BunkerBiome::createBunker);

    /**
     * Each of the four safezone ids points at a different factory class.
     */
    public static final RegistryObject<Biome> safezoneBiome = biomeRegister.register("safezone", EmptyForestBiome::build);
    public static final RegistryObject<Biome> safezone2Biome = biomeRegister.register("safezone_2", SavannaBiome::build);
    public static final RegistryObject<Biome> safezone3Biome = biomeRegister.register("safezone_3", DesertBiome::build);
    public static final RegistryObject<Biome> safezone4Biome = biomeRegister.register("safezone_4", SnowPlainsBiome::build);

}
