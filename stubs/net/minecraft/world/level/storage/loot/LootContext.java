// Stand-in for Minecraft's LootContext: the level, parameters, luck and random source of a loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootContext {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final Random random;
    private final float luck;

    private LootContext(ServerLevel level, Map<LootContextParam<?>, Object> params, Random random, float luck) {
        this.level = level;
        this.params = params;
        this.random = random;
        this.luck = luck;
    }

    public Random m_78933_() {
        return random;
    }

    @Override
    public String toString() {
        return "LootContext{" + level + ", " + params + ", luck=" + luck + "}";
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private Random random;
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder m_78972_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public Builder m_78965_(long seed) {
            if (seed != 0L) {
                this.random = new Random(seed);
            }
            return this;
        }

        public Builder m_78963_(float luck) {
            this.luck = luck;
            return this;
        }

        /**
         * The parameter set is ignored here, so required parameters are never checked; Minecraft's
         * create throws IllegalArgumentException when a parameter the set requires is missing.
         */
        public LootContext m_78975_(LootContextParamSet paramSet) {
            return new LootContext(level, Map.copyOf(params), random != null ? random : new Random(), luck);
        }
    }
}
