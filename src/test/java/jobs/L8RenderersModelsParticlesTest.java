package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base2.ModBlockEntities;
import app.entity.ModEntities;
import host.Host;
import layers.ModLayers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import supply.ModParticles;
import testsupport.TestHost;

// L8: the client's renderer, layer-definition (each baked) and particle-provider registrations; a particle lives out its life;
// a supply-drop smoke keeps its team's colour and the flash its full brightness.
class L8RenderersModelsParticlesTest {
    @Test
    @SuppressWarnings("unchecked")
    void renderersLayersAndParticlesAreRegistered() throws Exception {
        Host host = TestHost.get();
        Minecraft mc = Minecraft.m_91087_();
        var bus = FMLJavaModLoadingContext.get().getModEventBus();

        // The layer definitions the mod registered, as the client baked them.
        for (var layer : List.of(ModLayers.PARACHUTE, ModLayers.FLY, ModLayers.PERCH, ModLayers.SUPPLY_DROP, ModLayers.CYLINDER_GRENADE,
                ModLayers.FRAG_GRENADE, ModLayers.SLIM_GRENADE, ModLayers.C4_EXPLOSIVE, ModLayers.CHEST, ModLayers.DOUBLE_CHEST_LEFT,
                ModLayers.DOUBLE_CHEST_RIGHT)) {
            assertNotNull(mc.m_167973_().m_171103_(layer), layer::toString);
        }

        Map<Object, Object> entities = new HashMap<>();
        Map<Object, Object> blockEntities = new HashMap<>();
        bus.post(new EntityRenderersEvent.RegisterRenderers((Map) entities, (Map) blockEntities));
        for (var type : List.of(ModEntities.FLY, ModEntities.PERCH, ModEntities.LOOT_BAG, ModEntities.PLAYER_CORPSE, ModEntities.C4_EXPLOSIVE,
                ModEntities.CUSTOM_TRADER, ModEntities.SUPPLY_DROP, ModEntities.FRAG_GRENADE, ModEntities.DECOY_GRENADE,
                ModEntities.FLASH_GRENADE, ModEntities.GAS_GRENADE, ModEntities.PIPE_BOMB, ModEntities.FIRE_GRENADE, ModEntities.SMOKE_GRENADE)) {
            assertTrue(entities.containsKey(type.get()), type::toString);
        }
        for (var type : List.of(ModBlockEntities.baseCenterBlockEntity, ModBlockEntities.baseCampfireBlockEntity,
                ModBlockEntities.woodChestBlockEntity, ModBlockEntities.signBlockEntity, ModBlockEntities.waterPumpBlockEntity)) {
            assertTrue(blockEntities.containsKey(type.get()), type::toString);
        }

        Map<?, ?> providers = (Map<?, ?>) field(mc.f_91061_.getClass(), "providers").get(mc.f_91061_);
        for (var particle : ForgeRegistries.PARTICLE_TYPES) {
            if ("tcdeuaddons".equals(ForgeRegistries.PARTICLE_TYPES.getKey(particle).m_135827_())) {
                assertTrue(providers.containsKey(particle), particle::toString);
            }
        }
        assertTrue(providers.containsKey(ModParticles.SMOKE_GRENADE.get()));

        // A particle its provider makes ticks through the game's member, as the engine ticks it, and is removed at the end of its life.
        SimpleParticleType flash = ModParticles.C4_EXPLOSION_FLASH.get();
        var player = host.join("L8a");
        try {
            Particle particle = ((ParticleProvider<SimpleParticleType>) providers.get(flash)).m_6966_(flash, mc.f_91073_, 0, 64, 0, 0, 0, 0);
            Field removed = field(Particle.class, "f_107220_");
            particle.m_5989_();
            assertFalse(removed.getBoolean(particle));
            for (int tick = 0; tick < 8; tick++) {
                particle.m_5989_();
            }
            assertTrue(removed.getBoolean(particle));

            // A supply-drop smoke the server sends reaches the client's particles in its team's colour, in the light where it
            // is; the flash is full bright.
            List<Particle> live = (List<Particle>) field(ParticleEngine.class, "particles").get(mc.f_91061_);
            Method light = Particle.class.getDeclaredMethod("m_6355_", float.class);
            light.setAccessible(true);
            assertEquals(0xF000F0, light.invoke(particle, 1F));
            host.overworld().m_8767_(ModParticles.MILITARY_SUPPLY_DROP_SMOKE.get(), player.m_20185_() + 3, player.m_20186_(), player.m_20189_(), 1, 0, 0, 0, 0);
            Particle made = live.get(live.size() - 1);
            assertEquals(List.of(0.25F, 0.55F, 0.2F), List.of(field(Particle.class, "f_107227_").getFloat(made),
                    field(Particle.class, "f_107228_").getFloat(made), field(Particle.class, "f_107229_").getFloat(made)));
            assertNotEquals(0xF000F0, light.invoke(made, 1F));
        } finally {
            host.leave("L8a");
        }
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
