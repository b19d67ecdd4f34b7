/*
 * Client-side hooks on Minecraft for item pickup and attack reach. With allowCustomPickup on and
 * ServerKeyState active, using an item while looking at an ItemEntity sends a PickupItemPacket,
 * applies the pickup locally, sets f_92095_ through m_7249_(false) and cancels the use. When
 * ServerKeyState is fully active, an attack on a living entity farther than 3.5 blocks is blocked
 * after m_6674_ is called.
 */
package com.lorvolia.mod.mixin;

import network.NetworkChannel2;

import network2.PickupItemPacket;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ItemPickupUtil;

import server.state.ServerKeyState;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin
{
    @Shadow @Nullable public HitResult f_91077_;
    @Shadow public LocalPlayer f_91074_;
  
    @Inject(method = "startUseItem()V", at = @At("HEAD"), cancellable = true)
    private void onStartUseItem(CallbackInfo ci)
    {
        if (!Configuration.SERVER_CONFIG.allowCustomPickup.get())
        {
            return;
        }

        if(!ServerKeyState.isActive())
        {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null)
        {
            return;
        }

        float partialTicks = minecraft.m_91297_();
        PlayerExtension<?> playerExtension = PlayerExtension.get(player);
        // partialTicks from m_91297_ is passed to findLookedAtItem together with the player.
        ItemEntity item = ItemPickupUtil.findLookedAtItem(player, partialTicks);

        // Without a PlayerExtension or a looked-at item, the normal use action runs.
        if (playerExtension == null || item == null)
        {
            return;
        }

        // The packet is sent before the local pickup, carrying the item entity's m_142081_() value
        // and true.
        NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new PickupItemPacket(item.m_142081_(), true));

        ItemPickupUtil.pickUpItem(playerExtension, item);
        // Sets f_92095_ through m_7249_(false) before the original use action is cancelled.
        minecraft.f_91066_.f_92095_.m_7249_(false);

        ci.cancel();
    }

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void onStartAttack(CallbackInfoReturnable<Boolean> cir)
    {
        if(!ServerKeyState.isFullyActive())
        {
            return;
        }

        // Both the player and the current hit result must exist; otherwise the original attack
        // handling continues.
        if (this.f_91074_ == null || this.f_91077_ == null)
        {
            return;
        }

        if(this.f_91077_.m_6662_() != HitResult.Type.ENTITY)
        {
            return;
        }

        // The ENTITY type check above is what permits this cast.
        Entity target = ((EntityHitResult)this.f_91077_).m_82443_();
        if (!(target instanceof LivingEntity livingTarget))
        {
            return;
        }

        // If distance squared is > 3.5^2, cancel the attack
        if(this.f_91074_.m_20280_(livingTarget) > 3.5 * 3.5)
        {
            // Comparing squared distance with 12.25 avoids a square root; a target 4 blocks away
            // gives 16 > 12.25 and is blocked. m_6674_ is still called with m_7655_(), and
            // returning false tells the caller no attack happened.
            this.f_91074_.m_6674_(this.f_91074_.m_7655_());
            cir.setReturnValue(false);
        }
    }
}
