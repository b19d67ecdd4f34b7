/*
 * Defines a beneficial effect that, while present, attaches three MULTIPLY_TOTAL attribute
 * modifiers: to Forge reach distance, to Forge attack range and to f_22279_. Its client renderer
 * hides it everywhere.
 */
package effects;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.client.EffectRenderer;
import net.minecraftforge.common.ForgeMod;

/**
 * Gigantism effect - increases reach/attack range and movement speed while active.
 */
public class GiantEffect extends MobEffect
{
	/**
	 * Equals the factor the f_22279_ modifier below gives at amplifier 0, since MULTIPLY_TOTAL
	 * scales by 1 + 1.0 = 2.
	 */
	public static final double MOVEMENT_SPEED_MULTIPLIER = 2.0D;

	public GiantEffect()
	{
		super(MobEffectCategory.BENEFICIAL, 0xD99B32);
		// MULTIPLY_TOTAL multiplies the final value by 1 + amount, so at amplifier 0 an amount of
		// 3.0 makes reach four times its value. The fixed UUID strings give each modifier the same
		// identity every time the effect is added or removed.
		this.m_19472_(ForgeMod.REACH_DISTANCE.get(), "6e9f0f3d-df5d-49eb-8487-f81157bf40c5", 3.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
		this.m_19472_(ForgeMod.ATTACK_RANGE.get(), "d3530d31-690b-4713-ad51-c96bc509f6ca", 3.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
		this.m_19472_(Attributes.f_22279_, "e13a7c43-3e5a-4742-9446-67eb7219fdfa", 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
	}

	@Override
	public void initializeClient(Consumer<EffectRenderer> consumer)
	{
		// All render queries answer false and the draw methods are empty, so nothing is shown.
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
