/*
 * Runs client-side effects on the joined player one after another, with host.tick advancing the
 * client between each action and its check. The parachute effect switches the camera type and
 * removing it switches back. Server-spawned smoke puts a MarkerSound into the sound engine's
 * f_120226_ map, and it is gone 20 ticks later. The wind-howl effect scales a newly played sound
 * and adds a WindHowlSound. A flash grenade placed near the player gives flash blindness. Every
 * sound check reads the f_120226_ map through the reflective engine() helper.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import addons2.AddonsMod;
import com.craftingdead.core.world.effect.ModMobEffects;
import effects.ModMobEffects2;
import grenade.FlashGrenadeEntity;
import host.Host;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import sound.ModSounds;
import sound.MutedSounds;
import sound2.MarkerSound;
import supply.ModParticles;
import testsupport.TestHost;

// L7: parachute camera lock and release, marker sound that stops after the smoke, wind-howl muting of new sounds and its muffler loop, flash blindness.
class L7CameraSoundFlashTest {
    @Test
    void cameraSoundsAndFlash() throws Exception {
        Host host = TestHost.get();
        Minecraft mc = Minecraft.m_91087_();
        ServerKeyState.setStatus(true, 1);
        try {
            host.clearFailures();
            host.join("L7a");
            var local = mc.f_91074_;
            local.m_7292_(new MobEffectInstance(ModMobEffects2.PARACHUTE.get(), 400));
            // One tick after the effect is added, the camera must already be third person behind
            // the player.
            host.tick(1);
            assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
            local.m_21195_(ModMobEffects2.PARACHUTE.get());
            // Removing the effect and ticking once more must bring back first person.
            host.tick(1);
            assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());

            // Supply-drop signal smoke the server sends reaches the client's particle engine and starts the marker hiss.
            host.overworld().m_8767_(ModParticles.MILITARY_SUPPLY_DROP_SMOKE.get(), local.m_20185_() + 3, local.m_20186_(), local.m_20189_(), 1, 0, 0, 0, 0);
            // The engine is fetched once and reused, because its map keys are the sound instances
            // that each later check searches.
            SoundEngine engine = engine();
            // orElseThrow fails the test if the smoke added no MarkerSound.
            var marker = engine.f_120226_.keySet().stream().filter(MarkerSound.class::isInstance).findFirst().orElseThrow();
            // With no more smoke, the host's client ticks drain the hiss to the end of its loop.
            host.tick(20);
            // After 20 ticks with no further smoke, the same marker instance must have left the
            // map.
            assertFalse(engine.f_120226_.containsKey(marker), "the marker sound stops once the smoke stops");

            // Wind howl is applied before the sound is played, so the play happens under the
            // effect.
            local.m_7292_(new MobEffectInstance(ModMobEffects2.WIND_HOWL.get(), 400));
            // The class is subclassed anonymously only because AbstractSoundInstance is abstract;
            // any registered sound would serve.
            AbstractSoundInstance shot = new AbstractSoundInstance(ModSounds.ZOMBIE_SAY.get(), SoundSource.MASTER) {
            };
            mc.m_91106_().m_120367_(shot);
            // After the play, the map must hold a MutedSoundInstance, and its volume is compared
            // with the original's.
            var muted = engine.f_120226_.keySet().stream().filter(MutedSounds.MutedSoundInstance.class::isInstance).findFirst().orElseThrow();
            // Worked example: a base volume of 1.0 must come out as 0.05, within 1e-6.
            assertEquals(shot.m_7769_() * 0.05F, muted.m_7769_(), 1e-6F, "a long wind howl leaves new sounds at 5 %");
            host.tick(1);
            // One tick later, the looping WindHowlSound must also be in the map.
            assertTrue(engine.f_120226_.keySet().stream().anyMatch(MutedSounds.WindHowlSound.class::isInstance));
            // The effect is removed so wind howl does not affect the flash check.
            local.m_21195_(ModMobEffects2.WIND_HOWL.get());

            FlashGrenadeEntity flash = new FlashGrenadeEntity(mc.f_91073_);
            // The grenade is placed one block up and two blocks along z from the player.
            flash.m_6034_(local.m_20185_(), local.m_20186_() + 1, local.m_20189_() + 2);
            // The client-side flash handler is called directly, without detonating the entity.
            AddonsMod.getInstance().getClientDist().applyFlashEffect(flash);
            assertTrue(local.m_21023_(ModMobEffects.FLASH_BLINDNESS.get()));
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("L7a");
            ServerKeyState.setStatus(false, 0);
        }
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the runtime has no field named soundEngine,
     * which fails any test that calls this.
     */
    private static SoundEngine engine() throws Exception {
        var field = net.minecraft.client.sounds.SoundManager.class.getDeclaredField("soundEngine");
        field.setAccessible(true);
        return (SoundEngine) field.get(Minecraft.m_91087_().m_91106_());
    }
}
