/*
 * Shows a text box and a confirm button that send a RenameItemMessage for the given hand to the
 * server. m_7856_ calls m_90926_(true) and m_7861_ calls m_90926_(false), so the two calls bracket
 * the screen's lifetime. m_96624_ runs each tick to keep the box in use and to enable the button
 * only for acceptable input.
 */
package base.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.util.ProfanityFilterJSON;

import network.NetworkChannel2;
import network2.RenameItemMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SwingHandPacket extends Screen {
    private final InteractionHand hand;
    private EditBox nameBox;
    private Button confirmButton;

    public SwingHandPacket(InteractionHand hand) {
        super(new TextComponent("Rename Item"));
        this.hand = hand;
    }

    @Override
    protected void m_7856_() {
        Minecraft.m_91087_().f_91068_.m_90926_(true);

        // The 200-wide box starts at centre - 100 and straddles the middle row, and the confirm
        // button sits 20 rows below that middle.
        this.nameBox = new EditBox(this.f_96547_, this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 10, 200, 20, new TextComponent(""));
        this.m_142416_(this.nameBox);

        this.confirmButton = this.m_142416_(new Button(
                this.f_96543_ / 2 - 50,
                this.f_96544_ / 2 + 20,
                100,
                20,
                new TranslatableComponent("chalk_screen.confirm_button"),
                button -> {
                    // The text is sent as typed, untrimmed, even though the tick check trims it.
                    NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                            new RenameItemMessage(this.hand, this.nameBox.m_94155_()));
                    this.m_7379_();
                }));
    }

    @Override
    public void m_96624_() {
        super.m_96624_();

        if (this.nameBox != null) {
            this.nameBox.m_94120_();

            // Whenever m_93696_ reports false, m_7522_ hands control back to the box on that tick.
            if (!this.nameBox.m_93696_()) {
                this.m_7522_(this.nameBox);
            }

            String input = this.nameBox.m_94155_().trim();
            // Whitespace alone disables the button because "  " trims to empty, and a non-empty
            // name is also rejected when ProfanityFilterJSON flags it.
            this.confirmButton.f_93623_ = !input.isEmpty()
                    && !ProfanityFilterJSON.isBannedWordClient(input);
        }
    }

    @Override
    public void m_7861_() {
        Minecraft.m_91087_().f_91068_.m_90926_(false);
        super.m_7861_();
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);

        // The grey hint text appears only while the box is empty and m_93696_ is false, inset 4
        // columns and 6 rows from the box's corner.
        if (this.nameBox.m_94155_().isEmpty() && !this.nameBox.m_93696_()) {
            m_93243_(poseStack, this.f_96547_, new TranslatableComponent("chalk_screen.name_box_placeholder"),
                    this.nameBox.f_93620_ + 4, this.nameBox.f_93621_ + 6, 0x888888);
        }
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }
}
