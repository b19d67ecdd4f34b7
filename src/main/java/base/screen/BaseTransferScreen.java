/*
 * Asks the local player to accept or deny a base transfer request identified by a token, then
 * reports the answer to the server. Both buttons and closing the screen lead to sendResponse. The
 * responded flag keeps respond() from sending more than once, and when testing is true nothing is
 * sent at all.
 */
package base.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import network.NetworkChannel2;
import network2.BaseTransferResponseMessage;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class BaseTransferScreen extends Screen {

    private final UUID token;
    private final String ownerName;
    private final int baseX;
    private final int baseZ;
    private final boolean testing;

    private boolean responded;

    public BaseTransferScreen(UUID token, String ownerName, int baseX, int baseZ, boolean testing) {
        super(new TranslatableComponent("screen.tcdeuaddons.base_transfer.title"));
        this.token = token;
        this.ownerName = ownerName;
        this.baseX = baseX;
        this.baseZ = baseZ;
        this.testing = testing;
    }

    @Override
    protected void m_7856_() {
        int y = this.f_96544_ / 2 + 18;
        // Both buttons are 100 wide with a 10-column gap centred on the middle: accept spans
        // centre-105 to centre-5 and deny spans centre+5 to centre+105.
        this.m_142416_(new Button(
                this.f_96543_ / 2 - 105,
                y,
                100,
                20,
                new TranslatableComponent("screen.tcdeuaddons.base_transfer.accept"),
                button -> this.respond(true)));
        this.m_142416_(new Button(
                this.f_96543_ / 2 + 5,
                y,
                100,
                20,
                new TranslatableComponent("screen.tcdeuaddons.base_transfer.deny"),
                button -> this.respond(false)));
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        m_93215_(
                poseStack,
                this.f_96547_,
                this.f_96539_,
                this.f_96543_ / 2,
                this.f_96544_ / 2 - 45,
                0xFFFFFF);
        m_93215_(
                poseStack,
                this.f_96547_,
                new TranslatableComponent("screen.tcdeuaddons.base_transfer.request", this.ownerName, this.baseX, this.baseZ),
                this.f_96543_ / 2,
                this.f_96544_ / 2 - 16,
                0xFFFFFF);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        // Closing without choosing counts as a denial
        if (!this.responded) {
            this.sendResponse(false);
        }
        super.m_7379_();
    }

    /**
     * responded is set before the screen is cleared, so a later m_7379_ call finds it true and
     * does not send a denial on top of the chosen answer.
     */
    private void respond(boolean accept) {
        if (this.responded) {
            return;
        }
        this.responded = true;
        this.sendResponse(accept);
        this.f_96541_.m_91152_(null);
    }

    /**
     * In testing mode the screen behaves as usual, but no BaseTransferResponseMessage leaves the
     * client.
     */
    private void sendResponse(boolean accept) {
        if (this.testing) {
            return;
        }
        NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new BaseTransferResponseMessage(this.token, accept));
    }
}
