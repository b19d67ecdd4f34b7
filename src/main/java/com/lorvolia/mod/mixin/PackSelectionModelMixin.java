/*
 * Keeps two resource packs at fixed ends of the model's f_99903_ list. The pack whose m_10446_ is
 * "mod_resources" is moved to index 0, and "vanilla" is moved to the end. The reordering runs at
 * the head of both getSelected and commit, so the list is rearranged before it is shown and before
 * it is applied. All other packs keep their relative order.
 */
package com.lorvolia.mod.mixin;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.server.packs.repository.Pack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PackSelectionModel.class)
public abstract class PackSelectionModelMixin {

    @Shadow
    @Final
    List<Pack> f_99903_;

    @Inject(method = "getSelected", at = @At("HEAD"))
    private void onGetSelected(CallbackInfoReturnable<Stream<PackSelectionModel.Entry>> ci) {
        reorderPacks();
    }

    @Inject(method = "commit", at = @At("HEAD"))
    private void onCommit(CallbackInfo ci) {
        reorderPacks();
    }

    @Unique
    private void reorderPacks() {
        Pack vanillaPack = null;
        Pack modResourcesPack = null;

        // If either id appears more than once, the last match is kept, and removeIf below drops
        // every copy. So at most one of each is reinserted. When neither pack is present, the list
        // stays as it was.
        for (Pack pack : this.f_99903_) {
            if ("vanilla".equals(pack.m_10446_())) {
                vanillaPack = pack;
            }
            if ("mod_resources".equals(pack.m_10446_())) {
                modResourcesPack = pack;
            }
        }

        // Remove target packs if present
        this.f_99903_.removeIf(pack -> "vanilla".equals(pack.m_10446_())
                || "mod_resources".equals(pack.m_10446_()));

        // Reinsert at the correct positions
        if (modResourcesPack != null) {
            this.f_99903_.add(0, modResourcesPack);
        }

        if (vanillaPack != null) {
            this.f_99903_.add(vanillaPack);
        }
    }
}
