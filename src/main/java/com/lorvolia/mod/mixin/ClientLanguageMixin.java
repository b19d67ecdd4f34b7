/*
 * Merges an extra translation file into the client language after vanilla builds it. The code
 * takes the last selected language code and asks LanguageResolver for a fallback, then loads
 * tcdeuaddons lang/<fallback>.json into the returned instance's map.
 */
package com.lorvolia.mod.mixin;

import language.LanguageResolver;

import addons2.AddonsMod;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.client.resources.language.LanguageInfo;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLanguage.class)
public class ClientLanguageMixin {

    /**
     * Mutable so that loadFallbackLanguage can replace the final map after construction.
     */
    @Shadow @Final @Mutable
    private Map<String, String> f_118910_;

    @Inject(method = "loadFrom", at = @At("RETURN"))
    private static void onLoadFrom(ResourceManager resourceManager, List<LanguageInfo> languageInfoList, CallbackInfoReturnable<ClientLanguage> cir) {
        if (languageInfoList.isEmpty()) return;
        // The last entry counts as current; with two codes, index size-1 = 1 picks the second.
        String currentLanguage = languageInfoList.get(languageInfoList.size() - 1).getCode();
        String fallback = LanguageResolver.resolveFallback(currentLanguage);
        // A null fallback means nothing to merge; an equal code is skipped so a language is not
        // merged into itself.
        if (fallback != null && !fallback.equals(currentLanguage)) {
            ((ClientLanguageMixin) (Object) cir.getReturnValue()).loadFallbackLanguage(resourceManager, fallback);
        }
    }

    private void loadFallbackLanguage(ResourceManager resourceManager, String fallback) {
        // Edits a copy, so the field changes only if every resource reads. Put order means
        // fallback-file keys override values already loaded, and later resources override earlier
        // ones.
        Map<String, String> map = new HashMap<>(this.f_118910_);
        ResourceLocation location = new ResourceLocation("tcdeuaddons", "lang/" + fallback + ".json");
        try {
            for (Resource resource : resourceManager.m_7396_(location)) {
                try (InputStream inputStream = resource.m_6679_()) {
                    Language.m_128108_(inputStream, map::put);
                }
            }
            this.f_118910_ = ImmutableMap.copyOf(map);
        } catch (IOException | RuntimeException e) {
            AddonsMod.LOGGER.warn("Could not load addon language fallback {}", location, e);
        }
    }
}
