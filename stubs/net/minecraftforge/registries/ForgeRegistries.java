// Stand-in for Forge's ForgeRegistries: the game's built-in registries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public class ForgeRegistries {
    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation(name));
    }

    /**
     * These registries start empty here and gain the game's objects only through vanilla; Forge's
     * registries already hold the game's entries when mods read them.
     */
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(key("block"));
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(key("item"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(key("mob_effect"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(key("sound_event"));
    public static final IForgeRegistry<EntityType<?>> ENTITIES = new ForgeRegistry<>(key("entity_type"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITIES = new ForgeRegistry<>(key("block_entity_type"));
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(key("particle_type"));
    public static final IForgeRegistry<MenuType<?>> CONTAINERS = new ForgeRegistry<>(key("menu"));
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new ForgeRegistry<>(key("recipe_serializer"));
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(key("attribute"));
    public static final IForgeRegistry<Biome> BIOMES = new ForgeRegistry<>(Registry.f_122885_);
    public static final IForgeRegistry<Fluid> FLUIDS = new ForgeRegistry<>(key("fluid"));

    // The game's built-in objects register under their game ids (minecraft:<name>) where their classes declare them.
    public static <V, T extends V> T vanilla(IForgeRegistry<V> registry, String name, T value) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        if (value instanceof IForgeRegistryEntry<?> entry) {
            entry.setRegistryName(id);
        }
        ((ForgeRegistry<V>) registry).register(id, value);
        return value;
    }
}
