package com.lorvolia.mod.mixin.screen;

import addons2.AddonsMod;

import item.ModItems2;

import java.util.Arrays;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the mod's creative tab by repacking the global tab array when the addon is disabled and
 * restores it when enabled.
 */
@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeModeInventoryScreenMixin {

    /**
     * Static because the tab array is global; savedTabs holds the original order only while
     * tabsSaved is true.
     */
    private static CreativeModeTab[] savedTabs;
    private static boolean tabsSaved = false;

    @Shadow
    private static int f_98507_; // selectedTab

    /**
     * Runs at head so the tab layout is fixed before init builds tab widgets from it.
     */
    @Inject(method = "init", at = @At("HEAD"))
    private void onInit(CallbackInfo ci) {
        if (AddonsMod.isEnabled()) {
            // Restore original tabs so the mod's creative tab appears
            restoreTabs();
        } else {
            // Hide the mod's creative tab
            hideModTab();
        }
    }

    /**
     * Guarded by tabsSaved so a second call cannot overwrite the original snapshot with the packed
     * array.
     */
    private static void hideModTab() {
        if (tabsSaved) return;

        // Save original tabs
        savedTabs = Arrays.copyOf(CreativeModeTab.f_40748_, CreativeModeTab.f_40748_.length);

        // Remember which tab is currently selected (by reference)
        CreativeModeTab selectedRef = (f_98507_ >= 0 && f_98507_ < CreativeModeTab.f_40748_.length)
                ? CreativeModeTab.f_40748_[f_98507_] : null;

        // Pack non-null tabs to the front, skipping ModItems2.creativeTab, update IDs
        int dst = 0;
        // Example: tabs [A, mod, B] become [A, B, null], with ids 0 and 1, so ids stay equal to
        // array positions.
        for (CreativeModeTab t : savedTabs) {
            if (t != null && t != ModItems2.creativeTab) {
                CreativeModeTab.f_40748_[dst] = t;
                ((CreativeModeTabAccessor) (Object) t).setId(dst);
                dst++;
            }
        }
        // Null out remaining slots
        while (dst < CreativeModeTab.f_40748_.length) {
            CreativeModeTab.f_40748_[dst++] = null;
        }

        // Fix the selected tab index
        if (selectedRef != null && selectedRef != ModItems2.creativeTab) {
            // Find where selectedRef ended up after repacking
            f_98507_ = selectedRef.m_40775_();
        } else {
            // creativeTab was selected or nothing valid - fall back to the default tab
            f_98507_ = CreativeModeTab.f_40754_.m_40775_();
        }

        // Set last so restoreTabs only acts once a full snapshot exists.
        tabsSaved = true;
    }

    /**
     * Does nothing if no snapshot was taken, so repeated enabled inits leave the array alone.
     */
    private static void restoreTabs() {
        if (!tabsSaved || savedTabs == null) return;

        // Remember which tab is currently selected (by reference)
        CreativeModeTab selectedRef = (f_98507_ >= 0 && f_98507_ < CreativeModeTab.f_40748_.length)
                ? CreativeModeTab.f_40748_[f_98507_] : null;

        // Restore original array
        System.arraycopy(savedTabs, 0, CreativeModeTab.f_40748_, 0, CreativeModeTab.f_40748_.length);

        // Restore IDs to match array positions
        for (int i = 0; i < savedTabs.length; i++) {
            // Ids must be reset too, since hideModTab changed them and the selected index is read
            // back from them.
            if (savedTabs[i] != null) {
                ((CreativeModeTabAccessor) (Object) savedTabs[i]).setId(i);
            }
        }

        // Fix selected tab index (indices shifted back)
        if (selectedRef != null) {
            f_98507_ = selectedRef.m_40775_();
        } else {
            f_98507_ = CreativeModeTab.f_40754_.m_40775_();
        }

        // Allows the next disabled init to snapshot again.
        tabsSaved = false;
    }
}
