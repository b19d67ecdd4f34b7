// Stand-in for Forge's BiomeLoadingEvent: a biome is being built; its features and spawns can be changed.
package net.minecraftforge.event.world;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.eventbus.api.Event;

public class BiomeLoadingEvent extends Event {
    private final ResourceLocation name;
    /**
     * Final, and there is no climate or effects, whereas Forge's BiomeLoadingEvent also lets
     * listeners replace the category, climate and effects.
     */
    private final Biome.BiomeCategory category;
    private final BiomeGenerationSettings.Builder generation;
    private final MobSpawnSettings.Builder spawns;

    public BiomeLoadingEvent(ResourceLocation name, Biome.BiomeCategory category, BiomeGenerationSettings.Builder generation,
                             MobSpawnSettings.Builder spawns) {
        this.name = name;
        this.category = category;
        this.generation = generation;
        this.spawns = spawns;
    }

    public ResourceLocation getName() {
        return name;
    }

    public Biome.BiomeCategory getCategory() {
        return category;
    }

    public BiomeGenerationSettings.Builder getGeneration() {
        return generation;
    }

    public MobSpawnSettings.Builder getSpawns() {
        return spawns;
    }
}
