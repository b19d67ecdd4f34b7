/*
 * Joins a player with the server key status enabled, then posts Forge client events straight onto
 * the event bus instead of rendering a frame. Three mod overlays each render once into a 320x240
 * area. Pre-layer events for the vanilla crosshair and hotbar must come back cancelled, while the
 * item-name layer is left alone. Two FOV events with the same 1.1 input, posted before and after
 * the Giant effect is added, show that the new FOV changes only under that effect. A hand-render
 * event then runs with the parachute effect active, and the host must have recorded no failures.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import client.hud.HudOverlays;
import com.mojang.blaze3d.vertex.PoseStack;
import effects.ModMobEffects2;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import layers.ModLayers;
import net.minecraftforge.client.event.FOVModifierEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.gui.ForgeIngameGui;
import net.minecraftforge.client.gui.IIngameOverlay;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// L6: the HUD overlays draw for the local player; without a gun the vanilla crosshair and hotbar give way to the mod's;
// night vision tints; the Giant effect's FOV is corrected; the parachute canopy draws in first person.
class L6HudTest {
    @Test
    void hudLayersAndFov() {
        Host host = TestHost.get();
        Minecraft mc = Minecraft.m_91087_();
        // The status is enabled before the join and reset to (false, 0) in finally, so it does not
        // carry over into other tests.
        ServerKeyState.setStatus(true, 1);
        try {
            // Earlier failures are dropped so the closing empty-list check covers only this run.
            host.clearFailures();
            host.join("L6a");
            var local = mc.f_91074_;
            PoseStack pose = new PoseStack();
            for (IIngameOverlay overlay : List.of(HudOverlays.bloodOverlay, HudOverlays.crosshairOverlay, HudOverlays.itemNameOverlay)) {
                // Each overlay gets a fresh ForgeIngameGui and a zero partial tick. Nothing is
                // asserted here, so only a thrown exception or a recorded host failure can fail
                // this step.
                overlay.render(new ForgeIngameGui(), pose, 0F, 320, 240);
            }
            for (IIngameOverlay vanilla : List.of(ForgeIngameGui.CROSSHAIR_ELEMENT, ForgeIngameGui.HOTBAR_ELEMENT)) {
                var layer = new RenderGameOverlayEvent.PreLayer(pose, 0F, mc.m_91268_(), vanilla);
                MinecraftForge.EVENT_BUS.post(layer);
                // The supplier form builds the element's name only when the assertion fails.
                assertTrue(layer.isCanceled(), vanilla::toString);
            }
            // This is the control case: the handler must cancel just the two replaced layers, not
            // every pre-layer event.
            var other = new RenderGameOverlayEvent.PreLayer(pose, 0F, mc.m_91268_(), ForgeIngameGui.ITEM_NAME_ELEMENT);
            MinecraftForge.EVENT_BUS.post(other);
            assertFalse(other.isCanceled());

            // The effect is added for 200 ticks before the ALL pre event, so the drawing runs with
            // it present; only errors can fail this step.
            local.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 200));
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(pose, 0F, mc.m_91268_(), RenderGameOverlayEvent.ElementType.ALL));

            // Both events take the same 1.1 input, so their results differ only by the Giant
            // effect. Without it, the new FOV must equal the input.
            FOVModifierEvent plain = new FOVModifierEvent(local, 1.1F);
            MinecraftForge.EVENT_BUS.post(plain);
            local.m_7292_(new MobEffectInstance(ModMobEffects2.GIANT.get(), 200));
            FOVModifierEvent giant = new FOVModifierEvent(local, 1.1F);
            MinecraftForge.EVENT_BUS.post(giant);
            assertEquals(plain.getFov(), plain.getNewfov());
            assertNotEquals(giant.getFov(), giant.getNewfov());

            // First-person parachute canopy: the hand pass draws the baked parachute layer.
            local.m_7292_(new MobEffectInstance(ModMobEffects2.PARACHUTE.get(), 200));
            // 0xF000F0 is the packed light passed to the hand pass; the draw is checked only
            // through the failure list below.
            MinecraftForge.EVENT_BUS.post(new RenderHandEvent(pose, mc.m_91269_().m_110104_(), 0xF000F0));
            // This only confirms the parachute layer is baked and can be fetched.
            assertNotNull(mc.m_167973_().m_171103_(ModLayers.PARACHUTE));
            assertEquals(List.of(), host.failures());
        } finally {
            // Leaving and resetting the status happen even if an assertion fails.
            host.leave("L6a");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
