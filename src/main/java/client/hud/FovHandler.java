/*
 * On the client, rescales the field of view while the addons are enabled and the player has the
 * GIANT effect. It compares the FOV factor for the attribute speed with the factor for half that
 * speed, then blends the result with f_92070_ through Mth.m_14179_.
 */
package client.hud;

import addons2.AddonsMod;

import effects.ModMobEffects2;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.FOVModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons", value = Dist.CLIENT)
public final class FovHandler {
    
    @SubscribeEvent
    public static void onFovModifier(final FOVModifierEvent event) {
        Player entity = event.getEntity();
        if(AddonsMod.isEnabled() && entity.m_21023_(ModMobEffects2.GIANT.get())) {
            float walkSpeed = entity.m_150110_().m_35947_();
            // A zero walk speed would make both factors below infinite, so the FOV is left
            // unchanged.
            if(walkSpeed == 0) {
                return;
            }
            float defaultSpeed = (float)entity.m_21133_(Attributes.f_22279_);
            float expected = defaultSpeed / 2.0F;
            // Worked example: with an attribute speed of 0.1 and a walk speed of 0.1, speedFactor
            // is (1+1)/2 = 1 and expectedFactor is (0.5+1)/2 = 0.75. An FOV of 1.0 therefore
            // becomes 0.75 before blending.
            float speedFactor = (defaultSpeed / walkSpeed + 1.0F) / 2.0F;
            float expectedFactor = (expected / walkSpeed + 1.0F) / 2.0F;
            // This guard drops non-finite factors and a zero divisor, leaving the event's FOV
            // untouched.
            if(speedFactor != 0.0F && Float.isFinite(speedFactor) && Float.isFinite(expectedFactor)) {
                float fov = event.getFov() * expectedFactor / speedFactor;
                event.setNewfov(Mth.m_14179_(Minecraft.m_91087_().f_91066_.f_92070_, 1.0F, fov));
            }
        }
    }
}
