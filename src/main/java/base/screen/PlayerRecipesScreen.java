/*
 * Client screen that lists crafting recipes in a searchable column of four scrollable rows, and
 * sends a CraftRecipePacket when a row's craft button is pressed. The baseRecipes flag picks the
 * source list: CraftRecipe when true, RecipeBook otherwise. When the flag is false the screen also
 * draws the InvSee tabs, handles their clicks and shows their tooltips. refreshRecipes fills
 * allRecipes and the filtered recipes list, and updateWidgets rebuilds the search box and one
 * craft button per visible row from recipes and recipeScrollIndex; the scroll, search, tick and
 * render paths all go through these two. Labels, item icons, hover hit boxes and buttons all
 * address row i as recipeScrollIndex + i and share the same row geometry constants.
 */
package base.screen;

import com.craftingdead.core.client.gui.widget.button.CompositeButton;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import network.NetworkChannel2;
import network2.CraftRecipePacket;
import recipes.InventoryHelper;
import recipes.Recipe;
import recipes.CraftRecipe;
import recipes.RecipeBook;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * EmptyMenu lets the container-screen machinery run without any slots; everything inside the panel
 * is drawn from the recipe lists.
 */
public class PlayerRecipesScreen extends AbstractContainerScreen<PlayerRecipesScreen.EmptyMenu> {
    private static final int IMAGE_WIDTH = 176;
    private static final int IMAGE_HEIGHT = 165;
    private static final int CRAFT_TEXT_COLOR = 0xFFFFFF;
    private static final int TITLE_TEXT_COLOR = 0x000000;
    private static final int RECIPES_VISIBLE = 4;
    /**
     * Track height in pixels; the thumb height, the thumb offset and the mapping from mouse
     * position to scroll index all scale against it.
     */
    private static final int SCROLLER_TRACK_HEIGHT = 125;
    private static final int RECIPE_ROW_X = 6;
    private static final int RECIPE_ROW_Y = 19;
    /**
     * Four rows of 35 px start 19 px below topPos, so the last row ends at 19 + 4 * 35 = 159,
     * inside the 165 px panel.
     */
    private static final int RECIPE_ROW_HEIGHT = 35;

    private final List<CompositeButton> craftButtons = new ArrayList<>();
    /**
     * allRecipes holds the full source list. recipes is the search-filtered view that every
     * index-based method reads, starting at recipeScrollIndex.
     */
    private final List<Recipe> allRecipes = new ArrayList<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final boolean baseRecipes;

    /**
     * The panel origin is computed in m_7856_ and used for every blit and hit test in this class.
     */
    private int leftPos;
    private int topPos;

    /**
     * recipeScrollIndex is the first visible recipe. recipeScrollVisualOffset is the drawn thumb
     * position in pixels. recipeScrolling is set while a left-button drag that began on the track
     * is in progress.
     */
    private int recipeScrollIndex;
    private float recipeScrollVisualOffset;
    private boolean recipeScrolling;

    private EditBox recipeSearchBox;
    /**
     * The text is kept outside the box because rebuilds recreate the box; refreshRecipes filters
     * with it.
     */
    private String recipeSearchText = "";

    /**
     * Both public constructors take the inventory from the client player field, which
     * hasRequiredResources also reads, so a local player must exist.
     */
    public PlayerRecipesScreen() {
        this(Minecraft.m_91087_().f_91074_.m_150109_(), false);
    }

    public PlayerRecipesScreen(boolean baseRecipes) {
        this(Minecraft.m_91087_().f_91074_.m_150109_(), baseRecipes);
    }

    private PlayerRecipesScreen(Inventory inventory, boolean baseRecipes) {
        super(new EmptyMenu(), inventory, new TranslatableComponent("screen.tcdeuaddons.player_recipes"));
        // The flag is consumed only on the player tab, since && skips the call when baseRecipes is
        // true. InvSeeState survives only when that flag was set; otherwise it is cleared here.
        boolean keepInvSeeState = !baseRecipes && InvSeeState.consumeRecipeScreenFlag();
        if (!keepInvSeeState) {
            InvSeeState.clear();
        }
        this.baseRecipes = baseRecipes;
        this.f_97726_ = IMAGE_WIDTH;
        this.f_97727_ = IMAGE_HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel: in a 400x300 window leftPos = (400 - 176) / 2 = 112 and topPos = (300
        // - 165) / 2 - 1 = 67 - 1 = 66.
        this.leftPos = (this.f_96543_ - IMAGE_WIDTH) / 2;
        this.topPos = (this.f_96544_ - IMAGE_HEIGHT) / 2 - 1;
        // Recipes must be loaded before updateWidgets runs, because it creates one button per
        // visible recipe.
        this.refreshRecipes();
        this.updateWidgets();
        // This keyboard-handler setting is switched on here and switched back off in m_7861_, so
        // the two calls pair up over the screen's lifetime.
        if (this.f_96541_ != null) {
            this.f_96541_.f_91068_.m_90926_(true);
        }
    }

    @Override
    public void m_7861_() {
        if (this.f_96541_ != null) {
            this.f_96541_.f_91068_.m_90926_(false);
        }
        super.m_7861_();
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (this.recipeSearchBox != null) {
            this.recipeSearchBox.m_94120_();
        }
        // Recipes are reloaded on every call, but widgets are rebuilt only when the visible rows
        // change. A rebuild recreates the search box and every craft button.
        List<String> oldVisibleRecipes = this.getVisibleRecipeNames();
        this.refreshRecipes();
        List<String> newVisibleRecipes = this.getVisibleRecipeNames();
        if (!oldVisibleRecipes.equals(newVisibleRecipes)) {
            this.updateWidgets();
        }
    }

    @Override
    public void m_6305_(@NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        this.m_7333_(poseStack);

        // Keeps the buttons in step with the rows. For example, 6 recipes scrolled to index 4
        // leave 2 rows, so exactly 2 buttons must exist before drawing.
        if (this.craftButtons.size() != this.getVisibleRecipeCount()) {
            this.updateWidgets();
        }

        // Labels are drawn after the superclass widget pass so the text sits above the button art.
        // Tooltips come last so they cover both.
        super.m_6305_(poseStack, mouseX, mouseY, partialTicks);
        this.renderRecipeLabels(poseStack, mouseX, mouseY);
        this.renderInteractiveTooltips(poseStack, mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here. Tab hits are tested before the scroller, so a tab
        // wins where the two overlap. On the base-recipe screen the tabs are neither drawn nor
        // clickable.
        if (button == 0) {
            if (!this.baseRecipes && InvSeeTabs.isInventoryTab(this.leftPos, this.topPos, mouseX, mouseY)) {
                InvSeeTabs.openEquipmentMenu();
                return true;
            }
            if (!this.baseRecipes && InvSeeTabs.isCraftingTab(this.leftPos, this.topPos, mouseX, mouseY)) {
                InvSeeTabs.openCraftingMenu();
                return true;
            }
            // The scroller reacts only when there are more than four recipes. A press anywhere on
            // the track jumps to the index under the cursor and starts a drag.
            if (this.recipes.size() > RECIPES_VISIBLE && this.isMouseOverScroller(mouseX, mouseY)) {
                this.recipeScrolling = true;
                this.updateRecipeScrollIndexFromMouse(mouseY);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Ends the drag started in m_6375_, which lets renderScroller ease the thumb again.
            this.recipeScrolling = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag events scroll only while the flag is set, so a drag that began off the track does
        // not move the list.
        if (this.recipeScrolling && this.recipes.size() > RECIPES_VISIBLE) {
            this.updateRecipeScrollIndexFromMouse(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // With four or fewer recipes nothing can scroll, and returning false leaves the event
        // unhandled.
        if (this.recipes.size() <= RECIPES_VISIBLE) {
            return false;
        }

        int oldIndex = this.recipeScrollIndex;
        this.recipeScrollIndex = BaseManagementScreen.WidgetUtil.scrollByWheel(
                this.recipeScrollIndex, delta, this.recipes.size(), RECIPES_VISIBLE);
        // Widgets are rebuilt only when the index actually changes. At either end of the list the
        // wheel event falls through to super.
        if (this.recipeScrollIndex != oldIndex) {
            this.updateWidgets();
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_5534_(char chr, int modifiers) {
        // Typed characters go to the search box first.
        if (this.recipeSearchBox != null && this.recipeSearchBox.m_5534_(chr, modifiers)) {
            return true;
        }
        return super.m_5534_(chr, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.recipeSearchBox != null) {
            if (this.recipeSearchBox.m_7933_(keyCode, scanCode, modifiers)) {
                return true;
            }
            // While the box reports m_93696_, the inventory key is consumed here, so typing that
            // key into the search never reaches the superclass key handler.
            if (this.recipeSearchBox.m_93696_() && this.isInventoryKey(keyCode, scanCode)) {
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    protected void m_7286_(@NotNull PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
        RenderSystem.m_157429_(1, 1, 1, 1);
        RenderSystem.m_157456_(0, BaseManagementScreen.TEXTURE_LOCATION);
        m_93133_(poseStack, this.leftPos, this.topPos, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT, 256, 256);
        // Tabs are drawn only when baseRecipes is false, which matches the click and tooltip
        // checks that skip them in the same case.
        if (!this.baseRecipes) {
            InvSeeTabs.renderTabs(poseStack, this.leftPos, this.topPos, InvSeeTabs.Tab.PLAYER_RECIPES);
        }
        // The panel texture is bound again before the 96x10 strip at (6, 7), so that blit does not
        // depend on whatever renderTabs left bound.
        RenderSystem.m_157456_(0, BaseManagementScreen.TEXTURE_LOCATION);
        m_93133_(poseStack, this.leftPos + 6, this.topPos + 7, 155, 165, 96, 10, 256, 256);

        this.renderRecipes(poseStack);
    }

    @Override
    protected void m_7027_(@NotNull PoseStack poseStack, int mouseX, int mouseY) {
        // Recipe labels are drawn in the render pass after the widgets instead.
    }

    /**
     * A row counts as hovered when the craft button in the same slot i reports the mouse over it.
     * The name colour is chosen by whether the target player holds all of the row's inputs.
     */
    private void renderRecipeLabels(PoseStack poseStack, int mouseX, int mouseY) {
        for (int i = 0; i < RECIPES_VISIBLE; i++) {
            int recipeIndex = this.recipeScrollIndex + i;
            if (recipeIndex >= this.recipes.size()) {
                break;
            }

            Recipe recipe = this.recipes.get(recipeIndex);
            // The size check stops this from indexing past the button list when there are fewer
            // buttons than drawn rows.
            boolean leftSideHovering = i < this.craftButtons.size() && this.craftButtons.get(i).m_5953_(mouseX, mouseY);
            // The text y equals the craft button's y (topPos + 24 + i * 35); row 2, for example,
            // sits at topPos + 94.
            int recipeY = this.topPos + RECIPE_ROW_Y + 5 + i * RECIPE_ROW_HEIGHT;
            int recipeTextColor = this.hasRequiredResources(recipe.inputs) ? 52224 : 13369344;
            renderRecipeLabel(this.f_96547_, poseStack, this.leftPos + RECIPE_ROW_X + 4, recipeY,
                    leftSideHovering, recipeTextColor, new TranslatableComponent(recipe.getTranslationKey()));
        }
    }

    /**
     * Draws the scroller thumb, then for each filled row the row art with its items and a status
     * icon chosen by hasRequiredResources.
     */
    private void renderRecipes(PoseStack poseStack) {
        this.renderScroller(poseStack, this.recipeScrollIndex, this.recipes.size(), RECIPES_VISIBLE);

        for (int i = 0; i < RECIPES_VISIBLE; ++i) {
            int recipeIndex = this.recipeScrollIndex + i;
            int yPos = this.topPos + RECIPE_ROW_Y + 6 + i * RECIPE_ROW_HEIGHT;
            if (recipeIndex < this.recipes.size()) {
                Recipe recipe = this.recipes.get(recipeIndex);
                renderRecipe(this.f_96547_, poseStack, this.leftPos + RECIPE_ROW_X, this.topPos + RECIPE_ROW_Y + i * RECIPE_ROW_HEIGHT, recipe);
                // renderRecipe renders items after its own texture bind, so the panel texture is
                // bound again before the status icon.
                RenderSystem.m_157456_(0, BaseManagementScreen.TEXTURE_LOCATION);
                if (this.hasRequiredResources(recipe.inputs)) {
                    // A 17x16 sprite is used when the inputs are present; otherwise a 12x12 sprite
                    // is drawn one pixel lower. Both start at leftPos + 33.
                    m_93133_(poseStack, this.leftPos + 33, yPos + 9, 143, 192, 17, 16, 256, 256);
                } else {
                    m_93133_(poseStack, this.leftPos + 33, yPos + 10, 143, 180, 12, 12, 256, 256);
                }
            }
        }
    }

    /**
     * WidgetUtil derives the thumb height and target offset from the 125 px track. When not
     * dragging, the drawn offset is eased toward the target, so wheel scrolls and search resets
     * slide the thumb instead of snapping it. During a drag, updateRecipeScrollIndexFromMouse sets
     * the offset directly.
     */
    private void renderScroller(PoseStack poseStack, int scrollIndex, int itemCount, int visibleCount) {
        RenderSystem.m_157456_(0, BaseManagementScreen.TEXTURE_LOCATION);
        int thumbHeight = BaseManagementScreen.WidgetUtil.thumbHeight(SCROLLER_TRACK_HEIGHT, itemCount, visibleCount);
        int targetThumbOffset = BaseManagementScreen.WidgetUtil.thumbOffset(
                scrollIndex, SCROLLER_TRACK_HEIGHT, itemCount, visibleCount);
        if (!this.recipeScrolling) {
            this.recipeScrollVisualOffset = BaseManagementScreen.WidgetUtil.smoothThumbOffset(
                    this.recipeScrollVisualOffset, targetThumbOffset);
        }
        int scrollerLeft = this.leftPos + (RECIPE_ROW_X + 150);
        // The thumb x, leftPos + 156, is the same x that isMouseOverScroller tests. Its top is the
        // track start plus the rounded eased offset.
        int scrollerTop = this.topPos + (RECIPE_ROW_Y + 1) + Math.round(this.recipeScrollVisualOffset);
        m_93133_(poseStack, scrollerLeft, scrollerTop, 143, 165, 12, thumbHeight, 256, 256);
    }

    /**
     * An item tooltip takes priority over the tab tooltips, and the tab tooltips appear only when
     * baseRecipes is false.
     */
    private void renderInteractiveTooltips(PoseStack poseStack, int mouseX, int mouseY) {
        ItemStack hoveredRecipeItem = this.getHoveredRecipeItem(mouseX, mouseY);
        if (!hoveredRecipeItem.m_41619_()) {
            this.m_6057_(poseStack, hoveredRecipeItem, mouseX, mouseY);
            return;
        }
        if (this.baseRecipes) {
            return;
        }
        if (InvSeeTabs.isInventoryTab(this.leftPos, this.topPos, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("inventory_inventory.information"), mouseX, mouseY);
        } else if (InvSeeTabs.isCraftingTab(this.leftPos, this.topPos, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("inventory_crafting.information"), mouseX, mouseY);
        } else if (InvSeeTabs.isPlayerRecipeTab(this.leftPos, this.topPos, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("player_recipes_invetory.information"), mouseX, mouseY);
        }
    }

    /**
     * Tests the same positions renderRecipe draws at: the output at (left + 3, top + 15), then the
     * inputs from left + 52 in 18 px steps, so the third input starts at left + 88. Returns the
     * empty stack when no item is under the mouse.
     */
    private ItemStack getHoveredRecipeItem(double mouseX, double mouseY) {
        for (int i = 0; i < RECIPES_VISIBLE; ++i) {
            int recipeIndex = this.recipeScrollIndex + i;
            if (recipeIndex >= this.recipes.size()) {
                break;
            }
            Recipe recipe = this.recipes.get(recipeIndex);
            int left = this.leftPos + RECIPE_ROW_X;
            int top = this.topPos + RECIPE_ROW_Y + i * RECIPE_ROW_HEIGHT;
            if (isMouseOverItem(left + 3, top + 15, mouseX, mouseY)) {
                return recipe.output;
            }
            int x = left + 52;
            for (ItemStack input : recipe.inputs) {
                if (isMouseOverItem(x, top + 15, mouseX, mouseY)) {
                    return input;
                }
                x += 18;
            }
        }
        return ItemStack.f_41583_;
    }

    private static boolean isMouseOverItem(int x, int y, double mouseX, double mouseY) {
        // A 16x16 box whose left and top edges are inclusive and whose right and bottom edges are
        // exclusive.
        return mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
    }

    /**
     * Rebuilds every widget from scratch. It first takes the current search text from the box if
     * one exists, otherwise from the stored text. It then drops all widgets and adds a new search
     * box plus one craft button per visible row, at most four.
     */
    private void updateWidgets() {
        String searchText = this.recipeSearchBox == null ? this.recipeSearchText : this.recipeSearchBox.m_94155_();
        this.craftButtons.clear();
        this.recipeSearchBox = null;
        this.m_169413_();
        this.recipeSearchBox = BaseManagementScreen.WidgetUtil.createBox(
                this.f_96547_, this.leftPos, this.topPos, searchText, this::recipeSearchChanged);
        this.m_142416_(this.recipeSearchBox);
        for (int i = 0; i < RECIPES_VISIBLE; i++) {
            int recipeIndex = this.recipeScrollIndex + i;
            if (recipeIndex >= this.recipes.size()) {
                break;
            }
            Recipe recipe = this.recipes.get(recipeIndex);
            int y = this.topPos + RECIPE_ROW_Y + 5 + i * RECIPE_ROW_HEIGHT;
            // Each button captures its row's recipe, so it crafts the recipe shown beside it until
            // the next rebuild. It sits at leftPos + 117, measures 27x8 and shares the label's y.
            CompositeButton craftRecipeButton = CompositeButton.button(
                            this.leftPos + 117, y, 27, 8, BaseManagementScreen.TEXTURE_LOCATION)
                    .setAtlasPos(196, 224).setHoverAtlasPos(196, 240).setInactiveAtlasPos(183, 240)
                    .setAction(button -> {
                        // The packet carries the recipe name, the source-list flag, and the InvSee
                        // target when InvSee is active, or null otherwise.
                        NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new CraftRecipePacket(
                                recipe.name, this.baseRecipes, InvSeeState.active() ? InvSeeState.target() : null));
                        InvSeeTabs.playClick();
                    }).build();
            this.craftButtons.add(craftRecipeButton);
            this.m_142416_(craftRecipeButton);
        }
    }

    /**
     * Reloads the source list chosen by baseRecipes and re-applies the stored search text to the
     * translated names. It then limits the scroll index to the new list size through
     * clampScrollIndex, since the list may have shrunk.
     */
    private void refreshRecipes() {
        this.allRecipes.clear();
        this.allRecipes.addAll(this.baseRecipes ? CraftRecipe.getRecipes() : RecipeBook.getRecipes());

        this.recipes.clear();
        this.recipes.addAll(BaseManagementScreen.WidgetUtil.filter(
                this.allRecipes, this.recipeSearchText,
                recipe -> new TranslatableComponent(recipe.getTranslationKey()).getString()));
        this.recipeScrollIndex = BaseManagementScreen.WidgetUtil.clampScrollIndex(
                this.recipeScrollIndex, this.recipes.size(), RECIPES_VISIBLE);
    }

    /**
     * Filters the already-loaded allRecipes without reloading them, then resets to the first row
     * and rebuilds. The rebuild replaces the search box, so the new box is activated and handed to
     * the screen, keeping further typing in it.
     */
    private void recipeSearchChanged(String searchText) {
        this.recipeSearchText = searchText;
        this.recipeScrollIndex = 0;
        this.recipes.clear();
        this.recipes.addAll(BaseManagementScreen.WidgetUtil.filter(
                this.allRecipes, this.recipeSearchText,
                recipe -> new TranslatableComponent(recipe.getTranslationKey()).getString()));
        this.updateWidgets();
        if (this.recipeSearchBox != null) {
            this.recipeSearchBox.m_94178_(true);
            this.m_7522_(this.recipeSearchBox);
        }
    }

    /**
     * Counts the rows actually filled from recipeScrollIndex, from 0 to 4. For example, 6 recipes
     * at index 4 give min(4, 2) = 2, and an index past the end gives 0 instead of a negative
     * count.
     */
    private int getVisibleRecipeCount() {
        return Math.max(0, Math.min(RECIPES_VISIBLE, this.recipes.size() - this.recipeScrollIndex));
    }

    /**
     * m_181908_ uses these names to detect whether a reload changed what is on screen.
     */
    private List<String> getVisibleRecipeNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < this.getVisibleRecipeCount(); i++) {
            names.add(this.recipes.get(this.recipeScrollIndex + i).name);
        }
        return names;
    }

    /**
     * Maps the cursor y on the track to both the drawn thumb offset and the scroll index. Widgets
     * are rebuilt only when the index moves.
     */
    private void updateRecipeScrollIndexFromMouse(double mouseY) {
        this.recipeScrollVisualOffset = BaseManagementScreen.WidgetUtil.thumbOffsetFromMouse(
                mouseY, this.topPos + RECIPE_ROW_Y + 1, SCROLLER_TRACK_HEIGHT,
                this.recipes.size(), RECIPES_VISIBLE);
        int oldIndex = this.recipeScrollIndex;
        this.recipeScrollIndex = BaseManagementScreen.WidgetUtil.scrollIndexFromMouse(
                mouseY, this.topPos + RECIPE_ROW_Y + 1, SCROLLER_TRACK_HEIGHT,
                this.recipes.size(), RECIPES_VISIBLE);
        if (this.recipeScrollIndex != oldIndex) {
            this.updateWidgets();
        }
    }

    /**
     * The hit box spans 14 px across (both edges inclusive) and the full 125 px track, starting at
     * leftPos + 156, topPos + 20.
     */
    private boolean isMouseOverScroller(double mouseX, double mouseY) {
        int scrollerLeft = this.leftPos + (RECIPE_ROW_X + 150);
        int scrollerTop = this.topPos + RECIPE_ROW_Y + 1;
        return mouseX >= scrollerLeft && mouseX <= scrollerLeft + 13
                && mouseY >= scrollerTop && mouseY <= scrollerTop + SCROLLER_TRACK_HEIGHT;
    }

    /**
     * Checks the InvSee player when InvSee is active and a player is set, otherwise the local
     * player. With no local player it returns false, so every row is marked as missing its inputs.
     */
    private boolean hasRequiredResources(List<ItemStack> inputs) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return false;
        }
        Player targetPlayer = InvSeeState.active() && InvSeeState.player() != null
                ? InvSeeState.player()
                : this.f_96541_.f_91074_;
        return InventoryHelper.hasItems(targetPlayer, inputs);
    }

    private boolean isInventoryKey(int keyCode, int scanCode) {
        return this.f_96541_ != null && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode);
    }

    /**
     * The craft text is right-aligned to x + 132 but never placed left of x, and the name gets the
     * width before it minus a 3 px gap. If the craft text is 30 px wide, it starts at x + 102 and
     * names are cut to 99 px.
     */
    private static void renderRecipeLabel(Font font, PoseStack poseStack, int x, int y, boolean hovered, int textColor, Component recipeName) {
        TranslatableComponent craftText = new TranslatableComponent("player_recipes.craft");
        int craftTextX = Math.max(x, x + 132 - font.m_92852_(craftText));
        int nameMaxWidth = Math.max(0, craftTextX - x - 3);
        font.m_92883_(poseStack, truncateRecipeName(font, recipeName.getString(), nameMaxWidth), x, y, textColor);
        font.m_92889_(poseStack, craftText, craftTextX, y, hovered ? 0xFFAA00 : CRAFT_TEXT_COLOR);
    }

    /**
     * A name that fits is returned unchanged. Otherwise the name is cut to maxWidth minus the
     * width of ".", trailing whitespace is stripped and the dot appended. If maxWidth is no wider
     * than the dot, the content width is 0.
     */
    private static String truncateRecipeName(Font font, String name, int maxWidth) {
        if (font.m_92895_(name) <= maxWidth) {
            return name;
        }
        String suffix = ".";
        int contentWidth = Math.max(0, maxWidth - font.m_92895_(suffix));
        return font.m_92834_(name, contentWidth).stripTrailing() + suffix;
    }

    /**
     * Draws the 143x35 row art from atlas (0, 165), then the output at (x + 3, y + 15) and each
     * input from x + 52 in 18 px steps. Every item gets two ItemRenderer calls, the second of
     * which also takes the font.
     */
    private static void renderRecipe(Font font, PoseStack poseStack, int x, int y, Recipe recipe) {
        RenderSystem.m_157456_(0, BaseManagementScreen.TEXTURE_LOCATION);
        m_93133_(poseStack, x, y, 0, 165, 143, 35, 256, 256);

        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        itemRenderer.m_115203_(recipe.output, x + 3, y + 15);
        itemRenderer.m_115169_(font, recipe.output, x + 3, y + 15);

        int xOffset = x + 52;
        for (ItemStack input : recipe.inputs) {
            itemRenderer.m_115203_(input, xOffset, y + 15);
            itemRenderer.m_115169_(font, input, xOffset, y + 15);
            xOffset += 18;
        }
    }

    /**
     * A slot-less menu built with a null menu type and id 0, so AbstractContainerScreen has a menu
     * to hold.
     */
    static final class EmptyMenu extends AbstractContainerMenu {

        private EmptyMenu() {
            super(null, 0);
        }

        /**
         * Any slot transfer request yields the empty stack, since the menu has no slots.
         */
        @NotNull
        @Override
        public ItemStack m_7648_(@NotNull Player player, int slotIndex) {
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_6875_(@NotNull Player player) {
            return true;
        }
    }
}
