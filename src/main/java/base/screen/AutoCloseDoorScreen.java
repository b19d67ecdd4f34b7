/*
 * Shows a one-button screen that flips an on/off setting for the block at a given position and
 * reports every flip to the server. The constructor receives the starting value and m_7856_ builds
 * the button from it. After that, toggle() is the only place that changes the flag, and it keeps
 * the button label and the sent packet in step with the flag.
 */
package base.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import network.NetworkChannel2;
import network2.ChestEventPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;

public final class AutoCloseDoorScreen extends Screen {

    private final BlockPos position;

    private boolean enabled;
    private Button toggleButton;

    public AutoCloseDoorScreen(BlockPos position, boolean enabled) {
        super(resolveDoorName(position));
        this.position = position;
        this.enabled = enabled;
    }

    private static Component resolveDoorName(BlockPos pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Without a client level the block cannot be looked up, so a fixed translated title is
        // used instead of the block's own name.
        if (level == null) {
            return new TranslatableComponent("screen.tcdeuaddons.auto_close_door.title");
        }

        return level.m_8055_(pos).m_60734_().m_49954_();
    }

    @Override
    protected void m_7856_() {
        // A width of 150 at x = centre - 75 centres the button, which sits 8 rows below the
        // vertical middle, under the title drawn 22 rows above it.
        this.toggleButton = this.m_142416_(new Button(
                this.f_96543_ / 2 - 75,
                this.f_96544_ / 2 + 8,
                150,
                20,
                this.buttonText(),
                button -> this.toggle()));
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        m_93215_(
                poseStack,
                this.f_96547_,
                this.f_96539_,
                this.f_96543_ / 2,
                this.f_96544_ / 2 - 22,
                0xFFFFFF);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private void toggle() {
        // The flag and label change at once, without waiting for any reply from the server, and
        // the packet carries 1 for on and 0 for off.
        this.enabled = !this.enabled;
        this.toggleButton.m_93666_(this.buttonText());
        NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                new ChestEventPacket(this.position, (byte)(this.enabled ? 1 : 0)));
    }

    private TranslatableComponent buttonText() {
        return new TranslatableComponent(this.enabled
                ? "screen.tcdeuaddons.auto_close_door.on"
                : "screen.tcdeuaddons.auto_close_door.off");
    }
}
