/*
 * Client screen showing one button per sleeping-bag entry from BedEntryRegistry, plus a back
 * button that returns to the parent screen. Pressing an entry sends a SleepingBagPacket with that
 * entry's id; then, if a client player exists, it calls m_7583_ on the player and m_91152_(null)
 * on the client. The button map keyed by entry id lets updateEntries, which runs from both
 * m_96624_ and rendering, tell whether the registry changed. A different count or an unknown id
 * triggers a full rebuild; otherwise labels and each button's f_93623_ flag are refreshed in place
 * to follow the entry's cooldown.
 */
package base.screen;

import network2.SleepingBagSyncPacket;
import network.NetworkChannel2;
import network2.SleepingBagPacket;
import clienthooks.BedEntryRegistry;
import com.lorvolia.mod.util.TimeFormat;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;

import org.jetbrains.annotations.NotNull;

public class SleepingBagScreen extends Screen {
    private final Screen parent;
    private final Map<UUID, Button> sleepingBagButtons = new HashMap<>();

    public SleepingBagScreen(Screen parent) {
        super(new TranslatableComponent("screen.tcdeuaddons.sleeping_bag.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.rebuildWidgets();
    }

    private void rebuildWidgets() {
        this.m_169413_();
        this.sleepingBagButtons.clear();

        List<SleepingBagSyncPacket.ClientEntry> entries = BedEntryRegistry.getEntries();
        // Rows start at a quarter of the height plus 48 and step by 24. With height 240 and three
        // entries, the rows sit at 108, 132 and 156, and the back button at 108 + 72 + 8 = 188.
        int rowY = this.f_96544_ / 4 + 48;
        for (SleepingBagSyncPacket.ClientEntry entry : entries) {
            Button entryButton = this.m_142416_(new Button(this.f_96543_ / 2 - 100, rowY, 200, 20,
                    this.createEntryLabel(entry), b -> {
                NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new SleepingBagPacket(entry.id()));
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_7583_();
                    this.f_96541_.m_91152_(null);
                }
            }));
            // Sets the label and flag right away, so a new button already reflects its entry's
            // cooldown.
            this.updateEntryButton(entryButton, entry);
            this.sleepingBagButtons.put(entry.id(), entryButton);
            rowY += 24;
        }
        this.m_142416_(new Button(this.f_96543_ / 2 - 100, rowY + 8, 200, 20, new TranslatableComponent("gui.back"),
                b -> this.f_96541_.m_91152_(this.parent)));
    }

    @Override
    public void m_96624_() {
        super.m_96624_();
        this.updateEntries();
    }

    private void updateEntries() {
        List<SleepingBagSyncPacket.ClientEntry> entries = BedEntryRegistry.getEntries();
        // If two entries share an id, the map ends up with fewer keys than there are entries, so
        // the size check triggers a rebuild on every call.
        boolean differentEntries = entries.size() != this.sleepingBagButtons.size()
                || entries.stream().anyMatch(entry -> !this.sleepingBagButtons.containsKey(entry.id()));
        if (differentEntries) {
            this.rebuildWidgets();
            return;
        }
        for (SleepingBagSyncPacket.ClientEntry entry : entries) {
            Button button = this.sleepingBagButtons.get(entry.id());
            if (button != null) {
                this.updateEntryButton(button, entry);
            }
        }
    }

    private void updateEntryButton(Button button, SleepingBagSyncPacket.ClientEntry entry) {
        button.m_93666_(this.createEntryLabel(entry));
        // The flag is true only once the cooldown has fully run out, that is, when the remaining
        // time is 0.
        button.f_93623_ = this.getRemainingMillis(entry) <= 0L;
    }

    @Override
    public void m_6305_(@NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        // Entries are also checked on each render, so the countdown text updates between m_96624_
        // calls.
        this.updateEntries();

        this.m_7333_(poseStack);
        // The title is centred at a quarter of the height plus 20, above the first row at plus 48.
        m_93215_(poseStack, this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 4 + 20, 0xFFFFFF);

        super.m_6305_(poseStack, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * While the cooldown runs, the label uses the cooldown key with x, y, z and the formatted
     * remaining time; otherwise it uses the plain key with the coordinates only.
     */
    private Component createEntryLabel(SleepingBagSyncPacket.ClientEntry entry) {
        BlockPos pos = entry.pos();
        long remainingMillis = this.getRemainingMillis(entry);
        if (remainingMillis > 0L) {
            return new TranslatableComponent("screen.tcdeuaddons.sleeping_bag.entry_cooldown",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), TimeFormat.formatMillis(remainingMillis));
        }
        return new TranslatableComponent("screen.tcdeuaddons.sleeping_bag.entry",
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /**
     * Clamped at zero: a cooldown ending 5000 ms from now gives 5000, and one that has already
     * passed gives 0, which both the label and the flag treat as ready.
     */
    private long getRemainingMillis(SleepingBagSyncPacket.ClientEntry entry) {
        return Math.max(0L, entry.cooldownUntilMillis() - System.currentTimeMillis());
    }
}
