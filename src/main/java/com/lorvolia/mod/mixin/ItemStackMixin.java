/*
 * Gives every ItemStack an optional IssuedTracking record and keeps it consistent as stacks are
 * loaded, saved, copied, split, compared and resized. Tracking is read through
 * IssuedTracking.fromTag on construction and deserialization, and written under Tracking on save.
 * Copies and split-off stacks receive it through setTracking, which merges instead of overwriting.
 * Stacks with different tracking stop counting as matching. The same mixin hides modifier tooltip
 * lines for some tool types, replaces the tooltip flag, empties mod items in inventories when the
 * addon is disabled, and can replace the durability bar colour.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import item.ModItems2;

import item.tracking.IssuedTracking;
import item.tracking.TrackingHolder;

import server.state.ServerKeyState;
import server.state.ServerKeyStatus;

import com.craftingdead.core.world.item.MeleeWeaponItem;
import com.craftingdead.core.world.item.ModAxeItem;
import com.craftingdead.core.world.item.ModPickaxeItem;
import com.craftingdead.core.world.item.ModShovelItem;
import com.lorvolia.mod.config.Configuration;

import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public class ItemStackMixin implements TrackingHolder {

    /**
     * Null means the stack is untracked. Copies and splits end up holding the same IssuedTracking
     * object as their source.
     */
    @Unique
    private IssuedTracking tracking;

    @Override
    public IssuedTracking getTracking() {
        return this.tracking;
    }

    /**
     * Goes through mergeTracking, so a null argument never clears existing tracking and a
     * different id never replaces it.
     */
    @Override
    public void setTracking(IssuedTracking tracking) {
        this.mergeTracking(tracking);
    }

    @Inject(method = "<init>(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"))
    private void loadTrackingOnInit(CompoundTag compound, CallbackInfo ci) {
        this.mergeTracking(IssuedTracking.fromTag(compound));
    }

    @Inject(method = "deserializeNBT(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"), remap = false)
    private void onDeserializeNBT(CompoundTag tag, CallbackInfo ci) {
        this.mergeTracking(IssuedTracking.fromTag(tag));
    }

    /**
     * Writes into the compound that save returns, and only for tracked stacks, so untracked stacks
     * produce no Tracking key.
     */
    @Inject(method = "save", at = @At("RETURN"))
    private void writeTrackingOnSave(CompoundTag compound, CallbackInfoReturnable<CompoundTag> ci) {
        if (this.tracking != null) {
            ci.getReturnValue().m_128365_("Tracking", this.tracking.save());
        }
    }

    @Inject(method = "copy", at = @At("RETURN"))
    private void onCopy(CallbackInfoReturnable<ItemStack> cir) {
        // Empty copies are skipped.
        if (this.tracking != null && !cir.getReturnValue().m_41619_()) {
            ((TrackingHolder) (Object) cir.getReturnValue()).setTracking(this.tracking);
        }
    }

    @Inject(method = "split", at = @At("RETURN"))
    private void onSplit(int amount, CallbackInfoReturnable<ItemStack> cir) {
        if (this.tracking == null || cir.getReturnValue().m_41619_()) {
            return;
        }
        ((TrackingHolder) (Object) cir.getReturnValue()).setTracking(this.tracking);
        // Example: splitting all 5 items off a 5-item tracked stack leaves this stack empty, so
        // only the returned stack keeps the tracking.
        if (((ItemStack) (Object) this).m_41619_()) {
            this.tracking = null;
        }
    }

    // Adopts the given tracking, or keeps the higher issued count when both share an id
    @Unique
    private void mergeTracking(IssuedTracking newTracking) {
        if (newTracking == null) {
            return;
        }
        if (this.tracking == null) {
            this.tracking = newTracking;
            return;
        }
        // Tracking with another id is ignored, so once a stack is tracked its id never changes.
        if (!this.tracking.id().equals(newTracking.id())) {
            return;
        }
        // Example: current (A, 3) merged with (A, 5) becomes (A, 5), while merging (A, 2) keeps
        // (A, 3) and creates no new object.
        int mergedIssuedCount = Math.max(this.tracking.issuedCount(), newTracking.issuedCount());
        if (mergedIssuedCount != this.tracking.issuedCount()) {
            this.tracking = new IssuedTracking(this.tracking.id(), mergedIssuedCount);
        }
    }

    @Inject(method = "matches", at = @At("RETURN"), cancellable = true)
    private static void onMatches(ItemStack left, ItemStack right, CallbackInfoReturnable<Boolean> cir) {
        // This hook can only turn true into false: stacks vanilla considers equal must also have
        // equal tracking, and two nulls count as equal.
        if (!cir.getReturnValueZ()) {
            return;
        }
        if (!Objects.equals(((TrackingHolder) (Object) left).getTracking(), ((TrackingHolder) (Object) right).getTracking())) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "setCount", at = @At("HEAD"))
    private void onSetCount(int count, CallbackInfo ci) {
        // issuedCount records the highest count seen. Example: with issued 4, setCount(6) makes it
        // 6, and a later setCount(2) keeps 6.
        if (this.tracking != null && count > this.tracking.issuedCount()) {
            this.tracking = new IssuedTracking(this.tracking.id(), count);
        }
    }

    @Inject(method = "inventoryTick", at = @At("HEAD"), cancellable = true)
    private void removeDisabledItem(Level worldIn, Entity entityIn, int itemSlot, boolean isSelected, CallbackInfo ci) {
        // Levels with the f_46443_ flag set are skipped.
        if(worldIn.f_46443_) return;

        if(!AddonsMod.isEnabled()) {
            ItemStack itemStack = (ItemStack)(Object)this;
            if(ModItems2.isModItem(itemStack)) {
                // The stack is emptied in place and the rest of the vanilla inventory tick is
                // cancelled.
                itemStack.m_41764_(0);
                ci.cancel();
            }
        }
    }

    @Inject(method = "getTooltipLines", at = @At("HEAD"))
    private void addModifierTooltips(Player playerIn, TooltipFlag advanced, CallbackInfoReturnable<List<Component>> cir) {
        ItemStack itemStack = (ItemStack)(Object)this;
        Item item = itemStack.m_41720_();

        boolean shouldHideFlags = (item instanceof ModAxeItem && ServerKeyState.isActive())
                || (item instanceof ModPickaxeItem && ServerKeyState.isFullyActive())
                || (item instanceof ModShovelItem && ServerKeyStatus.isServerActive())
                || (item instanceof MeleeWeaponItem && AddonsMod.isEnabled());

        // Hiding happens at HEAD, so it takes effect before getTooltipLines builds this call's
        // lines.
        if(shouldHideFlags) itemStack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
    }

    /**
     * argsOnly restricts the match to the method's parameters. The single TooltipFlag parameter is
     * the one replaced for the whole call.
     */
    @ModifyVariable(method = "getTooltipLines", at = @At(value = "HEAD"), argsOnly = true)
    private TooltipFlag normalizeTooltipFlag(TooltipFlag flagIn) {
        return flagIn.m_7050_() ? TooltipFlag.Default.NORMAL : flagIn;
    }

    @Inject(method = "getBarColor", at = @At("HEAD"), cancellable = true)
    private void onGetBarColor(CallbackInfoReturnable<Integer> cir) {
        // Otherwise the hook returns without a value and vanilla computes the colour.
        if(Configuration.SERVER_CONFIG.allowCustomBarColor.get() || !ServerKeyState.isActive()) {
            ItemStack stack = (ItemStack)(Object)this;
            // Example: damage 25 of max 100 gives a ratio of 0.25, so the arguments are 0.08, 0.8
            // × 0.75 = 0.6 and 0.2 + 0.4 × 0.75 = 0.5.
            float damageRatio = (float)stack.m_41773_() / stack.m_41776_();
            cir.setReturnValue(Mth.m_14169_(0.08F, 0.8F * (1.0F - damageRatio), 0.2F + 0.4F * (1.0F - damageRatio)));
        }
    }
}
