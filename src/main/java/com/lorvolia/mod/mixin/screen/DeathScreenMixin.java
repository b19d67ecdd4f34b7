/*
 * Adds a sleeping-bag respawn button and a confirmation step for leaving to the title screen to
 * the death screen. On init, a non-hardcore death gives the first button in f_169295_ a
 * respawn-at-spawn label. The sleeping-bag button is added if BedEntryRegistry has entries. Each
 * tick keeps that button in step with the registry, adding or removing it and moving the second
 * button down or back. The title button's press handler is wrapped so non-hardcore deaths first
 * show a ConfirmScreen.
 */
package com.lorvolia.mod.mixin.screen;

import clienthooks.BedEntryRegistry;

import base.screen.SleepingBagScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DeathScreen.class)
public abstract class DeathScreenMixin extends Screen {

    @Shadow
    @Final
    private List<Button> f_169295_; // exitButtons

    @Shadow
    @Final
    private boolean f_95908_; // isHardcore

    @Shadow
    private int f_95906_; // delayTicker

    /**
     * Null whenever no sleeping-bag button is on screen; tick uses this null to decide whether to
     * add or remove it.
     */
    @Unique
    private Button tcdeuaddons$sleepingBagButton;

    /**
     * Mixin never runs this constructor; it exists only so the class compiles as a Screen
     * subclass.
     */
    protected DeathScreenMixin() {
        super(TextComponent.f_131282_);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void tcdeuaddons$addSleepingBagRespawnButton(CallbackInfo ci) {
        // The isEmpty check guards get(0), which would throw on an empty list.
        if (!this.f_95908_ && !this.f_169295_.isEmpty()) {
            Component respawnLabel = new TranslatableComponent("deathScreen.tcdeuaddons.respawn_spawn");
            this.f_169295_.get(0).m_93666_(respawnLabel);
        }

        // Both the registry and f_96541_ must be ready. If either is missing here, the tick hook
        // adds the button later once both hold.
        if (!BedEntryRegistry.hasEntries() || this.f_96541_ == null) {
            return;
        }

        tcdeuaddons$addSleepingBagButton();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void tcdeuaddons$syncSleepingBagButton(CallbackInfo ci) {
        boolean hasEntries = BedEntryRegistry.hasEntries();

        // Returning after adding skips the removal check for this tick.
        if (hasEntries && this.tcdeuaddons$sleepingBagButton == null && this.f_96541_ != null) {
            tcdeuaddons$addSleepingBagButton();
            return;
        }

        if (!hasEntries && this.tcdeuaddons$sleepingBagButton != null) {
            this.m_169411_(this.tcdeuaddons$sleepingBagButton);
            this.f_169295_.remove(this.tcdeuaddons$sleepingBagButton);
            this.tcdeuaddons$sleepingBagButton = null;
            // Puts the second button back at height / 4 + 96, the slot the sleeping-bag button had
            // taken. For example, with f_96544_ = 240 that is y = 156.
            tcdeuaddons$setTitleButtonY(this.f_96544_ / 4 + 96);
        }
    }

    /**
     * Targets the second Button constructor call in init (ordinal 1). It swaps argument index 5,
     * the OnPress, counting x, y, width, height and label as 0 to 4.
     */
    @ModifyArg(
            method = "init",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/gui/components/Button;<init>(IIIILnet/minecraft/network/chat/Component;Lnet/minecraft/client/gui/components/Button$OnPress;)V",
                     ordinal = 1),
            index = 5
    )
    private Button.OnPress tcdeuaddons$replaceTitleButtonAction(Button.OnPress original) {
        return button -> {
            // Hardcore deaths, or a missing f_96541_, keep the original press behaviour with no
            // confirmation.
            if (this.f_95908_ || this.f_96541_ == null) {
                original.m_93750_(button);
                return;
            }

            ConfirmScreen confirmScreen = new ConfirmScreen(
                    (result) -> {
                        if (result) {
                            tcdeuaddons$exitToTitleScreen();
                        } else {
                            // Cancelling passes this death screen back to m_91152_, the same call
                            // used to show the ConfirmScreen.
                            this.f_96541_.m_91152_(this);
                        }
                    },
                    new TranslatableComponent("deathScreen.quit.confirm"),
                    TextComponent.f_131282_,
                    new TranslatableComponent("deathScreen.titleScreen"),
                    new TranslatableComponent("deathScreen.tcdeuaddons.back")
            );

            this.f_96541_.m_91152_(confirmScreen);
            confirmScreen.m_95663_(20);
        };
    }

    /**
     * Mixin binds this to the target class's own m_95934_, so the empty body here never runs.
     */
    @Shadow
    private void m_95934_() {
        // Shadowed vanilla exit-to-title method.
    }

    @Unique
    private void tcdeuaddons$exitToTitleScreen() {
        this.m_95934_();
    }

    @Unique
    private void tcdeuaddons$addSleepingBagButton() {
        // The title button moves one 24-pixel step below the new button. With f_96544_ = 240, the
        // sleeping-bag button sits at 60 + 96 = 156 and the title button at 60 + 120 = 180.
        if (this.f_169295_.size() > 1) {
            tcdeuaddons$setTitleButtonY(this.f_96544_ / 4 + 120);
        }

        int baseX = this.f_96543_ / 2 - 100;
        int y = this.f_96544_ / 4 + 96;
        this.tcdeuaddons$sleepingBagButton = this.m_142416_(new Button(
                baseX,
                y,
                200,
                20,
                new TranslatableComponent("deathScreen.tcdeuaddons.respawn_sleeping_bag"),
                (button) -> this.f_96541_.m_91152_(new SleepingBagScreen(this))
        ));

        // The new button's f_93623_ flag is set from the f_95906_ >= 20 threshold at the moment it
        // is added.
        this.tcdeuaddons$sleepingBagButton.f_93623_ = this.f_95906_ >= 20;
        // Appended after the existing buttons, so index 1 still refers to the title button that
        // setTitleButtonY moves.
        this.f_169295_.add(this.tcdeuaddons$sleepingBagButton);
    }

    @Unique
    private void tcdeuaddons$setTitleButtonY(int y) {
        // With one button or fewer there is no title button at index 1, and nothing moves.
        if (this.f_169295_.size() > 1) {
            Button titleButton = this.f_169295_.get(1);
            titleButton.f_93621_ = y;
        }
    }
}
