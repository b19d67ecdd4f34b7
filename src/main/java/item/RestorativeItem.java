/*
 * Consumable that runs the inherited finish-using logic and then, only when level.f_46443_ is
 * false, restores the user. It strips every harmful effect, passes m_21233_() to m_21153_, and
 * applies MobEffects.f_19605_, plus GIANT and a sound when AddonsMod is enabled. A ServerPlayer is
 * also hydrated through its SurvivalPlayerHandler. The stack returned by super is passed back as
 * the result.
 */
package item;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;

import java.util.ArrayList;

import addons2.AddonsMod;
import effects.ModMobEffects2;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RestorativeItem extends Item 
{
	
	public RestorativeItem(Properties properties) 
	{
		super(properties);
	}
	
	@Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) 
	{
        ItemStack result = super.m_5922_(stack, level, entity);
        if (!level.f_46443_) 
        {
        	// Looping over a copy lets m_21195_ change the entity's effects without disturbing the
        	// loop. Effects of any other category are kept.
        	for(MobEffectInstance effect : new ArrayList<>(entity.m_21220_())) 
        	{
				if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) 
				{
					entity.m_21195_(effect.m_19544_());
				}
			}
            entity.m_21153_(entity.m_21233_());
            // MobEffectInstance takes (effect, duration in ticks, amplifier): 1200 ticks is 60
            // seconds at 20 ticks per second, with amplifier 0.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 1200, 0));
            if(AddonsMod.isEnabled()) 
            {
            	entity.m_7292_(new MobEffectInstance(ModMobEffects2.GIANT.get(), 1200, 0));
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12363_, SoundSource.PLAYERS, 1.5F, 0.8F);
			}
            if (entity instanceof ServerPlayer serverPlayer) 
            {
                // A null from PlayerExtension.get is checked, but getHandlerOrThrow still throws
                // if no SurvivalPlayerHandler is attached.
                PlayerExtension<ServerPlayer> playerExtension = PlayerExtension.get(serverPlayer);
                if (playerExtension != null) {
                    playerExtension.getHandlerOrThrow(SurvivalPlayerHandler.TYPE).hydrate();
                }
            }
        }

        return result;
    }

	@Override
	public boolean m_5812_(ItemStack stack) 
	{
		// Returns true for every stack, whatever it holds.
		return true;
	}
}
