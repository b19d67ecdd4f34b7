// Stand-in for Minecraft's Biome: a biome's climate, effects, spawns and generation settings.
package net.minecraft.world.level.biome;

public class Biome {
    private final Precipitation precipitation;
    private final BiomeCategory category;
    private final float temperature;
    private final float downfall;
    private final BiomeSpecialEffects specialEffects;
    private final MobSpawnSettings mobSettings;
    private final BiomeGenerationSettings generationSettings;

    private Biome(BiomeBuilder builder) {
        this.precipitation = builder.precipitation;
        this.category = builder.category;
        this.temperature = builder.temperature;
        this.downfall = builder.downfall;
        this.specialEffects = builder.specialEffects;
        this.mobSettings = builder.mobSettings;
        this.generationSettings = builder.generationSettings;
    }

    public Precipitation m_47530_() {
        return precipitation;
    }

    public enum Precipitation {
        NONE, RAIN, SNOW
    }

    public enum BiomeCategory {
        NONE, TAIGA, EXTREME_HILLS, JUNGLE, MESA, PLAINS, SAVANNA, ICY, THEEND, BEACH, FOREST, OCEAN, DESERT, RIVER,
        SWAMP, MUSHROOM, NETHER, UNDERGROUND, MOUNTAIN
    }

    public static class BiomeBuilder {
        private Precipitation precipitation = Precipitation.NONE;
        private BiomeCategory category = BiomeCategory.NONE;
        private float temperature;
        private float downfall;
        private BiomeSpecialEffects specialEffects;
        private MobSpawnSettings mobSettings;
        private BiomeGenerationSettings generationSettings;

        public BiomeBuilder m_47597_(Precipitation precipitation) {
            this.precipitation = precipitation;
            return this;
        }

        public BiomeBuilder m_47595_(BiomeCategory category) {
            this.category = category;
            return this;
        }

        public BiomeBuilder m_47609_(float temperature) {
            this.temperature = temperature;
            return this;
        }

        public BiomeBuilder m_47611_(float downfall) {
            this.downfall = downfall;
            return this;
        }

        public BiomeBuilder m_47603_(BiomeSpecialEffects specialEffects) {
            this.specialEffects = specialEffects;
            return this;
        }

        public BiomeBuilder m_47605_(MobSpawnSettings mobSettings) {
            this.mobSettings = mobSettings;
            return this;
        }

        public BiomeBuilder m_47601_(BiomeGenerationSettings generationSettings) {
            this.generationSettings = generationSettings;
            return this;
        }

        /**
         * Builds even when nothing was set, leaving null effects and settings, while the game's
         * build throws IllegalStateException when any of these values is missing.
         */
        public Biome m_47592_() {
            return new Biome(this);
        }
    }
}
