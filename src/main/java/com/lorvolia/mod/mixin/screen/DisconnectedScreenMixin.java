/*
 * While ServerKeyState.isActive(), adds a Discord button to the disconnect screen. Every existing
 * Button in f_169369_ is first moved 24 pixels down: the 20-pixel button height plus a 4-pixel
 * gap. The new 200 by 20 button is centred horizontally, and pressing it opens an invite link
 * through Util.m_137581_().m_137646_.
 */
package com.lorvolia.mod.mixin.screen;

import server.state.ServerKeyState;

import net.minecraft.Util;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Widget;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DisconnectedScreen.class)
public abstract class DisconnectedScreenMixin extends Screen {

    @Shadow
    private int f_95991_; // textHeight

    protected DisconnectedScreenMixin() {
        super(TextComponent.f_131282_);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void tcdeuaddons$addDiscordButton(CallbackInfo ci) {
        // When the state is inactive the screen is left exactly as vanilla built it.
        if (!ServerKeyState.isActive()) return;

        // Shift the existing buttons down to make room for the Discord button.
        for (Widget widget : this.f_169369_) {
            // Only Button instances are moved; other widgets in the list keep their positions.
            if (widget instanceof Button button) {
                button.f_93621_ += 24;
            }
        }

        int x = this.f_96543_ / 2 - 100;
        // The y position is derived from screen height and f_95991_. For example, f_96544_ = 240
        // and f_95991_ = 18 give 120 + 9 + 9 = 138.
        int y = this.f_96544_ / 2 + this.f_95991_ / 2 + 9;
        this.m_142416_(new Button(
                x,
                y,
                200,
                20,
                new TextComponent("Discord"),
                (button) -> Util.m_137581_().m_137646_("https://invite.example/server")
        ));
    }
}
