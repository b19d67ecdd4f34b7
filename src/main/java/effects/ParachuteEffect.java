/*
 * Each tick, it ends the effect with an inactive sync as soon as any EntityStates support check
 * passes. Otherwise it alters vertical motion, sends an active sync and calls super. The shared
 * isFlying field picks between a downward-push branch and a slowing branch, and syncs reach the
 * entity and every player tracking it.
 */
package effects;

import network2.ParachuteSyncPacket;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.EffectRenderer;
import net.minecraftforge.network.PacketDistributor;

import app.entity.EntityStates;
import network.NetworkChannel2;

public class ParachuteEffect extends MobEffect 
{
    /**
     * One instance is registered, so this public flag is shared by every entity with the effect.
     */
    public boolean isFlying = false;

    public ParachuteEffect() 
    {
        super(MobEffectCategory.BENEFICIAL, 0);
    }

    @Override
	public void m_6742_(LivingEntity living, int amplifier)
	{
		living.m_183634_();

		if(EntityStates.hasCollisionBelow(living) || EntityStates.isInWaterOrLava(living) || EntityStates.isStandingInTaggedBlock(living)
			|| EntityStates.isSupportedByVehicle(living) || EntityStates.isFreezing(living) || EntityStates.isSuspended(living))
		{
			living.m_21195_(ModMobEffects2.PARACHUTE.get());
			this.syncParachuteEffect(living, false);
			return;
		}

		if(this.isFlying)
		{
			if(living.m_21255_() && living instanceof Player player){
                player.m_36321_();
            }

			boolean checkWalk = false;

			if(living instanceof Player player)
			{
				// checkWalk stays false only when m_7500_() is true and f_35935_ is set; such
				// players get no extra downward push.
				if(!player.m_7500_() || !(player.m_150110_().f_35935_))
				{
					checkWalk = true;
				}
			}

			if(checkWalk || !(living instanceof Player))
			{
				if(!EntityStates.hasCollisionBelow(living))
				{
					// Adds -0.2 to vertical velocity every tick, so the downward push keeps
					// building while nothing is below.
					living.m_20256_(living.m_20184_().m_82520_(0.0D, -0.2F, 0.0D));
				}
			}
		}
		else
		{
			living.f_19789_ = 0.0F; 
			boolean fallFlying = living.m_21255_();
			if(fallFlying)
			{
				float pitch = living.m_146909_();
				if(pitch < -10.0F)
				{
					// Example: a pitch of -45 gives a boost of 0.5, adding 0.02 + 0.01 = 0.03
					// upward; at -90 the push is 0.04, and pitches from -10 upward add nothing.
					float boost = Math.abs(pitch) / 90.0F;
					living.m_20256_(living.m_20184_().m_82520_(0.0D, 0.02D + boost * 0.02D, 0.0D));
				}
			}
			else
			{
				if(!EntityStates.hasCollisionBelow(living))
				{
					Vec3 motion = living.m_20184_();
					if(motion.f_82480_ < 0.0D)
					{
						// Only downward motion is scaled, so each tick keeps 70% of it when
						// m_20142_() is true and 60% otherwise; a fall speed of -1.0 becomes -0.7
						// or -0.6.
						living.m_20256_(motion.m_82542_(1.0D, living.m_20142_() ? 0.7D : 0.6D, 1.0D));
					}
				}
			}
		}

		// This is sent every tick the effect stays on, not only when the state changes.
		this.syncParachuteEffect(living, true);
		super.m_6742_(living, amplifier);
	}

    @Override
    public boolean m_6584_(int pDuration, int pAmplifier) {
        return true;
    }

    @Override
    public boolean m_8093_() 
    {
		return false;
	}

    @Override
    public void initializeClient(Consumer<EffectRenderer> consumer)
    {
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

	private void syncParachuteEffect(LivingEntity living, boolean active)
	{
		// Nothing is sent when m_5776_() is true.
		if(!living.f_19853_.m_5776_())
		{
			NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> living), new ParachuteSyncPacket(living.m_142049_(), active));
		}
	}
}
