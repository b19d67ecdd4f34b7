/*
 * Deals 1 point of POISON damage on ticks whose world time is a multiple of a random interval
 * between 30 and 50, and draws a new interval after each hit. The interval and the last damage
 * time live on the single registered instance, so every entity with the effect shares them. On the
 * client, shouldRender answers true while the HUD icon is suppressed.
 */
package effects;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;
import java.util.function.Consumer;

import damage.CustomDamageSource;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.EffectRenderer;

public class PoisonEffect extends MobEffect 
{
    private static final int MIN_DAMAGE_INTERVAL = 30; // Minimum interval in ticks before next damage
    private static final int MAX_DAMAGE_INTERVAL = 50;  // Maximum interval in ticks before next damage
    private final Random random = new Random();
    private int damageInterval;
    private long lastDamageTime = -1L;

    public PoisonEffect() {
        super(MobEffectCategory.HARMFUL, 0);
        // Generate initial random interval when effect is created
        damageInterval = generateRandomDamageInterval();
    }

    private int generateRandomDamageInterval()
    {
        // nextInt(21) gives 0..20, so the result falls in the range 30..50 inclusive.
        return MIN_DAMAGE_INTERVAL + random.nextInt(MAX_DAMAGE_INTERVAL - MIN_DAMAGE_INTERVAL + 1);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) 
    {
        // Returns before any damage when m_5776_() is true.
        if(entity.f_19853_.m_5776_()) 
        {
            return;
        }

        long time = entity.f_19853_.m_46467_();
        // Matching lastDamageTime lets every call in the same tick as the last hit deal damage
        // too. Example: with an interval of 40, time 1200 hits and draws, say, 37; then 1201 % 37
        // = 17 misses, and the next hit lands at 1221 = 37 × 33.
        if(time == lastDamageTime || time % damageInterval == 0) 
        {
            entity.m_6469_(CustomDamageSource.POISON, 1F);
            if(time != lastDamageTime)
            {
                lastDamageTime = time;
                // Generate new random interval after applying damage
                damageInterval = generateRandomDamageInterval();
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
        // shouldRenderInvText is not overridden here, unlike in the other effects.
        consumer.accept(new EffectRenderer()
        {
            @Override
            public boolean shouldRender(MobEffectInstance effect)
            {
                return true;
            }
            
            @Override
            public boolean shouldRenderHUD(MobEffectInstance effect)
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
