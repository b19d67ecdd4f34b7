/*
 * Lets the mod substitute loot tables by id. When the mod is enabled and
 * overrideCraftingDeadLootBoxes is on, get asks LootBoxOverrides for an override id and returns
 * the table loaded under that id instead. After apply finishes loading tables, each configured
 * override is logged as loaded or missing.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import loot.LootBoxOverrides;

import com.google.gson.JsonElement;
import com.lorvolia.mod.config.Configuration;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.LootTables;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LootTables.class)
public abstract class LootTablesMixin
{
    /**
     * The loaded table map, read both when resolving overrides and when checking them after a
     * load.
     */
    @Shadow
    private Map<ResourceLocation, LootTable> f_79190_;

    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void overrideLootTable(ResourceLocation pId, CallbackInfoReturnable<LootTable> pInfo)
    {
        if(!AddonsMod.isEnabled())
        {
            return;
        }
        if (!Configuration.SERVER_CONFIG.overrideCraftingDeadLootBoxes.get())
        {
            return;
        }
        // If there is no override, or the override id maps to no table, the Optional is empty and
        // the original get runs unchanged.
        LootBoxOverrides.getOverride(pId).map(this.f_79190_::get).ifPresent(pInfo::setReturnValue);
    }

    @Inject(method = "apply", at = @At("TAIL"))
    private void logAddonLootOverrides(
            Map<ResourceLocation, JsonElement> pJsonMap,
            ResourceManager pResourceManager,
            ProfilerFiller pProfiler,
            CallbackInfo pInfo
    )
    {
        // Unlike get, this check does not consult AddonsMod.isEnabled, so the log lines appear
        // whenever the config flag is on.
        if (!Configuration.SERVER_CONFIG.overrideCraftingDeadLootBoxes.get())
        {
            return;
        }

        LootBoxOverrides.getAllOverrides().forEach((standardLootBox, addonsLootBox) ->
        {
            // A null lookup here means get will find nothing for this override and fall back to
            // the standard table, as the warning says.
            if (this.f_79190_.get(addonsLootBox) == null)
            {
                AddonsMod.LOGGER.warn("Missing or invalid Addons loot-box override {} for {}. Falling back to Crafting Dead.",
                        addonsLootBox, LootBoxOverrides.getDisplayName(standardLootBox));
            }
            else
            {
                AddonsMod.LOGGER.info(
                        "Loaded Addons override definition for Crafting Dead {} loot.",
                        LootBoxOverrides.getDisplayName(standardLootBox));
            }
        });
    }
}
