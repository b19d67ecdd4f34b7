package base.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import network.NetworkChannel2;
import network2.FriendActionPacket;
import network2.FriendRequestPacket;

/**
 * Friend management screen with online, friends and requests tabs.
 */
@OnlyIn(Dist.CLIENT)
public class FriendScreen extends Screen {

    private friends.FriendTab currentTab = friends.FriendTab.FRIENDS;
    private EditBox searchBox;

    private static final int LIST_START_Y = 80;
    private static final int SCROLLBAR_X_OFFSET = 340;
    private static final int SCROLLBAR_WIDTH = 6;
    private int scrollOffset = 0;
    private static final int ENTRY_HEIGHT = 28;
    private final List<AbstractWidget> entryWidgets = new ArrayList<>(); //holds the entry widgets, so they can be removed on rebuild
    private boolean draggingScrollbar = false;

    public FriendScreen() {
        super(new TranslatableComponent("friend_screen.friends_tab"));
    }

    @Override
    protected void m_7856_() {
        Minecraft.m_91087_().f_91068_.m_90926_(true); 
        this.f_169369_.clear();
        this.f_96540_.clear();
        entryWidgets.clear();

        int centerX = this.f_96543_ / 2;
        int tabY = 25;

        // Tab buttons
        addTabButton(centerX - 155, tabY, friends.FriendTab.ONLINE,
                new TranslatableComponent("friend_screen.online_tab"));
        addTabButton(centerX - 47, tabY, friends.FriendTab.FRIENDS,
                new TranslatableComponent("friend_screen.friends_tab"));
        addTabButton(centerX + 61, tabY, friends.FriendTab.REQUESTS,
                new TranslatableComponent("friend_screen.requests_tab"));

        // Search box
        String savedSearch = (searchBox == null) ? "" : searchBox.m_94155_();
        this.searchBox = new EditBox(this.f_96547_, centerX - 150, 50, 300, 20,
                new TranslatableComponent("friend_screen.search"));
        this.searchBox.m_94167_(savedSearch.isEmpty() ? "Search..." : "");
        this.searchBox.m_94199_(32);
        this.searchBox.m_94144_(savedSearch);
        this.searchBox.m_94151_(text -> {
            this.searchBox.m_94167_(text.isEmpty() ? "Search..." : "");
            scrollOffset = 0;
            rebuildEntries();
        });
        this.m_142416_(searchBox);
        this.m_94718_(searchBox);

        rebuildEntries();
    }

    @Override
    public void m_96624_() {
        super.m_96624_();
        if (searchBox != null) {
            searchBox.m_94120_();
            if (!searchBox.m_93696_()) {
                m_7522_(searchBox);
            }
        }
    }

    @Override
    public void m_7861_() {
        Minecraft.m_91087_().f_91068_.m_90926_(false);
        super.m_7861_();
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (searchBox.m_5534_(codePoint, modifiers))
            return true;
        return super.m_5534_(codePoint, modifiers); //chars go to the searchbox first
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (searchBox.m_7933_(keyCode, scanCode, modifiers))
            return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void addTabButton(int x, int y, friends.FriendTab tab, Component label) {
        boolean active = currentTab == tab;
        Button btn = new Button(x, y, 95, 20, label, b -> {
            if (currentTab != tab)
                switchTab(tab); //only switched if not already on that tab
        }) {
            @Override
            public boolean m_198029_() { //returns true if active or already hovering
                return active || super.m_198029_();
            }
        };
        btn.f_93623_ = !active;
        this.m_142416_(btn);//makes the active tab visually distinct
    }

    private void addEntry(friends.FriendEntry entry, int x, int y) {
        MutableComponent nameComp = new TextComponent("§f" + entry.name());
        if (currentTab == friends.FriendTab.FRIENDS) {
            MutableComponent statusText = entry.isOnline() //appends online/offline status for friends tab
                    ? new TranslatableComponent("friend_screen.player_online").m_130940_(ChatFormatting.GREEN)
                    : new TranslatableComponent("friend_screen.player_offline").m_130940_(ChatFormatting.RED);
            nameComp = new TextComponent("§f" + entry.name() + " §8- ").m_7220_(statusText);
        }
        this.addEntryWidget(new Button(x, y, 180, 20, nameComp, b -> {
        }) {
            @Override
            public boolean m_198029_() { //always returns false, so name button never shows hover highlight
                return false;
            }

            @Override
            public boolean m_5755_(boolean focused) { //ignores keyboard focus (tab key)
                return false;
            }

            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) //ignores mouse clicks
            {
                return false;
            }

        }); //sends packets for action options
        if (currentTab == friends.FriendTab.ONLINE) {
            this.addEntryWidget(new Button(x + 190, y, 90, 20,
                    new TranslatableComponent("friend_screen.friend_add"),
                    b -> NetworkChannel2.PLAY.getSimpleChannel()
                            .sendToServer(new FriendActionPacket(friends.FriendTab.ONLINE, entry.uuid()))));
        }

        if (currentTab == friends.FriendTab.FRIENDS) {
            this.addEntryWidget(new Button(x + 190, y, 90, 20,
                    new TranslatableComponent("friend_screen.friend_remove"),
                    b -> NetworkChannel2.PLAY.getSimpleChannel()
                            .sendToServer(new FriendActionPacket(friends.FriendTab.FRIENDS, entry.uuid()))));
        }

        if (currentTab == friends.FriendTab.REQUESTS) {
            this.addEntryWidget(new Button(x + 190, y, 70, 20,
                    new TranslatableComponent("friend_screen.friend_request_accept"),
                    b -> NetworkChannel2.PLAY.getSimpleChannel()
                            .sendToServer(new FriendRequestPacket(entry.uuid(), true))));
            this.addEntryWidget(new Button(x + 265, y, 70, 20,
                    new TranslatableComponent("friend_screen.friend_request_deny"),
                    b -> NetworkChannel2.PLAY.getSimpleChannel()
                            .sendToServer(new FriendRequestPacket(entry.uuid(), false))));
        }
    }

    private void addEntryWidget(AbstractWidget widget) { //adds to both widget list and screen
        entryWidgets.add(widget);
        this.m_142416_(widget);
    }

    private void rebuildEntries() { //clears widgets and re-places visible ones based on the list
        for (AbstractWidget w : entryWidgets) {
            this.f_169369_.remove(w);// removes the old widgets from minecraft screen list
            this.f_96540_.remove(w);
        }
        entryWidgets.clear();

        int centerX = this.f_96543_ / 2;
        List<friends.FriendEntry> entries = getFilteredEntries(); //uses filtered list
        int maxVisible = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT; //calculates how many fit on screen,
                                                                              //based on screen height. (screenheight - startposition - buffer) / entryheight
        int maxScroll = Math.max(0, entries.size() - maxVisible); //max scroll offset = total entries - max viisble

        if (scrollOffset > maxScroll)
            scrollOffset = maxScroll; //if user resized window or list shrunk, snaps the scroll back to valid range

        for (int i = scrollOffset; i < entries.size() && i < scrollOffset + maxVisible; i++) { //skips entries above scroll
                                                                                               //stops after maxvisible entries
            int y = LIST_START_Y + (i - scrollOffset) * ENTRY_HEIGHT; //y pos adjusted for scroll
            addEntry(entries.get(i), centerX - 150, y);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<friends.FriendEntry> entries = getFilteredEntries();
        int maxVisible = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT;
        int maxScroll = Math.max(0, entries.size() - maxVisible);

        if (delta < 0 && scrollOffset < maxScroll) { //scroll down = forward
            scrollOffset++;
            rebuildEntries();
            return true;
        } else if (delta > 0 && scrollOffset > 0) { //scroll up = backward
            scrollOffset--;
            rebuildEntries();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && isMouseOverScrollbar(mouseX,mouseY)){
            draggingScrollbar = true;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) { //stops dragging when mouse is released
        draggingScrollbar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { //handles the dragging logic
        if (!draggingScrollbar)
            return super.m_7979_(mouseX, mouseY, button, dragX, dragY);

        List<friends.FriendEntry> entries = getFilteredEntries();
        int maxVisible = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT;
        int maxScroll = entries.size() - maxVisible; //returns max scroll offset like before
        if (maxScroll <= 0) return true;

        int trackH = maxVisible * ENTRY_HEIGHT; //converts vertical mouse position linnto scroll offset
        int thumbH = Math.max(20, trackH * maxVisible / entries.size());
        double ratio = (mouseY - LIST_START_Y - thumbH / 2.0) / (trackH - thumbH);
        scrollOffset = Math.round(Mth.m_14036_((float) ratio, 0f, 1f) * maxScroll);
        rebuildEntries();//ratio calculated by dividing mouse offset from list start by the usable scroll track
        return true;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float delta) {
        this.m_7333_(pose);

        this.m_93215_(pose, this.f_96547_, getCurrentTitle(), this.f_96543_ / 2, 10,
                0xFFFFFF); //renders white title at top center

        // Search icon
        int searchIconSize = 12;
        int searchIconU = 227;
        int searchIconV = 3;
        int iconX = this.f_96543_ / 2 - 145;
        int iconY = 54;
        RenderSystem.m_157456_(0, new ResourceLocation("tcdeuaddons", "textures/gui/container/widgets.png"));
        m_93133_(pose, iconX, iconY, searchIconU, searchIconV, searchIconSize, searchIconSize, 256, 256);//draws the search icon

        // Empty message
        if (getFilteredEntries().isEmpty()) {
            this.m_93215_(pose, this.f_96547_,
                    new TranslatableComponent("friend_screen.empty_message"),
                    this.f_96543_ / 2, 90, 0xAAAAAA);
        }

        //Render scrollbar

        this.renderScrollbar(pose);

        super.m_6305_(pose, mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private List<friends.FriendEntry> getCurrentEntries() {
        if (currentTab == friends.FriendTab.ONLINE)
            return friends.FriendLists.getOnline();
        else if (currentTab == friends.FriendTab.FRIENDS)
            return friends.FriendLists.getFriends();
        else
            return friends.FriendLists.getRequests();
    }

    private Component getCurrentTitle() {
        if (currentTab == friends.FriendTab.ONLINE)
            return new TranslatableComponent("friend_screen.online_tab");
        else if (currentTab == friends.FriendTab.FRIENDS)
            return new TranslatableComponent("friend_screen.friends_tab");
        else
            return new TranslatableComponent("friend_screen.requests_tab");
    }

    private void switchTab(friends.FriendTab tab) {
        this.currentTab = tab;
        this.scrollOffset = 0;
        if (searchBox != null)
            searchBox.m_94144_("");
        this.m_7856_();
    }

    public void refresh() {
        rebuildEntries(); //once FriendLists updated, rebuildEntries redraws the list from current...
    } //tab and list data

    private List<friends.FriendEntry> getFilteredEntries() {
        String query = "";
        if (searchBox != null)
            query = searchBox.m_94155_().toLowerCase();//returns current box text
        List<friends.FriendEntry> entries = getCurrentEntries();
        if (query.isEmpty())
            return entries;
        final String q = query;
        return entries.stream()//keeps entries whose name contains the search text, using stream
                .filter(e -> e.name().toLowerCase().contains(q))
                .toList();
    }

    private void renderScrollbar(PoseStack pose) {//draws the scrollbar track and thumb
        List<friends.FriendEntry> entries = getFilteredEntries();
        int maxVisible = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT;
        if (entries.size() <= maxVisible)
            return;//draw scrollbar only if the list is overflowing
        
        int centerX = this.f_96543_ / 2;
        int scrollbarX = centerX + (
            (currentTab == friends.FriendTab.REQUESTS) ? 205: 170
        );//scrollbarx = center (screens width) + offset
        int scrollbarY = LIST_START_Y;
        int totalH = maxVisible * ENTRY_HEIGHT;

        //Track
        m_93172_(pose,scrollbarX, scrollbarY, scrollbarX + SCROLLBAR_WIDTH, scrollbarY + totalH, 0xFF202020);
        //thumb size
        int totalEntries = entries.size();
        int maxScroll = totalEntries - maxVisible;
        int thumbH = Math.max(20,totalH*maxVisible/totalEntries);
        int thumbY = scrollbarY + (totalH - thumbH) * scrollOffset / maxScroll;
        m_93172_(pose,scrollbarX,thumbY,scrollbarX+SCROLLBAR_WIDTH,thumbY+thumbH, 0xFF808080);
    }

    private boolean isMouseOverScrollbar(double mouseX, double mouseY){
        List<friends.FriendEntry> entries = getFilteredEntries();
        int maxVisible = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT;
        if (entries.size() <= maxVisible) return false;//false if it isnt overflowing

        int centerX = this.f_96543_ / 2;
        int scrollbarX = centerX + (currentTab == friends.FriendTab.REQUESTS ? 170 + 35 : 170);
        return mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH//handles position of the trac and checks if mouse is in the bounds of it
        && mouseY >= LIST_START_Y && mouseY <= LIST_START_Y + maxVisible * ENTRY_HEIGHT;
    }
}
