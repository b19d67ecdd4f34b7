// Stand-in for Minecraft's BiomeSpecialEffects: a biome's sky, fog and water colours.
package net.minecraft.world.level.biome;

public class BiomeSpecialEffects {
    private final int skyColor;
    private final int fogColor;
    private final int waterColor;
    private final int waterFogColor;

    private BiomeSpecialEffects(Builder builder) {
        this.skyColor = builder.skyColor;
        this.fogColor = builder.fogColor;
        this.waterColor = builder.waterColor;
        this.waterFogColor = builder.waterFogColor;
    }

    public static class Builder {
        private int skyColor;
        private int fogColor;
        private int waterColor;
        private int waterFogColor;

        public Builder m_48040_(int skyColor) {
            this.skyColor = skyColor;
            return this;
        }

        public Builder m_48019_(int fogColor) {
            this.fogColor = fogColor;
            return this;
        }

        public Builder m_48034_(int waterColor) {
            this.waterColor = waterColor;
            return this;
        }

        public Builder m_48037_(int waterFogColor) {
            this.waterFogColor = waterFogColor;
            return this;
        }

        /**
         * Unset colours stay 0; the game's build throws IllegalStateException if the sky, fog,
         * water or water fog colour is unset.
         */
        public BiomeSpecialEffects m_48018_() {
            return new BiomeSpecialEffects(this);
        }
    }
}
