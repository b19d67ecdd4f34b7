/*
 * Defines a harmful effect that does nothing while the entity is unsupported. Once any of the same
 * EntityStates checks used by ParachuteEffect passes, it shortens the remaining duration so the
 * effect runs out soon after. Its client renderer hides it everywhere.
 */
package effects;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.EffectRenderer;

import org.jetbrains.annotations.NotNull;

import app.entity.EntityStates;

public class WindHowlEffect extends MobEffect 
{
    public WindHowlEffect() 
    {
        super(MobEffectCategory.HARMFUL, 0);
    }

    @Override
    public void m_6742_(@NotNull LivingEntity living, int pAmplifier)
    {
        // Once the entity is supported, the remaining duration is capped at 50 ticks.
        if (EntityStates.hasCollisionBelow(living) || EntityStates.isInWaterOrLava(living) || EntityStates.isStandingInTaggedBlock(living)
            || EntityStates.isSupportedByVehicle(living) || EntityStates.isFreezing(living) || EntityStates.isSuspended(living))
        {
            // The null check guards the lookup of this effect's instance on the entity.
            MobEffectInstance effect = living.m_21124_(this);
            // Example: 300 remaining drops to 50, while 40 stays at 40, so the cap never lengthens
            // the effect. Because the check repeats every tick, staying supported lets the effect
            // run down from at most 50.
            if (effect != null && effect.m_19557_() > 50)
            {
                // The field is written directly, replacing the stored remaining duration.
                effect.f_19503_ = 50;
            }
        }
    }

    @Override
    public boolean m_6584_(int pDuration, int pAmplifier) {
        return true;
    }

    @Override
    public void initializeClient(Consumer<EffectRenderer> consumer)
    {
        // Every render query answers false and both draw methods are empty.
        consumer.accept(new EffectRenderer()
        {
            @Override
            public boolean shouldRender(MobEffectInstance effect)
            {
                return false;
            }
    	   
            @Override
			public boolean shouldRenderHUD(MobEffectInstance effect)
			{
				return false;
			}
        	   
            @Override
            public boolean shouldRenderInvText(MobEffectInstance effect)
            {
                return false;
            }

            @Override
			public void renderInventoryEffect(MobEffectInstance effect, EffectRenderingInventoryScreen<?> screen, PoseStack pose, int x, int y, float blitOffset) {
            }
            
            @Override
			public void renderHUDEffect(MobEffectInstance effect, GuiComponent gui, PoseStack pose, int x, int y, float z, float alpha) {
			}
		});
	}
}
