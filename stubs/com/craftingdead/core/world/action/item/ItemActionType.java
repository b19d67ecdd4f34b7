// Stand-in for CraftingDead's ItemActionType: an action type triggered by using a matching item, built from a Builder.
package com.craftingdead.core.world.action.item;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.ActionType;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class ItemActionType<T extends ItemAction> extends ActionType<T>
        implements BlockActionFactory {

    private final Predicate<ItemStack> itemPredicate;
    private final int duration;
    private final boolean consumeItem;
    private final boolean consumeItemInCreative;
    private final int usageDamage;
    private final SoundEvent finishSound;
    private final float finishSoundVolume;
    private final float finishSoundPitch;
    private final Supplier<? extends Item> resultItem;

    protected ItemActionType(Builder<?> builder) {
        this.itemPredicate = builder.itemPredicate;
        this.duration = builder.duration;
        this.consumeItem = builder.consumeItem;
        this.consumeItemInCreative = builder.consumeItemInCreative;
        this.usageDamage = builder.usageDamage;
        this.finishSound = builder.finishSound;
        this.finishSoundVolume = builder.finishSoundVolume;
        this.finishSoundPitch = builder.finishSoundPitch;
        this.resultItem = builder.resultItem;
    }

    public boolean isValidItem(ItemStack itemStack) {
        return this.itemPredicate.test(itemStack);
    }

    public int getDuration() {
        return this.duration;
    }

    public boolean isConsumeItem() {
        return this.consumeItem;
    }

    public boolean isConsumeItemInCreative() {
        return this.consumeItemInCreative;
    }

    public int getUsageDamage() {
        return this.usageDamage;
    }

    public Optional<Item> getResultItem() {
        return this.resultItem == null ? Optional.empty() : Optional.of(this.resultItem.get());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void encode(Action action, FriendlyByteBuf buf) {
        this.encode((T) action, buf);
    }

    public void encode(T action, FriendlyByteBuf buf) {}

    public abstract static class Builder<SELF extends Builder<SELF>> {

        private Predicate<ItemStack> itemPredicate = itemStack -> true;
        private int duration;
        private boolean consumeItem = true;
        private boolean consumeItemInCreative;
        private int usageDamage;
        private SoundEvent finishSound;
        private float finishSoundVolume = 1.0F;
        private float finishSoundPitch = 1.0F;
        private Supplier<? extends Item> resultItem;

        public SELF forItem(Predicate<ItemStack> itemPredicate) {
            this.itemPredicate = itemPredicate;
            return this.self();
        }

        public SELF forItem(Supplier<? extends Item> item) {
            return this.forItem(itemStack -> itemStack.m_150930_(item.get()));
        }

        public SELF duration(int duration) {
            this.duration = duration;
            return this.self();
        }

        public SELF consumeItem(boolean consumeItem) {
            this.consumeItem = consumeItem;
            return this.self();
        }

        public SELF consumeItemInCreative(boolean consumeItemInCreative) {
            this.consumeItemInCreative = consumeItemInCreative;
            return this.self();
        }

        public SELF usageDamage(int usageDamage) {
            this.usageDamage = usageDamage;
            return this.self();
        }

        public SELF finishSound(SoundEvent finishSound) {
            return this.finishSound(finishSound, 1.0F, 1.0F);
        }

        public SELF finishSound(Supplier<? extends SoundEvent> finishSound, float volume, float pitch) {
            return this.finishSound(finishSound.get(), volume, pitch);
        }

        public SELF finishSound(SoundEvent finishSound, float volume, float pitch) {
            this.finishSound = finishSound;
            this.finishSoundVolume = volume;
            this.finishSoundPitch = pitch;
            return this.self();
        }

        public SELF resultItem(Supplier<? extends Item> resultItem) {
            this.resultItem = resultItem;
            return this.self();
        }

        @SuppressWarnings("unchecked")
        protected SELF self() {
            return (SELF) this;
        }

        public abstract ItemActionType<?> build();
    }
}
