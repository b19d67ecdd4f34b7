/*
 * Defines a harmful mob effect with colour 0 that adds no attribute modifiers and has no per-tick
 * behaviour of its own. Its client renderer hides it from the inventory list, the inventory text
 * and the HUD.
 */
package effects;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.EffectRenderer;

/**
 * Harmful effect that is never rendered in the inventory or HUD.
 */
public class DeafenedEffect extends MobEffect
{
	public DeafenedEffect()
	{
		super(MobEffectCategory.HARMFUL, 0);
	}

	@Override
	public boolean m_6584_(int duration, int amplifier)
	{
		// Returns true for any duration and amplifier, so neither value changes the answer.
		return true;
	}

	@Override
	public void initializeClient(Consumer<EffectRenderer> consumer)
	{
		// Every render query answers false and both draw methods are empty, so nothing about this
		// effect is ever drawn.
		consumer.accept(new EffectRenderer()
		{
			@Override
			public boolean shouldRender(MobEffectInstance instance)
			{
				return false;
			}

			@Override
			public boolean shouldRenderHUD(MobEffectInstance instance)
			{
				return false;
			}

			@Override
			public boolean shouldRenderInvText(MobEffectInstance instance)
			{
				return false;
			}

			@Override
			public void renderInventoryEffect(MobEffectInstance instance, EffectRenderingInventoryScreen<?> gui, PoseStack ms, int x, int y, float z)
			{
			}

			@Override
			public void renderHUDEffect(MobEffectInstance instance, GuiComponent gui, PoseStack ms, int x, int y, float z, float alpha)
			{
			}
		});
	}
}
