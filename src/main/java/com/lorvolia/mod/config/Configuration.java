/*
 * Builds the server config spec, adding spawn options for every registered entity type that has a
 * registry name, then loads it from addons-server.toml of the tcdeuaddons mod. canSpawn answers
 * spawn checks from the per-entity map filled during class initialization. Static initializers run
 * in textual order, so ServerConfig receives the shared builder before the entity sections are
 * added and before build().
 */
package com.lorvolia.mod.config;

import java.util.HashMap;
import java.util.Map;

import addons2.AddonsMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

public class Configuration {
    private static final ForgeConfigSpec.Builder specBuilder = new ForgeConfigSpec.Builder();
    private static final Map<EntityType<?>, EntitySpawnConfig> entityConfigs = new HashMap<EntityType<?>, EntitySpawnConfig>();
    public static final ServerConfig SERVER_CONFIG = new ServerConfig(specBuilder);
    private static final TomlConfigFile serverConfigFile;

    /**
     * Returns false when the type has no entry; only types absent from the Forge registry are
     * logged, so a registered type skipped for a null id is refused silently.
     */
    public static boolean canSpawn(Entity entity, MobSpawnType spawnReason) {
        EntitySpawnConfig spawnConfig = entityConfigs.get(entity.m_6095_());
        if (spawnConfig == null) {
            if (!ForgeRegistries.ENTITIES.containsValue(entity.m_6095_())) {
                AddonsMod.LOGGER.error("Entity type {} of {} spawned but is not registered. SpawnReason={}", entity.m_6095_().getRegistryName(), entity, spawnReason);
            }
            return false;
        }
        return !spawnConfig.isSpawnDisabled(spawnReason);
    }

    static {
        for (EntityType entityType : ForgeRegistries.ENTITIES) {
            ResourceLocation id = entityType.getRegistryName();
            if (id == null) continue;
            entityConfigs.put(entityType, new EntitySpawnConfig(id, specBuilder));
        }
        ForgeConfigSpec spec = specBuilder.build();
        // A missing container throws during class initialization, so the first use of
        // Configuration fails with ExceptionInInitializerError.
        ModContainer container = ModList.get().getModContainerById("tcdeuaddons").orElseThrow(() -> new IllegalStateException("Mod not found: tcdeuaddons"));
        serverConfigFile = new TomlConfigFile(container, ModConfig.Type.SERVER, "addons-server.toml", spec).load();
    }
}
