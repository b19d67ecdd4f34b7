package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import animal.renderers.FlyRenderer;
import app.base2.ModBlockEntities;
import app.entity.LootDropEntity;
import app.entity.ModEntities;
import c4.ParachuteModel;
import entity.renderers.SupplyDropRenderer;
import host.Host;
import layers.ModLayers;
import model.FlyModel;
import models.lootbag.SupplyDropModel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import perch.FlyEntity;
import supply.ModParticles;
import testsupport.TestHost;

// L8: the client's renderers (built by its dispatchers, rendering its level each tick), layer-definition (each baked) and
// particle-provider registrations; a particle lives out its life; a supply-drop smoke keeps its team's colour and the flash
// its full brightness.
class L8RenderersModelsParticlesTest {
    @Test
    @SuppressWarnings("unchecked")
    void renderersLayersAndParticlesAreRegistered() throws Exception {
        Host host = TestHost.get();
        Minecraft mc = Minecraft.m_91087_();

        // The layer definitions the mod registered, as the client baked them.
        for (var layer : List.of(ModLayers.PARACHUTE, ModLayers.FLY, ModLayers.PERCH, ModLayers.SUPPLY_DROP, ModLayers.CYLINDER_GRENADE,
                ModLayers.FRAG_GRENADE, ModLayers.SLIM_GRENADE, ModLayers.C4_EXPLOSIVE, ModLayers.CHEST, ModLayers.DOUBLE_CHEST_LEFT,
                ModLayers.DOUBLE_CHEST_RIGHT)) {
            assertNotNull(mc.m_167973_().m_171103_(layer), layer::toString);
        }

        // The renderers the mod registered, as the client's dispatchers built them; the player renderers carry the parachute layer.
        Map<?, ?> entities = (Map<?, ?>) field(EntityRenderDispatcher.class, "renderers").get(mc.m_91290_());
        Map<?, ?> blockEntities = (Map<?, ?>) field(BlockEntityRenderDispatcher.class, "renderers").get(mc.m_167982_());
        for (var type : List.of(ModEntities.FLY, ModEntities.PERCH, ModEntities.LOOT_BAG, ModEntities.PLAYER_CORPSE, ModEntities.C4_EXPLOSIVE,
                ModEntities.CUSTOM_TRADER, ModEntities.SUPPLY_DROP, ModEntities.FRAG_GRENADE, ModEntities.DECOY_GRENADE,
                ModEntities.FLASH_GRENADE, ModEntities.GAS_GRENADE, ModEntities.PIPE_BOMB, ModEntities.FIRE_GRENADE, ModEntities.SMOKE_GRENADE)) {
            assertTrue(entities.containsKey(type.get()), type::toString);
        }
        for (var type : List.of(ModBlockEntities.baseCenterBlockEntity, ModBlockEntities.baseCampfireBlockEntity,
                ModBlockEntities.woodChestBlockEntity, ModBlockEntities.signBlockEntity, ModBlockEntities.waterPumpBlockEntity)) {
            assertTrue(blockEntities.containsKey(type.get()), type::toString);
        }
        // Both player skin models must carry the parachute layer, or players of one skin type draw
        // without it.
        for (String skin : List.of("default", "slim")) {
            List<?> layers = (List<?>) field(LivingEntityRenderer.class, "f_115291_").get(mc.m_91290_().getSkinMap().get(skin));
            assertTrue(layers.stream().anyMatch(ParachuteModel.class::isInstance), skin);
        }

        Map<?, ?> providers = (Map<?, ?>) field(mc.f_91061_.getClass(), "providers").get(mc.f_91061_);
        for (var particle : ForgeRegistries.PARTICLE_TYPES) {
            // Every particle type in the tcdeuaddons namespace needs a provider, or spawning it on
            // the client has nothing to build it.
            if ("tcdeuaddons".equals(ForgeRegistries.PARTICLE_TYPES.getKey(particle).m_135827_())) {
                assertTrue(providers.containsKey(particle), particle::toString);
            }
        }
        // SMOKE_GRENADE is checked on its own as well, whatever namespace it is registered under.
        assertTrue(providers.containsKey(ModParticles.SMOKE_GRENADE.get()));

        // A particle its provider makes ticks through the game's member, as the engine ticks it, and is removed at the end of its life.
        SimpleParticleType flash = ModParticles.C4_EXPLOSION_FLASH.get();
        var player = host.join("L8a");
        ServerLevel level = host.overworld();
        // Both entities are created before the try block so the finally block can always discard
        // them.
        FlyEntity fly = ModEntities.FLY.get().m_20615_(level);
        // Spawned 40 blocks above the player, so the drop is still falling when the first tick
        // renders it.
        LootDropEntity drop = new LootDropEntity(level, null, 0, player.m_20185_() - 2, player.m_20186_() + 40, player.m_20189_());
        try {
            // After each tick the client renders its level's entities through them: the fly's wings roll as FlyModel poses
            // them from its age, and a falling supply drop shows its parachute.
            fly.m_6034_(player.m_20185_() + 2, player.m_20186_() + 5, player.m_20189_());
            level.m_7967_(fly);
            level.m_7967_(drop);
            ModelPart wing = (ModelPart) field(FlyModel.class, "wingLeft").get(((FlyRenderer) mc.m_91290_().m_114382_(fly)).m_7200_());
            SupplyDropModel dropModel = (SupplyDropModel) field(SupplyDropRenderer.class, "model").get(mc.m_91290_().m_114382_(drop));
            // Hidden first, so only the next render can make the parachute visible again.
            dropModel.parachute.f_104207_ = false;
            host.tick(1);
            float roll = wing.f_104205_;
            // Floats are compared exactly, so this expression has to stay identical to FlyModel's
            // pose of the tick count times 2.5.
            assertEquals(-Mth.m_14031_(fly.f_19797_ * 2.5F) * 0.5F, roll);
            assertTrue(dropModel.parachute.f_104207_, "the falling drop's parachute");
            host.tick(1);
            assertEquals(-Mth.m_14031_(fly.f_19797_ * 2.5F) * 0.5F, wing.f_104205_);
            // The tick count has moved on since the first frame, so the wing must have moved too.
            assertNotEquals(roll, wing.f_104205_);

            Particle particle = ((ParticleProvider<SimpleParticleType>) providers.get(flash)).m_6966_(flash, mc.f_91073_, 0, 64, 0, 0, 0, 0);
            Field removed = field(Particle.class, "f_107220_");
            // The particle is still alive after one tick and gone after nine in total, so its life
            // falls between those two counts.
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
            // The flash particle reports 0xF000F0, full brightness, whatever light surrounds it.
            assertEquals(0xF000F0, light.invoke(particle, 1F));
            host.overworld().m_8767_(ModParticles.MILITARY_SUPPLY_DROP_SMOKE.get(), player.m_20185_() + 3, player.m_20186_(), player.m_20189_(), 1, 0, 0, 0, 0);
            // This assumes the smoke is appended to the end of the live list by the time the send
            // returns.
            Particle made = live.get(live.size() - 1);
            // The expected team colour components are 0.25, 0.55 and 0.2.
            assertEquals(List.of(0.25F, 0.55F, 0.2F), List.of(field(Particle.class, "f_107227_").getFloat(made),
                    field(Particle.class, "f_107228_").getFloat(made), field(Particle.class, "f_107229_").getFloat(made)));
            // Unlike the flash, the smoke takes the light of the place where it spawns.
            assertNotEquals(0xF000F0, light.invoke(made, 1F));
        } finally {
            fly.m_146870_();
            drop.m_146870_();
            host.leave("L8a");
        }
    }

    /**
     * Looks up a declared field and opens it for reflective reads.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
