// Stand-in for Minecraft's Screen: a GUI screen holding its title, size, widgets and the client.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Widget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen extends GuiComponent implements Widget, GuiEventListener {
    protected final Component f_96539_;
    protected final List<GuiEventListener> f_96540_ = new ArrayList<>();
    protected final List<Widget> f_169369_ = new ArrayList<>();
    protected Minecraft f_96541_;
    protected ItemRenderer f_96542_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96542_ = minecraft.m_91291_();
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
        // Forge's init event: its listeners add widgets to the screen.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.InitScreenEvent.Post(this, listener -> {
            if (listener instanceof Widget widget) {
                f_169369_.add(widget);
            }
            f_96540_.add(listener);
        }));
    }

    protected void m_7856_() {
    }

    public void m_96624_() {
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        for (Widget widget : f_169369_) {
            widget.m_6305_(poseStack, mouseX, mouseY, partialTick);
        }
    }

    /**
     * This draws no background here, unlike Minecraft, which darkens the view or draws the dirt
     * backdrop.
     */
    public void m_7333_(PoseStack poseStack) {
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener listener) {
        f_169369_.remove(listener);
        f_96540_.remove(listener);
    }

    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
    }

    public void m_94718_(GuiEventListener listener) {
        m_7522_(listener);
        listener.m_5755_(true);
    }

    public void m_7522_(GuiEventListener listener) {
        this.focused = listener;
    }

    /**
     * Both tooltip methods draw nothing here; Minecraft's draw the item's or the text's tooltip at
     * the mouse.
     */
    protected void m_6057_(PoseStack poseStack, ItemStack stack, int mouseX, int mouseY) {
    }

    public void m_96602_(PoseStack poseStack, Component text, int mouseX, int mouseY) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener listener : new ArrayList<>(f_96540_)) {
            if (listener.m_6375_(mouseX, mouseY, button)) {
                focused = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen here, and Tab does nothing; Minecraft first asks the
        // screen whether Escape may close it, and moves focus on Tab.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }
}
