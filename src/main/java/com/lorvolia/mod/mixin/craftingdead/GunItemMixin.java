/*
 * While AddonsMod is enabled, redirects gun configuration lookups to the craftingdead namespace.
 * At the head of getConfiguration, the m_135815_ part of the item's configuration key is paired
 * with craftingdead and looked up in the given registry. If an entry exists it is returned in
 * place of the original result; otherwise the original method runs as usual.
 */
package com.lorvolia.mod.mixin.craftingdead;

import addons2.AddonsMod;

import com.craftingdead.core.world.item.GunItem;
import com.craftingdead.core.world.item.gun.GunConfiguration;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GunItem.class, remap = false)
public abstract class GunItemMixin {
    @Shadow
    @Final
    private ResourceKey<GunConfiguration> configurationKey;

    @Inject(
            method = "getConfiguration(Lnet/minecraft/core/Registry;)Lcom/craftingdead/core/world/item/gun/GunConfiguration;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void overrideConfiguration(
            Registry<GunConfiguration> registry,
            CallbackInfoReturnable<GunConfiguration> cir) {
        if (!AddonsMod.isEnabled()) return;

        // m_135782_ gives the key's ResourceLocation, and only its m_135815_ part is reused,
        // because the constructor below fixes the first part to craftingdead.
        ResourceLocation key = this.configurationKey.m_135782_();

        GunConfiguration configuration =
                registry.m_7745_(new ResourceLocation("craftingdead", key.m_135815_()));

        // A null result means the registry has no such entry, so cir is left untouched and the
        // original lookup continues.
        if (configuration != null) {
            cir.setReturnValue(configuration);
        }
    }
}
