/*
 * ActionItem whose tooltip adds one line after the inherited lines: the translated
 * "melee.durability" label in gray, a space, and a red number computed from the stack.
 */
package item;

import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.item.ActionItem;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class MeleeDurabilityItem extends ActionItem 
{
	public MeleeDurabilityItem(Supplier<? extends ItemActionType<?>> actionType, Properties properties) 
	{
		super(actionType, properties);
	}
	
	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, @NotNull TooltipFlag type) 
	{
		super.m_7373_(itemstack, level, list, type);
		// The number is m_41776_() minus m_41773_(); for example, 250 and 40 give "210". It is
		// recomputed every time the tooltip is built.
		String durabilityOutput = String.valueOf(itemstack.m_41776_() - itemstack.m_41773_());
		list.add(new TranslatableComponent("melee.durability").m_130940_(ChatFormatting.GRAY).m_130946_(" ").m_7220_(new TextComponent(durabilityOutput).m_130940_(ChatFormatting.RED)));
	}
}
