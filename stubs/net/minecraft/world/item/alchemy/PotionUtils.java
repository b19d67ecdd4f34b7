// Stand-in for Minecraft's PotionUtils: helpers reading/writing potions on item stacks.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    private PotionUtils() {
    }

    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.m_41784_().m_128359_("Potion", potion.getName());
        return stack;
    }

    public static Potion m_43579_(ItemStack stack) {
        // No tag or an unknown name gives null here; the game gives the empty potion instead.
        return stack.m_41783_() == null ? null : Potions.byName(stack.m_41783_().m_128461_("Potion"));
    }

    public static int m_43575_(ItemStack stack) {
        Potion potion = m_43579_(stack);
        if (potion == null || potion.m_43488_().isEmpty()) {
            return 16253176;
        }
        float r = 0;
        float g = 0;
        float b = 0;
        for (MobEffectInstance effect : potion.m_43488_()) {
            int color = effect.m_19544_().m_19484_();
            r += (color >> 16 & 255) / 255.0F;
            g += (color >> 8 & 255) / 255.0F;
            b += (color & 255) / 255.0F;
        }
        int n = potion.m_43488_().size();
        return (int) (r / n * 255.0F) << 16 | (int) (g / n * 255.0F) << 8 | (int) (b / n * 255.0F);
    }
}
