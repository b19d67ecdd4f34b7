/*
 * Container screen for managing a base, split into four tabs: recipes, members, base information
 * and shield. The screenMode field decides which tab draws and which input handlers act; switching
 * mode rebuilds the widgets and, on the members tab, asks the server for a member sync. Clicks
 * mostly become packets to the server (craft, member actions, storage transfer, shield activation)
 * rather than local changes, and server data comes back through setBaseMembers and the two
 * hold-response methods. Base health, storage, shield counts and siege or recovery timers are read
 * every frame from the base center block entity at the menu's base center position. Breaking the
 * base and transferring ownership are hold-to-confirm flows: a start packet, a server
 * confirmation, a 10 second client-side hold, then one completion packet, with a cancel packet
 * whenever the hold is broken before completion.
 */
package base.screen;

import com.craftingdead.core.client.gui.widget.button.CompositeButton;
import com.lorvolia.mod.util.TimeFormat;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import base.BaseLandOwner;
import base.BasePermission;
import base.BaseRole;
import app.base2.BaseCenterBlockEntity;
import recipes.InventoryHelper;
import item.ModItems2;
import menu.BaseMenu;
import network.MemberEntry;
import network.NetworkChannel2;
import network2.BaseShieldPacket;
import network2.CraftPacket;
import network2.MemberActionPacket;
import network2.StorageTransferPacket;
import raid.damage.RaidBalance;
import recipes.CraftRecipe;
import repair.RepairCost;

public class BaseManagementScreen extends AbstractContainerScreen<BaseMenu> {

	/**
	 * Panel texture for the background, tabs, rows, buttons, hearts and shield icons; most helpers
	 * rebind it after drawing items, skins or ping icons so the next blit reads from this sheet
	 * again.
	 */
	public static final ResourceLocation TEXTURE_LOCATION = new ResourceLocation("tcdeuaddons",
			"textures/gui/container/base.png");
	/**
	 * Vanilla icon sheet, bound only while drawing the ping bars in renderMemberPing.
	 */
	private static final ResourceLocation ICONS_LOCATION = new ResourceLocation("textures/gui/icons.png");

	public static final int CRAFT_TEXT_COLOR = 0xFFFFFF;
	public static final int TITLE_TEXT_COLOR = 0x000000;

	/**
	 * Status label colours: secure green, siege red, recovering and automatic repair cyan, and an
	 * active shield orange.
	 */
	private static final int BASE_STATUS_SECURE_COLOR = 0x99FF99;
	private static final int BASE_STATUS_SIEGE_COLOR = 0xFF3333;
	private static final int BASE_STATUS_RECOVERING_COLOR = 0x00FFFF;
	private static final int BASE_STATUS_SHIELD_COLOR = 0xFFAA00;
	/**
	 * Recipe rows drawn at once; it also caps the craft buttons, so craftButtons index 0..3 lines
	 * up with on-screen rows 0..3.
	 */
	private static final int RECIPES_VISIBLE = 4;
	private static final int MEMBERS_VISIBLE = 4;
	/**
	 * Travel of the member scroller: a position fraction of 0.5 puts the thumb 55 pixels below the
	 * track top. Adding the 15 pixel thumb gives the 125 pixel hit area checked in
	 * isMouseOverScroller.
	 */
	private static final int SCROLLER_HEIGHT = 110;
	/**
	 * Track height for the index-based scrollers (recipes, base storage, shield storage). With the
	 * fixed 15 pixel thumb from WidgetUtil.thumbHeight the thumb can travel 110 pixels, the same
	 * travel as the member scroller.
	 */
	private static final int RECIPE_SCROLLER_TRACK_HEIGHT = 125;
	/**
	 * Negative, so the tab strip sits above the top edge of the panel.
	 */
	private static final int TAB_Y = -28;
	/**
	 * Tab origins step by 30 with a 29 pixel width, leaving a one pixel gap between tabs in the
	 * hit tests.
	 */
	private static final int RECIPES_TAB_X = 0;
	private static final int MEMBERS_TAB_X = 30;
	private static final int BASE_INFORMATION_TAB_X = 60;
	private static final int SHIELD_TAB_X = 90;
	private static final int TAB_WIDTH = 29;
	private static final int TAB_HEIGHT = 28;
	private static final int RECIPE_ROW_X = 6;
	private static final int RECIPE_ROW_Y = 19;
	private static final int RECIPE_ROW_HEIGHT = 35;
	private static final int MEMBER_ROW_X = 6;
	private static final int MEMBER_ROW_Y = 19;
	private static final int MEMBER_ROW_WIDTH = 143;
	private static final int MEMBER_ROW_HEIGHT = 35;
	/**
	 * Names longer than this are cut and suffixed with "...", so a 12 character name shows its
	 * first 10 characters and the full name only appears in the hover tooltip.
	 */
	private static final int MAX_DISPLAYED_PLAYER_NAME_LENGTH = 10;
	private static final int MEMBER_ROW_TEXTURE_HEIGHT = 35;
	private static final int MEMBER_ROW_TEXTURE_X = 0;
	private static final int MEMBER_ROW_TEXTURE_Y = 201;
	private static final int BASE_INFORMATION_SLOT_ROW_TEXTURE_X = 0;
	private static final int BASE_INFORMATION_SLOT_ROW_TEXTURE_Y = 236;
	private static final int BASE_INFORMATION_SLOT_ROW_WIDTH = 144;
	private static final int BASE_INFORMATION_SLOT_ROW_HEIGHT = 18;
	/**
	 * Storage grids always have 20 rows of 8 slots (160 slots), with 5 rows visible, so the
	 * storage scroll index runs from 0 to 15.
	 */
	private static final int BASE_INFORMATION_SLOT_ROW_COUNT = 20;
	private static final int BASE_INFORMATION_SLOT_ROW_VISIBLE = 5;
	private static final int BASE_INFORMATION_SLOT_ROW_GAP = 3;
	private static final int INPUT_X = 6;
	private static final int INPUT_Y = 7;
	private static final int INPUT_WIDTH = 96;
	private static final int INPUT_HEIGHT = 10;
	private static final int INPUT_TEXTURE_X = 155;
	private static final int INPUT_TEXTURE_Y = 165;
	private static final int ADD_BUTTON_X = 90;
	private static final int ADD_BUTTON_Y = 7;
	private static final int ADD_BUTTON_WIDTH = 12;
	private static final int ADD_BUTTON_HEIGHT = 10;
	private static final int ADD_ICON_X = 93;
	private static final int ADD_ICON_Y = 9;
	private static final int ADD_ICON_TEXTURE_X = 155;
	private static final int ADD_ICON_TEXTURE_Y = 175;
	private static final int ADD_ICON_SIZE = 6;
	private static final int MEMBER_ADD_ICON_WHITE_TEXTURE_X = 161;
	private static final int MEMBER_ADD_ICON_WHITE_TEXTURE_Y = 175;
	private static final int MEMBER_ADD_ICON_WHITE_SIZE = 6;
	private static final int PLAYER_HEAD_X = 4;
	private static final int PLAYER_HEAD_Y = 16;
	private static final int PLAYER_HEAD_SIZE = 18;
	private static final int PLAYER_NAME_X = 4;
	private static final int PLAYER_NAME_Y = 5;
	private static final int ACTION_Y = 15;
	private static final int PROMOTE_X = 30;
	private static final int DEMOTE_X = 52;
	private static final int KICK_X = 74;
	private static final int ACTION_FRAME_TEXTURE_X = 144;
	private static final int ACTION_FRAME_TEXTURE_Y = 209;
	private static final int ACTION_FRAME_SIZE = 18;
	private static final int PROMOTE_ICON_TEXTURE_X = 160;
	private static final int PROMOTE_ICON_TEXTURE_Y = 195;
	private static final int PROMOTE_ICON_WIDTH = 14;
	private static final int PROMOTE_ICON_HEIGHT = 13;
	private static final int DEMOTE_ICON_TEXTURE_X = 174;
	private static final int DEMOTE_ICON_TEXTURE_Y = 195;
	private static final int DEMOTE_ICON_WIDTH = 14;
	private static final int DEMOTE_ICON_HEIGHT = 13;
	private static final int KICK_ICON_TEXTURE_X = 188;
	private static final int KICK_ICON_TEXTURE_Y = 195;
	private static final int KICK_ICON_WIDTH = 13;
	private static final int KICK_ICON_HEIGHT = 14;
	private static final int BASE_CENTER_ICON_TEXTURE_X = 162;
	private static final int BASE_CENTER_ICON_TEXTURE_Y = 209;
	private static final int BASE_CENTER_ICON_SIZE = 18;
	private static final int BASE_STORAGE_IMPORT_X = 123;
	private static final int BASE_STORAGE_IMPORT_Y = 15;
	private static final int BASE_STORAGE_IMPORT_TEXTURE_X = 180;
	private static final int BASE_STORAGE_IMPORT_TEXTURE_Y = 210;
	private static final int BASE_STORAGE_IMPORT_WIDTH = 16;
	private static final int BASE_STORAGE_IMPORT_HEIGHT = 17;
	/**
	 * Slots per storage row and the item count per displayed stack; slot index is row * 8 +
	 * column.
	 */
	private static final int BASE_STORAGE_SLOTS_PER_ROW = 8;
	private static final int BASE_STORAGE_STACK_SIZE = 64;
	private static final int BASE_STORAGE_ROW_ITEM_X = 1;
	private static final int BASE_STORAGE_ROW_ITEM_Y = 1;
	private static final int BASE_STORAGE_SLOT_SPACING = 18;
	private static final int BASE_HEALTH_X = 31;
	private static final int BASE_HEALTH_Y = 34;
	private static final int BASE_HEART_Y_OFFSET = -1;
	/**
	 * Ten heart positions give 20 half-heart steps of health; the shield tab reuses the same ten
	 * positions for its shield icons.
	 */
	private static final int BASE_HEART_COUNT = 10;
	private static final int BASE_HEART_SPACING = 9;
	private static final int BASE_REPAIR_RESOURCE_Y = 40;
	private static final int BASE_REPAIR_RESOURCE_SPACING = 45;
	/**
	 * Per-icon x corrections for the three repair resource icons; with BASE_HEALTH_X 31 and
	 * spacing 45 they land at relative x 28, 41 and 55.
	 */
	private static final int BASE_REPAIR_RESOURCE_SPLIT_LOG_X_OFFSET = -3;
	private static final int BASE_REPAIR_RESOURCE_STONE_PEBBLE_X_OFFSET = -35;
	private static final int BASE_REPAIR_RESOURCE_SCRAP_METAL_X_OFFSET = -66;
	private static final int BASE_REPAIR_RESOURCE_ICON_SIZE = 16;
	private static final int BASE_HEART_TEXTURE_Y = 227;
	private static final int BASE_HEART_OUTLINE_TEXTURE_X = 144;
	private static final int BASE_HEART_FLASH_OUTLINE_TEXTURE_X = 153;
	private static final int BASE_HEART_OUTLINE_WIDTH = 9;
	private static final int BASE_HEART_OUTLINE_HEIGHT = 9;
	private static final int BASE_HEART_FULL_FILL_TEXTURE_X = 162;
	private static final int BASE_HEART_HALF_FILL_TEXTURE_X = 171;
	private static final int BASE_HEART_FILL_WIDTH = 9;
	private static final int BASE_HEART_FILL_HEIGHT = 9;
	private static final int BASE_SHIELD_EMPTY_TEXTURE_X = 177;
	private static final int BASE_SHIELD_FULL_TEXTURE_X = 186;
	private static final int BASE_SHIELD_TEXTURE_Y = 227;
	private static final int BASE_SHIELD_WIDTH = 9;
	private static final int BASE_SHIELD_HEIGHT = 9;
	private static final int SHIELD_ADD_BUTTON_X = 135;
	private static final int SHIELD_ADD_BUTTON_Y = 22;
	private static final int SHIELD_ADD_ICON_X = 138;
	private static final int SHIELD_ADD_ICON_Y = 24;
	/**
	 * Length of a damage flash in calls to the tick method, measured against baseHealthTickCount.
	 */
	private static final int BASE_HEART_DAMAGE_FLASH_TICKS = 20;
	/**
	 * Health must drop by more than this before a change counts as damage, so rounding noise in
	 * the synced value does not start a flash.
	 */
	private static final double BASE_HEALTH_DAMAGE_EPSILON = 0.0001D;
	// Per-pixel masks for the heart fill; '1' marks a pixel copied from the fill texture.
	private static final String[] BASE_HEART_FULL_FILL_MASK = {
			"000000000",
			"001101100",
			"011111110",
			"011111110",
			"011111110",
			"001111100",
			"000111000",
			"000010000",
			"000000000"
	};
	/**
	 * Same 9 by 9 layout as the full mask but only the left half of the heart is set, used for an
	 * odd half-heart count.
	 */
	private static final String[] BASE_HEART_HALF_FILL_MASK = {
			"000000000",
			"001100000",
			"011110000",
			"011110000",
			"011110000",
			"001110000",
			"000110000",
			"000010000",
			"000000000"
	};
	/**
	 * Ping icon position inside a member row; the icon is 10 by 8 and its texture row is chosen by
	 * getPingIcon.
	 */
	private static final int PING_X = 129;
	private static final int PING_Y = 4;
	private static final int PING_ICON_WIDTH = 10;
	private static final int PING_ICON_HEIGHT = 8;
	private static final int OWNER_COLOR = 0xFFAA00;
	private static final int ADMIN_COLOR = 0xFF5555;
	private static final int TRUSTED_COLOR = 0x55FFFF;
	private static final int MEMBER_COLOR = 0x55FF55;
	/**
	 * Hold length for both hold-to-confirm flows, breaking the base and promoting an admin to
	 * owner, and the base of both countdown tooltips.
	 */
	private static final long BREAK_BASE_HOLD_MILLIS = 10000L;

	/**
	 * Craft buttons for the rows on screen, rebuilt by updateWidgets whenever the first visible
	 * recipe or the mode changes.
	 */
	private final List<CompositeButton> craftButtons;
	/**
	 * Unfiltered recipe list reloaded by refreshRecipes; recipes below is the filtered view that
	 * scrolling and rendering use.
	 */
	private final List<CraftRecipe> allRecipes = new ArrayList<>();
	private final List<CraftRecipe> recipes;
	/**
	 * Latest member list from the server, replaced wholesale by setBaseMembers; rows, hover
	 * lookups and the role fallback all index into it.
	 */
	private final List<MemberEntry> baseMembers = new ArrayList<>();
	/**
	 * Current tab; starts on recipes, so the first widget build creates the search box and craft
	 * buttons.
	 */
	private ScreenMode screenMode = ScreenMode.RECIPES;
	/**
	 * Recipe scroll uses two values: the integer index picks the first visible recipe, while the
	 * float visual offset is the thumb position in pixels, eased towards the index position each
	 * frame unless the thumb is being dragged.
	 */
	private int recipeScrollIndex;
	private float recipeScrollVisualOffset;
	private boolean recipeScrolling;
	/**
	 * Member scroll is stored as a 0..1 fraction; memberScrollOffset is derived from it and is the
	 * index of the first member row shown.
	 */
	private int memberScrollOffset;
	private float memberScrollPosition;
	private boolean memberScrolling;
	/**
	 * Storage rows on the base information tab and the shield tab keep separate index, eased
	 * offset and drag flag, so each tab remembers its own scroll.
	 */
	private int baseInformationSlotRowScrollIndex;
	private float baseInformationSlotRowScrollVisualOffset;
	private boolean baseInformationSlotRowScrolling;
	private int shieldSlotRowScrollIndex;
	private float shieldSlotRowScrollVisualOffset;
	private boolean shieldSlotRowScrolling;
	/**
	 * Counts tick calls on the members tab; a sync request is sent at 20 and requestMemberSync
	 * resets it.
	 */
	private int memberSyncTicks;
	/**
	 * Member and action of the last regular action click, kept only to draw that button darker
	 * until the left button is released.
	 */
	private UUID pressedMemberActionPlayerId;
	private MemberActionPacket.MemberAction pressedMemberAction;
	/**
	 * Break-base hold state: pending after the start packet, active after the server confirms, and
	 * completionSent once the completion packet has gone so a later cancel is not sent.
	 */
	private boolean breakBaseHoldActive;
	private boolean breakBaseStartPending;
	private boolean breakBaseCompletionSent;
	private long breakBaseHoldStartedAtMillis;
	/**
	 * Ownership transfer hold state, mirroring the break-base flags, plus the target, base and
	 * expected owner ids captured when the hold starts and sent with every related packet.
	 */
	private boolean promoteOwnerHoldActive;
	private boolean promoteOwnerStartPending;
	private boolean promoteOwnerCompletionSent;
	private long promoteOwnerHoldStartedAtMillis;
	private UUID promoteOwnerTargetId;
	private UUID promoteOwnerBaseId;
	private UUID promoteOwnerExpectedOwnerId;
	private EditBox playerNameBox;
	private EditBox recipeSearchBox;
	/**
	 * Search text saved across widget rebuilds and used to re-filter recipes in refreshRecipes
	 * when no box exists yet.
	 */
	private String recipeSearchText = "";
	/**
	 * NaN means no baseline health has been seen, so the first reading only records values and
	 * never flashes.
	 */
	private double lastBaseCenterHealth = Double.NaN;
	private long lastBaseCenterRaidDamageSequence;
	/**
	 * Tick counter and blink window for the heart flash; the blink is on while
	 * baseHealthBlinkUntilTick is above the counter.
	 */
	private int baseHealthTickCount;
	private int baseHealthBlinkStartTick;
	private int baseHealthBlinkUntilTick;

	/**
	 * The two size fields are set to 176 by 165, the values m_7286_ passes as the background blit
	 * size. recipes starts as a full copy so the final field has content before refreshRecipes
	 * filters it.
	 */
	public BaseManagementScreen(BaseMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		this.f_97726_ = 176;
		this.f_97727_ = 165;
		this.recipes = new ArrayList<>(CraftRecipe.getAll());
		this.craftButtons = new ArrayList<>();
	}

	/**
	 * Calls the superclass first, then switches f_91068_ on through m_90926_(true), which m_7861_
	 * switches back off. refreshRecipes runs before updateWidgets because the craft buttons are
	 * built from the filtered list and the clamped scroll index; the members tab also asks for a
	 * fresh member list.
	 */
	@Override
	protected void m_7856_() {
		super.m_7856_();
		if (this.f_96541_ != null) {
			this.f_96541_.f_91068_.m_90926_(true);
		}
		this.refreshRecipes();
		this.updateWidgets();
		if (this.screenMode == ScreenMode.MEMBERS) {
			this.requestMemberSync();
		}
	}

	/**
	 * Cancels both holds before anything else so a pending or active hold sends its cancel packet
	 * while the connection is still used by this screen, then undoes the m_90926_(true) call made
	 * in m_7856_ before delegating.
	 */
	@Override
	public void m_7861_() {
		this.cancelBreakBaseHold();
		this.cancelPromoteOwnerHold();
		if (this.f_96541_ != null) {
			this.f_96541_.f_91068_.m_90926_(false);
		}
		super.m_7861_();
	}

	/**
	 * Advances baseHealthTickCount, which times the heart flash, and forwards to whichever edit
	 * boxes exist. On the members tab memberSyncTicks is pre-incremented, so the 20th call sends a
	 * sync and requestMemberSync sets the counter back to 0.
	 */
	@Override
	protected void m_181908_() {
		super.m_181908_();
		this.baseHealthTickCount++;
		if (this.playerNameBox != null) {
			this.playerNameBox.m_94120_();
		}
		if (this.recipeSearchBox != null) {
			this.recipeSearchBox.m_94120_();
		}
		if (this.screenMode == ScreenMode.MEMBERS && ++this.memberSyncTicks >= 20) {
			this.requestMemberSync();
		}
	}

	/**
	 * Reloads every recipe, re-applies the saved search text against each recipe's translated
	 * name, then passes the old index through clampScrollIndex, whose upper bound is max(0, size -
	 * 4). With 3 matching recipes that bound is 0, so a list that shrank cannot leave the first
	 * row past its end.
	 */
	private void refreshRecipes() {
		this.allRecipes.clear();
		this.allRecipes.addAll(CraftRecipe.getAll());
		this.recipes.clear();
		this.recipes.addAll(WidgetUtil.filter(this.allRecipes, this.recipeSearchText,
				recipe -> new TranslatableComponent(recipe.getNameKey()).getString()));
		this.recipeScrollIndex = WidgetUtil.clampScrollIndex(this.recipeScrollIndex, this.recipes.size(),
				RECIPES_VISIBLE);
	}

	/**
	 * Only the edit box of the current tab gets the character, and only if it exists; anything it
	 * does not consume goes to the superclass.
	 */
	@Override
	public boolean m_5534_(char codePoint, int modifiers) {
		if (this.screenMode == ScreenMode.RECIPES && this.recipeSearchBox != null
				&& this.recipeSearchBox.m_5534_(codePoint, modifiers)) {
			return true;
		}
		if (this.screenMode == ScreenMode.MEMBERS && this.playerNameBox != null
				&& this.playerNameBox.m_5534_(codePoint, modifiers)) {
			return true;
		}
		return super.m_5534_(codePoint, modifiers);
	}

	/**
	 * The active tab's edit box sees the key first. When that box reports focus through m_93696_,
	 * the inventory key is consumed here so typing that key into the box never reaches the
	 * superclass key handling.
	 */
	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		if (this.screenMode == ScreenMode.RECIPES && this.recipeSearchBox != null) {
			if (this.recipeSearchBox.m_7933_(keyCode, scanCode, modifiers)) {
				return true;
			}
			if (this.recipeSearchBox.m_93696_() && this.isInventoryKey(keyCode, scanCode)) {
				return true;
			}
		}
		if (this.screenMode == ScreenMode.MEMBERS && this.playerNameBox != null) {
			if (this.playerNameBox.m_7933_(keyCode, scanCode, modifiers)) {
				return true;
			}
			if (this.playerNameBox.m_93696_() && this.isInventoryKey(keyCode, scanCode)) {
				return true;
			}
		}
		return super.m_7933_(keyCode, scanCode, modifiers);
	}

	/**
	 * Each tab scrolls its own list. The storage tabs always have a maximum offset of 15, so they
	 * never return false early. The members tab moves its fraction by 0.1 per unit of delta and
	 * clamps it to 0..1: with 8 members (maximum offset 4) a fraction of 0.3 gives offset (int)
	 * 1.2 = 1. When nothing changed, the event falls through to the superclass.
	 */
	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		if (this.screenMode == ScreenMode.BASE_INFORMATION) {
			if (this.getBaseInformationSlotRowMaxOffset() <= 0) {
				return false;
			}
			int previousIndex = this.baseInformationSlotRowScrollIndex;
			this.baseInformationSlotRowScrollIndex = WidgetUtil.scrollByWheel(this.baseInformationSlotRowScrollIndex,
					delta, BASE_INFORMATION_SLOT_ROW_COUNT, BASE_INFORMATION_SLOT_ROW_VISIBLE);
			if (this.baseInformationSlotRowScrollIndex != previousIndex) {
				return true;
			}
			return super.m_6050_(mouseX, mouseY, delta);
		}
		if (this.screenMode == ScreenMode.SHIELD) {
			if (this.getBaseInformationSlotRowMaxOffset() <= 0) {
				return false;
			}
			int previousIndex = this.shieldSlotRowScrollIndex;
			this.shieldSlotRowScrollIndex = WidgetUtil.scrollByWheel(this.shieldSlotRowScrollIndex, delta,
					BASE_INFORMATION_SLOT_ROW_COUNT, BASE_INFORMATION_SLOT_ROW_VISIBLE);
			if (this.shieldSlotRowScrollIndex != previousIndex) {
				return true;
			}
			return super.m_6050_(mouseX, mouseY, delta);
		}
		if (this.screenMode == ScreenMode.MEMBERS) {
			if (this.baseMembers.size() <= MEMBERS_VISIBLE) {
				return false;
			}
			float previousPosition = this.memberScrollPosition;
			this.memberScrollPosition -= (float) delta * 0.1F;
			this.memberScrollPosition = Math.max(0.0F, Math.min(this.memberScrollPosition, 1.0F));
			this.updateMemberScrollOffset();
			if (this.memberScrollPosition != previousPosition) {
				return true;
			}
			return super.m_6050_(mouseX, mouseY, delta);
		}
		if (this.screenMode != ScreenMode.RECIPES) {
			return super.m_6050_(mouseX, mouseY, delta);
		}
		if (this.recipes.size() <= RECIPES_VISIBLE) {
			return false;
		}
		// Rebuilding widgets on every index change keeps each craft button tied to the recipe now
		// shown in its row.
		int previousIndex = this.recipeScrollIndex;
		this.recipeScrollIndex = WidgetUtil.scrollByWheel(this.recipeScrollIndex, delta, this.recipes.size(),
				RECIPES_VISIBLE);
		if (this.recipeScrollIndex != previousIndex) {
			this.updateWidgets();
			return true;
		}
		return super.m_6050_(mouseX, mouseY, delta);
	}

	/**
	 * Checks run in a fixed order and the first match wins. On the members tab, a left click
	 * outside the name box first removes its focus. Tab clicks come before any tab content, and
	 * member buttons come before the member scroller.
	 */
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (this.screenMode == ScreenMode.MEMBERS && button == 0 && this.playerNameBox != null
				&& !this.playerNameBox.m_5953_(mouseX, mouseY)) {
			this.playerNameBox.m_94178_(false);
			this.m_7522_(null);
		}
		if (button == 0 && this.handleTabClick(mouseX, mouseY)) {
			return true;
		}
		if (this.screenMode == ScreenMode.MEMBERS && button == 0) {
			if (this.handleMemberClick(mouseX, mouseY)) {
				return true;
			}
			if (this.baseMembers.size() > MEMBERS_VISIBLE && this.isMouseOverScroller(mouseX, mouseY)) {
				this.memberScrolling = true;
				this.memberScrollPosition = this.getScrollerPosition(mouseY);
				this.updateMemberScrollOffset();
				return true;
			}
		}
		// Activation is sent only if canActivateBaseShield holds, which also hides the button; the
		// server still receives only a bare BaseShieldPacket.
		if (this.screenMode == ScreenMode.SHIELD && button == 0 && this.canActivateBaseShield()
				&& this.isMouseOverShieldAddButton(mouseX, mouseY)) {
			NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new BaseShieldPacket());
			this.playMenuTabClick();
			return true;
		}
		// On the shield tab the left button imports and the right button exports shields. A right
		// click without export permission is still consumed, so no packet is sent and nothing
		// behind the icon reacts.
		if (this.screenMode == ScreenMode.SHIELD && (button == 0 || button == 1)
				&& this.isMouseOverBaseStorageImport(mouseX, mouseY)) {
			if (button == 1 && !this.canExportShieldStorage()) {
				return true;
			}
			NetworkChannel2.PLAY.getSimpleChannel()
					.sendToServer(new StorageTransferPacket(
							button == 0 ? StorageTransferPacket.TransferType.IMPORT
									: StorageTransferPacket.TransferType.EXPORT,
							StorageTransferPacket.StorageType.SHIELD));
			this.playMenuTabClick();
			return true;
		}
		// Same import and export rule for base storage, but the packet is built without a storage
		// type.
		if (this.screenMode == ScreenMode.BASE_INFORMATION && (button == 0 || button == 1)
				&& this.isMouseOverBaseStorageImport(mouseX, mouseY)) {
			if (button == 1 && !this.canExportBaseStorage()) {
				return true;
			}
			NetworkChannel2.PLAY.getSimpleChannel()
					.sendToServer(new StorageTransferPacket(button == 0
							? StorageTransferPacket.TransferType.IMPORT
							: StorageTransferPacket.TransferType.EXPORT));
			this.playMenuTabClick();
			return true;
		}
		// Pressing inside the scroller area starts a drag and jumps the storage rows straight to
		// the pointer position.
		if (this.screenMode == ScreenMode.BASE_INFORMATION && button == 0
				&& this.getBaseInformationSlotRowMaxOffset() > 0
				&& this.isMouseOverScroller(mouseX, mouseY)) {
			this.baseInformationSlotRowScrolling = true;
			this.updateBaseInformationSlotRowScrollIndex(mouseY);
			return true;
		}
		if (this.screenMode == ScreenMode.SHIELD && button == 0
				&& this.getBaseInformationSlotRowMaxOffset() > 0
				&& this.isMouseOverScroller(mouseX, mouseY)) {
			this.shieldSlotRowScrolling = true;
			this.updateShieldSlotRowScrollIndex(mouseY);
			return true;
		}
		if (this.screenMode == ScreenMode.RECIPES && button == 0 && this.recipes.size() > RECIPES_VISIBLE
				&& this.isMouseOverScroller(mouseX, mouseY)) {
			this.recipeScrolling = true;
			this.updateRecipeScrollIndexFromMouse(mouseY);
			return true;
		}
		return super.m_6375_(mouseX, mouseY, button);
	}

	/**
	 * On button 0, ends every drag and both holds and clears the pressed action highlight. The
	 * event is consumed only if a drag, a break-base hold (active or pending) or an active
	 * ownership hold was running. A release that cancels an ownership start still waiting for the
	 * server is not counted, so it falls through to the superclass.
	 */
	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		if (button == 0) {
			boolean breakHoldWasActive = this.breakBaseHoldActive || this.breakBaseStartPending;
			boolean promoteHoldWasActive = this.promoteOwnerHoldActive;
			// Cancelling before the flags are cleared lets each cancel method decide whether a
			// cancel packet is still due.
			this.cancelBreakBaseHold();
			this.cancelPromoteOwnerHold();
			boolean scrollerWasActive = this.recipeScrolling || this.memberScrolling
					|| this.baseInformationSlotRowScrolling || this.shieldSlotRowScrolling;
			this.recipeScrolling = false;
			this.memberScrolling = false;
			this.baseInformationSlotRowScrolling = false;
			this.shieldSlotRowScrolling = false;
			this.pressedMemberActionPlayerId = null;
			this.pressedMemberAction = null;
			if (scrollerWasActive || breakHoldWasActive || promoteHoldWasActive) {
				return true;
			}
		}
		return super.m_6348_(mouseX, mouseY, button);
	}

	/**
	 * Handles pointer movement with a button down. Leaving the owner's break button or the promote
	 * button during an active hold cancels it at once. Otherwise whichever scroller is being
	 * dragged follows the pointer.
	 */
	@Override
	public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		if (button == 0 && this.breakBaseHoldActive && !this.isMouseOverOwnerBreakButton(mouseX, mouseY)) {
			this.cancelBreakBaseHold();
			return true;
		}
		if (button == 0 && this.promoteOwnerHoldActive && !this.isMouseOverPromoteOwnerButton(mouseX, mouseY)) {
			this.cancelPromoteOwnerHold();
			return true;
		}
		// Moving the pointer outside the search box with the left button down removes focus from
		// the box.
		if (this.screenMode == ScreenMode.RECIPES && button == 0 && this.recipeSearchBox != null
				&& !this.recipeSearchBox.m_5953_(mouseX, mouseY)) {
			this.recipeSearchBox.m_94178_(false);
			this.m_7522_(null);
		}
		if (this.recipeScrolling && this.recipes.size() > RECIPES_VISIBLE) {
			this.updateRecipeScrollIndexFromMouse(mouseY);
			return true;
		}
		if (this.memberScrolling && this.baseMembers.size() > MEMBERS_VISIBLE) {
			this.memberScrollPosition = this.getScrollerPosition(mouseY);
			this.updateMemberScrollOffset();
			return true;
		}
		if (this.baseInformationSlotRowScrolling && this.getBaseInformationSlotRowMaxOffset() > 0) {
			this.updateBaseInformationSlotRowScrollIndex(mouseY);
			return true;
		}
		if (this.shieldSlotRowScrolling && this.getBaseInformationSlotRowMaxOffset() > 0) {
			this.updateShieldSlotRowScrollIndex(mouseY);
			return true;
		}
		return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
	}

	/**
	 * Hit area shared by all four scrollers: 13 pixels wide at relative x 156 and 125 pixels tall
	 * from relative y 20, with inclusive edges.
	 */
	private boolean isMouseOverScroller(double mouseX, double mouseY) {
		int x = this.f_97735_ + 156;
		int y = this.f_97736_ + 20;
		return mouseX >= x && mouseX <= x + 13
				&& mouseY >= y && mouseY <= y + SCROLLER_HEIGHT + 15;
	}

	/**
	 * Maps the pointer to a 0..1 fraction of the 110 pixel member track; a pointer 75 pixels below
	 * the panel top gives (75 - 20) / 110 = 0.5.
	 */
	private float getScrollerPosition(double mouseY) {
		return (float) Math.max(0, Math.min((mouseY - (this.f_97736_ + 20)) / SCROLLER_HEIGHT, 1));
	}

	private boolean isInventoryKey(int keyCode, int scanCode) {
		return this.f_96541_ != null && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode);
	}

	/**
	 * The visual offset follows the pointer directly, with the thumb centred on it, while the
	 * index is rounded to the nearest row. Widgets are rebuilt only when the index really changes,
	 * not on every drag event.
	 */
	private void updateRecipeScrollIndexFromMouse(double mouseY) {
		this.recipeScrollVisualOffset = WidgetUtil.thumbOffsetFromMouse(mouseY, this.f_97736_ + 20,
				RECIPE_SCROLLER_TRACK_HEIGHT, this.recipes.size(),
				RECIPES_VISIBLE);
		int index = WidgetUtil.scrollIndexFromMouse(mouseY, this.f_97736_ + 20,
				RECIPE_SCROLLER_TRACK_HEIGHT, this.recipes.size(),
				RECIPES_VISIBLE);
		if (index != this.recipeScrollIndex) {
			this.recipeScrollIndex = index;
			this.updateWidgets();
		}
	}

	/**
	 * Truncates the fraction times the maximum offset: with 9 members the maximum is 5, and a
	 * fraction of 0.5 gives offset 2.
	 */
	private void updateMemberScrollOffset() {
		int maxOffset = Math.max(0, this.baseMembers.size() - MEMBERS_VISIBLE);
		this.memberScrollOffset = Math.max(0, Math.min((int) (this.memberScrollPosition * maxOffset), maxOffset));
	}

	/**
	 * Both operands are constants, so this is always 15; the storage tabs can therefore always
	 * scroll.
	 */
	private int getBaseInformationSlotRowMaxOffset() {
		return Math.max(0, BASE_INFORMATION_SLOT_ROW_COUNT - BASE_INFORMATION_SLOT_ROW_VISIBLE);
	}

	/**
	 * Unlike the recipe version this writes the index on every call, because no widgets depend on
	 * storage rows.
	 */
	private void updateBaseInformationSlotRowScrollIndex(double mouseY) {
		this.baseInformationSlotRowScrollVisualOffset = WidgetUtil.thumbOffsetFromMouse(mouseY, this.f_97736_ + 20,
				RECIPE_SCROLLER_TRACK_HEIGHT, BASE_INFORMATION_SLOT_ROW_COUNT,
				BASE_INFORMATION_SLOT_ROW_VISIBLE);
		this.baseInformationSlotRowScrollIndex = WidgetUtil.scrollIndexFromMouse(mouseY, this.f_97736_ + 20,
				RECIPE_SCROLLER_TRACK_HEIGHT, BASE_INFORMATION_SLOT_ROW_COUNT,
				BASE_INFORMATION_SLOT_ROW_VISIBLE);
	}

	private void updateShieldSlotRowScrollIndex(double mouseY) {
		this.shieldSlotRowScrollVisualOffset = WidgetUtil.thumbOffsetFromMouse(mouseY, this.f_97736_ + 20,
				RECIPE_SCROLLER_TRACK_HEIGHT, BASE_INFORMATION_SLOT_ROW_COUNT,
				BASE_INFORMATION_SLOT_ROW_VISIBLE);
		this.shieldSlotRowScrollIndex = WidgetUtil.scrollIndexFromMouse(mouseY, this.f_97736_ + 20,
				RECIPE_SCROLLER_TRACK_HEIGHT, BASE_INFORMATION_SLOT_ROW_COUNT,
				BASE_INFORMATION_SLOT_ROW_VISIBLE);
	}

	/**
	 * Before delegating, widgets are rebuilt if the recipe tab's button count no longer matches
	 * the rows with content, for example after a search shrinks the list, or if the members tab's
	 * name box exists while ADD_MEMBER permission is missing (or the reverse). Tooltips are drawn
	 * last so they sit above everything else.
	 */
	@Override
	public void m_6305_(@NotNull PoseStack poseStack, int mouseX, int mouseY, float deltaTicks) {
		this.m_7333_(poseStack);
		if (this.screenMode == ScreenMode.RECIPES && this.craftButtons.size() != this.getVisibleRecipeCount()) {
			this.updateWidgets();
		}
		if (this.screenMode == ScreenMode.MEMBERS && ((this.playerNameBox != null) != this.canAddMembers())) {
			this.updateWidgets();
		}
		super.m_6305_(poseStack, mouseX, mouseY, deltaTicks);
		this.renderInteractiveTooltips(poseStack, mouseX, mouseY);
	}

	/**
	 * Labels are placed at panel-relative coordinates without the f_97735_ and f_97736_ offsets
	 * used by the background methods. The two storage tabs draw their title and status line and
	 * return. On the recipes tab a name is green when the player has every ingredient and red
	 * otherwise, and the craft label turns orange while its button is hovered.
	 */
	@Override
	protected void m_7027_(@NotNull PoseStack poseStack, int mouseX, int mouseY) {
		if (this.screenMode == ScreenMode.BASE_INFORMATION) {
			this.f_96547_.m_92889_(poseStack, new TranslatableComponent("base_information.title"), 8.0F, 8.0F,
					TITLE_TEXT_COLOR);
			this.renderBaseInformationLabel(poseStack);
			return;
		}
		if (this.screenMode == ScreenMode.SHIELD) {
			this.f_96547_.m_92889_(poseStack, new TranslatableComponent("base_shield.title"), 8.0F, 8.0F,
					TITLE_TEXT_COLOR);
			this.renderBaseShieldLabel(poseStack);
			return;
		}
		if (this.screenMode == ScreenMode.RECIPES) {
			for (int index = 0; index < RECIPES_VISIBLE; index++) {
				int recipeIndex = this.recipeScrollIndex + index;
				if (recipeIndex >= this.recipes.size()) {
					continue;
				}
				CraftRecipe recipe = this.recipes.get(recipeIndex);
				boolean buttonHovered = index < this.craftButtons.size()
						&& this.craftButtons.get(index).m_5953_(mouseX, mouseY);
				int nameColor = this.hasRequiredResources(recipe.ingredients) ? 0x00CC00 : 0xCC0000;
				renderRecipeLabel(this.f_96547_, poseStack, RECIPE_ROW_X + 4,
						RECIPE_ROW_Y + 5 + (index * RECIPE_ROW_HEIGHT),
						buttonHovered, nameColor, new TranslatableComponent(recipe.getNameKey()));
			}
			return;
		}
		if (this.screenMode != ScreenMode.MEMBERS) {
			return;
		}
		for (int index = 0; index < MEMBERS_VISIBLE; index++) {
			int memberIndex = this.memberScrollOffset + index;
			if (memberIndex >= this.baseMembers.size()) {
				continue;
			}
			this.renderMemberLabel(poseStack, this.baseMembers.get(memberIndex),
					MEMBER_ROW_X + PLAYER_NAME_X,
					MEMBER_ROW_Y + PLAYER_NAME_Y + (index * MEMBER_ROW_HEIGHT));
		}
	}

	/**
	 * Resets the shader colour to white and binds the panel texture before the full-panel blit.
	 * The tabs come next, then the content of the current tab, and the tab item icons last so they
	 * sit on top of the tab shapes.
	 */
	@Override
	protected void m_7286_(@NotNull PoseStack poseStack, float deltaTicks, int mouseX, int mouseY) {
		RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		this.m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
		this.renderTabs(poseStack);
		switch (this.screenMode) {
			case BASE_INFORMATION -> this.renderBaseInformation(poseStack, mouseX, mouseY);
			case RECIPES -> this.renderRecipes(poseStack);
			case MEMBERS -> this.renderMembers(poseStack, mouseX, mouseY);
			case SHIELD -> this.renderBaseShield(poseStack, mouseX, mouseY);
		}
		this.renderTabItems();
	}

	/**
	 * The active tab is taken from texture row 0 and drawn 35 tall; inactive tabs come from row 36
	 * and are drawn 28 tall.
	 */
	private void renderTabs(PoseStack poseStack) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		this.m_93228_(poseStack, this.f_97735_ + RECIPES_TAB_X, this.f_97736_ + TAB_Y, 183,
				this.screenMode == ScreenMode.RECIPES ? 0 : 36, TAB_HEIGHT, this.screenMode == ScreenMode.RECIPES ? 35 : TAB_HEIGHT);
		this.m_93228_(poseStack, this.f_97735_ + MEMBERS_TAB_X, this.f_97736_ + TAB_Y, 211,
				this.screenMode == ScreenMode.MEMBERS ? 0 : 36, TAB_WIDTH,
				this.screenMode == ScreenMode.MEMBERS ? 35 : TAB_HEIGHT);
		this.m_93228_(poseStack, this.f_97735_ + BASE_INFORMATION_TAB_X, this.f_97736_ + TAB_Y, 211,
				this.screenMode == ScreenMode.BASE_INFORMATION ? 0 : 36, TAB_WIDTH,
				this.screenMode == ScreenMode.BASE_INFORMATION ? 35 : TAB_HEIGHT);
		this.m_93228_(poseStack, this.f_97735_ + SHIELD_TAB_X, this.f_97736_ + TAB_Y, 211,
				this.screenMode == ScreenMode.SHIELD ? 0 : 36, TAB_WIDTH,
				this.screenMode == ScreenMode.SHIELD ? 35 : TAB_HEIGHT);
	}

	/**
	 * Item icons sit 6 pixels inside each tab, at x offsets 6, 36, 66 and 96 that follow the 30
	 * pixel tab spacing.
	 */
	private void renderTabItems() {
		this.f_96542_.m_115218_(new ItemStack(ModItems2.recipeBook.get()), this.f_97735_ + 6,
				this.f_97736_ + TAB_Y + 8);
		this.f_96542_.m_115218_(new ItemStack(ModItems2.chalk.get()), this.f_97735_ + 36, this.f_97736_ + TAB_Y + 6);
		this.f_96542_.m_115218_(new ItemStack(ModItems2.baseHammer.get()), this.f_97735_ + 66, this.f_97736_ + TAB_Y + 6);
		this.f_96542_.m_115218_(new ItemStack(ModItems2.baseShieldNormal.get()), this.f_97735_ + 96,
				this.f_97736_ + TAB_Y + 6);
	}

	/**
	 * Reuses the member row background as a header, places the five storage rows 3 pixels below
	 * it, and draws the scroller from the base information index. It rebinds the panel texture at
	 * the end because item rendering happens in between.
	 */
	private void renderBaseInformation(PoseStack poseStack, int mouseX, int mouseY) {
		int rowY = this.f_97736_ + MEMBER_ROW_Y;
		this.m_93228_(poseStack, this.f_97735_ + MEMBER_ROW_X, rowY,
				MEMBER_ROW_TEXTURE_X, MEMBER_ROW_TEXTURE_Y,
				MEMBER_ROW_WIDTH, MEMBER_ROW_HEIGHT);
		this.renderBaseInformationSlotRows(poseStack, rowY + MEMBER_ROW_HEIGHT + BASE_INFORMATION_SLOT_ROW_GAP);
		this.renderIndexedScroller(poseStack, this.baseInformationSlotRowScrollIndex, BASE_INFORMATION_SLOT_ROW_COUNT,
				BASE_INFORMATION_SLOT_ROW_VISIBLE);
		this.renderBaseCenterSideIcon(poseStack, this.f_97735_ + MEMBER_ROW_X + PLAYER_HEAD_X, rowY + PLAYER_HEAD_Y);
		this.renderBaseStorageImportIcon(poseStack, this.f_97735_ + MEMBER_ROW_X + BASE_STORAGE_IMPORT_X,
				rowY + ACTION_Y, this.isMouseOverBaseStorageImport(mouseX, mouseY));
		this.renderBaseHealthHearts(poseStack);
		this.renderBaseRepairResources(poseStack);
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
	}

	/**
	 * Same layout as the base information tab, with shield icons in place of the hearts. The plus
	 * button is drawn only when canActivateBaseShield allows an activation.
	 */
	private void renderBaseShield(PoseStack poseStack, int mouseX, int mouseY) {
		int rowY = this.f_97736_ + MEMBER_ROW_Y;
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		this.m_93228_(poseStack, this.f_97735_ + MEMBER_ROW_X, rowY,
				MEMBER_ROW_TEXTURE_X, MEMBER_ROW_TEXTURE_Y,
				MEMBER_ROW_WIDTH, MEMBER_ROW_HEIGHT);
		this.renderShieldSlotRows(poseStack, rowY + MEMBER_ROW_HEIGHT + BASE_INFORMATION_SLOT_ROW_GAP);
		this.renderIndexedScroller(poseStack, this.shieldSlotRowScrollIndex, BASE_INFORMATION_SLOT_ROW_COUNT,
				BASE_INFORMATION_SLOT_ROW_VISIBLE);
		this.renderBaseCenterSideIcon(poseStack, this.f_97735_ + MEMBER_ROW_X + PLAYER_HEAD_X, rowY + PLAYER_HEAD_Y);
		this.renderBaseShieldIcons(poseStack);
		this.renderBaseStorageImportIcon(poseStack, this.f_97735_ + MEMBER_ROW_X + BASE_STORAGE_IMPORT_X,
				rowY + ACTION_Y, this.isMouseOverBaseStorageImport(mouseX, mouseY));
		if (this.canActivateBaseShield()) {
			this.renderShieldAddButton(poseStack, this.isMouseOverShieldAddButton(mouseX, mouseY));
		}
	}

	/**
	 * Icons fill from the left: with 3 activations remaining, icons 0 to 2 use the full texture
	 * and 3 to 9 the empty one; values above 10 still show ten full icons.
	 */
	private void renderBaseShieldIcons(PoseStack poseStack) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		int activeShields = this.getRemainingShieldActivations();
		int y = this.f_97736_ + BASE_HEALTH_Y + BASE_HEART_Y_OFFSET;

		for (int i = 0; i < BASE_HEART_COUNT; i++) {
			int x = this.f_97735_ + BASE_HEALTH_X + (i * BASE_HEART_SPACING);
			int iconX = i < activeShields
					? BASE_SHIELD_FULL_TEXTURE_X
					: BASE_SHIELD_EMPTY_TEXTURE_X;
			this.m_93228_(poseStack, x, y, iconX, BASE_SHIELD_TEXTURE_Y, BASE_SHIELD_WIDTH, BASE_SHIELD_HEIGHT);
		}
	}

	/**
	 * The hovered state uses the coloured add icon and the idle state the white one, as the member
	 * add button does.
	 */
	private void renderShieldAddButton(PoseStack poseStack, boolean hovered) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		int x = this.f_97735_ + SHIELD_ADD_ICON_X;
		int y = this.f_97736_ + SHIELD_ADD_ICON_Y;
		if (hovered) {
			this.m_93228_(poseStack, x, y, ADD_ICON_TEXTURE_X, ADD_ICON_TEXTURE_Y, ADD_ICON_SIZE, ADD_ICON_SIZE);
		} else {
			this.m_93228_(poseStack, x, y, MEMBER_ADD_ICON_WHITE_TEXTURE_X, MEMBER_ADD_ICON_WHITE_TEXTURE_Y,
					MEMBER_ADD_ICON_WHITE_SIZE, MEMBER_ADD_ICON_WHITE_SIZE);
		}
	}

	/**
	 * The first matching status wins: siege, then recovering, then automatic repair, and secure
	 * only when none applies. The siege and recovery counts are ticks, while the automatic repair
	 * estimate is in milliseconds.
	 */
	private void renderBaseInformationLabel(PoseStack poseStack) {
		int x = MEMBER_ROW_X + PLAYER_HEAD_X;
		int y = MEMBER_ROW_Y + PLAYER_NAME_Y;
		int siegeTicksRemaining = this.getBaseSiegeTicksRemaining();
		if (siegeTicksRemaining > 0) {
			this.renderTimedStatus(poseStack, x, y,
					new TranslatableComponent("base_status.under_siege"),
					formatBaseStatusTime(siegeTicksRemaining), BASE_STATUS_SIEGE_COLOR);
			return;
		}

		int recoveringTicksRemaining = this.getBaseRecoveringTicksRemaining();
		if (recoveringTicksRemaining > 0) {
			this.renderTimedStatus(poseStack, x, y,
					new TranslatableComponent("base_status.recovering"),
					formatBaseStatusTime(recoveringTicksRemaining), BASE_STATUS_RECOVERING_COLOR);
			return;
		}

		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		if (blockEntity != null && blockEntity.isAutomaticRepairActive()) {
			this.renderTimedStatus(poseStack, x, y,
					new TranslatableComponent("base.tcdeuaddons.automatic_repair"),
					formatReadableDurationMillis(blockEntity.getAutomaticRepairEstimatedMillis()),
					BASE_STATUS_RECOVERING_COLOR);
			return;
		}
		this.f_96547_.m_92889_(poseStack, new TranslatableComponent("base_status.secure"), x, y, BASE_STATUS_SECURE_COLOR);
	}

	/**
	 * Shows the remaining shield time when the block entity reports an active shield; a missing
	 * block entity shows the inactive label in the siege colour.
	 */
	private void renderBaseShieldLabel(PoseStack poseStack) {
		int x = MEMBER_ROW_X + PLAYER_HEAD_X;
		int y = MEMBER_ROW_Y + PLAYER_NAME_Y;
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		if (blockEntity != null && blockEntity.isShieldActive()) {
			this.renderTimedStatus(poseStack, x, y,
					new TranslatableComponent("base_shield.status.active"),
					formatDurationMillis(blockEntity.getShieldRemainingMillis()), BASE_STATUS_SHIELD_COLOR);
			return;
		}
		this.f_96547_.m_92889_(poseStack, new TranslatableComponent("base_shield.status.inactive"), x, y,
				BASE_STATUS_SIEGE_COLOR);
	}

	/**
	 * Draws three pieces on one line, advancing x by each measured width: the label and the time
	 * in the status colour, with the translated separator between them in white.
	 */
	private void renderTimedStatus(PoseStack poseStack, int x, int y, TranslatableComponent label,
			String time, int timeColor) {
		this.f_96547_.m_92889_(poseStack, label, x, y, timeColor);
		int separatorX = x + this.f_96547_.m_92852_(label);
		TranslatableComponent separator = new TranslatableComponent("base_status.separator");
		this.f_96547_.m_92889_(poseStack, separator, separatorX, y, CRAFT_TEXT_COLOR);
		int timeX = separatorX + this.f_96547_.m_92852_(separator);
		this.f_96547_.m_92883_(poseStack, time, timeX, y, timeColor);
	}

	/**
	 * Reads the storage totals once per frame and passes them to every row rather than querying
	 * the block entity per slot.
	 */
	private void renderBaseInformationSlotRows(PoseStack poseStack, int y) {
		RepairCost storageResources = this.getBaseStorageResources();
		for (int index = 0; index < BASE_INFORMATION_SLOT_ROW_VISIBLE; index++) {
			int rowIndex = this.baseInformationSlotRowScrollIndex + index;
			if (rowIndex >= BASE_INFORMATION_SLOT_ROW_COUNT) {
				break;
			}
			int rowX = this.f_97735_ + BASE_INFORMATION_SLOT_ROW_TEXTURE_X + MEMBER_ROW_X;
			int rowTop = y + (index * BASE_INFORMATION_SLOT_ROW_HEIGHT);
			RenderSystem.m_157456_(0, TEXTURE_LOCATION);
			this.m_93228_(poseStack, rowX, rowTop,
					BASE_INFORMATION_SLOT_ROW_TEXTURE_X, BASE_INFORMATION_SLOT_ROW_TEXTURE_Y,
					BASE_INFORMATION_SLOT_ROW_WIDTH, BASE_INFORMATION_SLOT_ROW_HEIGHT);
			// rowIndex is the absolute row number, so the slots shown depend on the scroll index
			// and not on the on-screen row.
			this.renderBaseStorageRowResources(poseStack, rowIndex, rowX, rowTop, storageResources);
		}
	}

	private void renderShieldSlotRows(PoseStack poseStack, int y) {
		int premiumShields = this.getShieldStoragePremiumShields();
		int normalShields = this.getShieldStorageNormalShields();
		for (int index = 0; index < BASE_INFORMATION_SLOT_ROW_VISIBLE; index++) {
			int rowIndex = this.shieldSlotRowScrollIndex + index;
			if (rowIndex >= BASE_INFORMATION_SLOT_ROW_COUNT) {
				break;
			}
			int rowX = this.f_97735_ + BASE_INFORMATION_SLOT_ROW_TEXTURE_X + MEMBER_ROW_X;
			int rowTop = y + (index * BASE_INFORMATION_SLOT_ROW_HEIGHT);
			RenderSystem.m_157456_(0, TEXTURE_LOCATION);
			this.m_93228_(poseStack, rowX, rowTop,
					BASE_INFORMATION_SLOT_ROW_TEXTURE_X, BASE_INFORMATION_SLOT_ROW_TEXTURE_Y,
					BASE_INFORMATION_SLOT_ROW_WIDTH, BASE_INFORMATION_SLOT_ROW_HEIGHT);
			this.renderShieldStorageRowResources(poseStack, rowIndex, rowX, rowTop, premiumShields, normalShields);
		}
	}

	/**
	 * Slot indices run row by row: row 2, column 3 is slot 2 * 8 + 3 = 19. Empty stacks are
	 * skipped, so unused slots stay blank, and the decorations pass adds the count text.
	 */
	private void renderBaseStorageRowResources(PoseStack poseStack, int rowIndex, int rowX, int rowTop,
			RepairCost storageResources) {
		for (int column = 0; column < BASE_STORAGE_SLOTS_PER_ROW; column++) {
			ItemStack itemStack = this.getBaseStorageStack(
					rowIndex * BASE_STORAGE_SLOTS_PER_ROW + column,
					storageResources);
			if (!itemStack.m_41619_()) {
				int itemX = rowX + BASE_STORAGE_ROW_ITEM_X
						+ (column * BASE_STORAGE_SLOT_SPACING);
				int itemY = rowTop + BASE_STORAGE_ROW_ITEM_Y;
				this.f_96542_.m_115203_(itemStack, itemX, itemY);
				this.f_96542_.m_115169_(this.f_96547_, itemStack, itemX, itemY);
			}
		}
	}

	/**
	 * Same grid walk as the base storage rows, with one shield item per slot.
	 */
	private void renderShieldStorageRowResources(PoseStack poseStack, int rowIndex, int rowX, int rowTop,
			int premiumShields, int normalShields) {
		for (int column = 0; column < BASE_STORAGE_SLOTS_PER_ROW; column++) {
			ItemStack itemStack = this.getShieldStorageStack(
					rowIndex * BASE_STORAGE_SLOTS_PER_ROW + column,
					premiumShields,
					normalShields);
			if (!itemStack.m_41619_()) {
				int itemX = rowX + BASE_STORAGE_ROW_ITEM_X
						+ (column * BASE_STORAGE_SLOT_SPACING);
				int itemY = rowTop + BASE_STORAGE_ROW_ITEM_Y;
				this.f_96542_.m_115203_(itemStack, itemX, itemY);
				this.f_96542_.m_115169_(this.f_96547_, itemStack, itemX, itemY);
			}
		}
	}

	// Storage slots hold logs first, then pebbles, then scrap, split into stacks of 64.
	private ItemStack getBaseStorageStack(int slotIndex, RepairCost storageResources) {
		// Example: 130 logs, 0 pebbles and 70 scrap fill slots 0 to 2 with 64, 64 and 2 logs. Slot
		// 3 becomes scrap index 0 holding 64, slot 4 scrap index 1 holding 70 - 64 = 6, and slot 5
		// onward is empty.
		int logCount = storageResources.logs();
		int logStacks = getBaseStorageStackCount(logCount);
		if (slotIndex < logStacks) {
			return createBaseStorageStack(ModItems2.splitLog.get(), logCount, slotIndex);
		}
		slotIndex -= logStacks;

		int pebbleCount = storageResources.pebbles();
		int pebbleStacks = getBaseStorageStackCount(pebbleCount);
		if (slotIndex < pebbleStacks) {
			return createBaseStorageStack(ModItems2.stonePebble.get(), pebbleCount, slotIndex);
		}
		slotIndex -= pebbleStacks;

		int scrapCount = storageResources.scrap();
		int scrapStacks = getBaseStorageStackCount(scrapCount);
		if (slotIndex < scrapStacks) {
			return createBaseStorageStack(ModItems2.scrapMetal.get(), scrapCount, slotIndex);
		}
		return ItemStack.f_41583_;
	}

	/**
	 * Premium shields take the first slots and normal shields follow; with 2 premium and 3 normal,
	 * slots 0 to 1 are premium, 2 to 4 normal and 5 onward empty.
	 */
	private ItemStack getShieldStorageStack(int slotIndex, int premiumShields, int normalShields) {
		if (slotIndex < premiumShields) {
			return new ItemStack(ModItems2.baseShieldPremium.get(), 1);
		}
		slotIndex -= premiumShields;
		if (slotIndex < normalShields) {
			return new ItemStack(ModItems2.baseShieldNormal.get(), 1);
		}
		return ItemStack.f_41583_;
	}

	/**
	 * Takes what is left after the earlier full stacks and caps it at 64: 130 logs at stack index
	 * 2 gives 130 - 128 = 2.
	 */
	private static ItemStack createBaseStorageStack(Item item, int count, int stackIndex) {
		return new ItemStack(item, Math.min(BASE_STORAGE_STACK_SIZE,
				count - (stackIndex * BASE_STORAGE_STACK_SIZE)));
	}

	/**
	 * Ceiling division: 64 items need 1 stack and 65 need (65 + 63) / 64 = 2; zero or negative
	 * counts need none.
	 */
	private static int getBaseStorageStackCount(int count) {
		return count <= 0 ? 0 : (count + BASE_STORAGE_STACK_SIZE - 1) / BASE_STORAGE_STACK_SIZE;
	}

	/**
	 * Drawn one pixel up and to the left of the given point, the same shift the player heads use.
	 */
	private void renderBaseCenterSideIcon(PoseStack poseStack, int x, int y) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		this.m_93228_(poseStack, x - 1, y - 1,
				BASE_CENTER_ICON_TEXTURE_X, BASE_CENTER_ICON_TEXTURE_Y, BASE_CENTER_ICON_SIZE, BASE_CENTER_ICON_SIZE);
	}

	/**
	 * The hovered darkening is undone right after the blit so later draws are not tinted.
	 */
	private void renderBaseStorageImportIcon(PoseStack poseStack, int x, int y, boolean hovered) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		if (hovered) {
			RenderSystem.m_157429_(0.84F, 0.84F, 0.84F, 1.0F);
		}
		this.m_93228_(poseStack, x, y, BASE_STORAGE_IMPORT_TEXTURE_X, BASE_STORAGE_IMPORT_TEXTURE_Y,
				BASE_STORAGE_IMPORT_WIDTH, BASE_STORAGE_IMPORT_HEIGHT);
		if (hovered) {
			RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * Flash state is updated before drawing so a hit seen this frame already shows. Every heart
	 * gets an outline (the flash variant while blinking) and then a full, half or no fill from
	 * getBaseHealthHeartFillTextureX.
	 */
	private void renderBaseHealthHearts(PoseStack poseStack) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		this.updateBaseHealthFlashState();
		int filledHalfHearts = this.getBaseHealthFilledHalfHearts();
		int y = this.f_97736_ + BASE_HEALTH_Y + BASE_HEART_Y_OFFSET;
		int outlineTextureX = this.shouldFlashBaseHealthHearts()
				? BASE_HEART_FLASH_OUTLINE_TEXTURE_X
				: BASE_HEART_OUTLINE_TEXTURE_X;
		for (int index = 0; index < BASE_HEART_COUNT; index++) {
			int x = this.f_97735_ + BASE_HEALTH_X + (index * BASE_HEART_SPACING);
			int fillTextureX = this.getBaseHealthHeartFillTextureX(filledHalfHearts, index);
			this.m_93228_(poseStack, x, y, outlineTextureX, BASE_HEART_TEXTURE_Y,
					BASE_HEART_OUTLINE_WIDTH, BASE_HEART_OUTLINE_HEIGHT);
			if (fillTextureX >= 0) {
				this.renderBaseHeartFill(poseStack, x, y, fillTextureX,
						fillTextureX == BASE_HEART_FULL_FILL_TEXTURE_X ? BASE_HEART_FULL_FILL_MASK
								: BASE_HEART_HALF_FILL_MASK);
			}
		}
	}

	/**
	 * Copies one pixel at a time wherever the mask row has '1', reading the matching pixel of the
	 * fill texture; pixels marked '0' keep the outline underneath.
	 */
	private void renderBaseHeartFill(PoseStack poseStack, int x, int y, int fillTextureX, String[] fillMask) {
		for (int row = 0; row < BASE_HEART_FILL_HEIGHT; row++) {
			String fillRow = fillMask[row];
			for (int column = 0; column < BASE_HEART_FILL_WIDTH; column++) {
				if (fillRow.charAt(column) != '1') {
					continue;
				}
				this.m_93228_(poseStack, x + column, y + row,
						fillTextureX + column, BASE_HEART_TEXTURE_Y + row,
						1, 1);
			}
		}
	}

	/**
	 * The three icons line up with the storage order used elsewhere: logs, pebbles, scrap. Their x
	 * positions come from getBaseRepairResourceX so the tooltip hit tests use the same numbers.
	 */
	private void renderBaseRepairResources(PoseStack poseStack) {
		int y = this.f_97736_ + BASE_REPAIR_RESOURCE_Y;
		this.renderBaseRepairResource(poseStack, new ItemStack(ModItems2.splitLog.get()),
				this.getBaseRepairResourceX(0, BASE_REPAIR_RESOURCE_SPLIT_LOG_X_OFFSET), y);
		this.renderBaseRepairResource(poseStack, new ItemStack(ModItems2.stonePebble.get()),
				this.getBaseRepairResourceX(1, BASE_REPAIR_RESOURCE_STONE_PEBBLE_X_OFFSET), y);
		this.renderBaseRepairResource(poseStack, new ItemStack(ModItems2.scrapMetal.get()),
				this.getBaseRepairResourceX(2, BASE_REPAIR_RESOURCE_SCRAP_METAL_X_OFFSET), y);
	}

	private void renderBaseRepairResource(PoseStack poseStack, ItemStack itemStack, int x, int y) {
		this.f_96542_.m_115203_(itemStack, x, y);
	}

	/**
	 * Draws the search field background and scroller, then each visible recipe row. After
	 * renderRecipe the panel texture must be rebound because item rendering happens inside it; the
	 * status icon beside each recipe depends on hasRequiredResources.
	 */
	private void renderRecipes(PoseStack poseStack) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		this.m_93228_(poseStack, this.f_97735_ + RECIPE_ROW_X, this.f_97736_ + INPUT_Y, INPUT_TEXTURE_X, INPUT_TEXTURE_Y,
				INPUT_WIDTH, INPUT_HEIGHT);
		this.renderRecipeScroller(poseStack);
		for (int index = 0; index < RECIPES_VISIBLE; index++) {
			int recipeIndex = this.recipeScrollIndex + index;
			int iconY = this.f_97736_ + 25 + (index * RECIPE_ROW_HEIGHT);
			if (recipeIndex < this.recipes.size()) {
				CraftRecipe recipe = this.recipes.get(recipeIndex);
				renderRecipe(this.f_96547_, poseStack, this.f_97735_ + RECIPE_ROW_X,
						this.f_97736_ + RECIPE_ROW_Y + (index * RECIPE_ROW_HEIGHT), recipe);
				RenderSystem.m_157456_(0, TEXTURE_LOCATION);
				if (this.hasRequiredResources(recipe.ingredients)) {
					this.m_93228_(poseStack, this.f_97735_ + 33, iconY + 9, 143, 192, 17, 16);
				} else {
					this.m_93228_(poseStack, this.f_97735_ + 33, iconY + 10, 143, 180, 12, 12);
				}

			}
		}
	}

	/**
	 * Both hold timers are advanced here, so a hold only progresses, completes or cancels itself
	 * while the members tab is rendering. The input background and add button appear only with
	 * ADD_MEMBER permission. The owner's row gets the break action; every other row gets promote,
	 * demote and kick.
	 */
	private void renderMembers(PoseStack poseStack, int mouseX, int mouseY) {
		this.updateBreakBaseHold(mouseX, mouseY);
		this.updatePromoteOwnerHold(mouseX, mouseY);
		if (this.canAddMembers()) {
			this.m_93228_(poseStack, this.f_97735_ + INPUT_X, this.f_97736_ + INPUT_Y, INPUT_TEXTURE_X, INPUT_TEXTURE_Y,
					INPUT_WIDTH, INPUT_HEIGHT);
			this.renderAddButton(poseStack, this.isMouseOver(this.f_97735_ + ADD_BUTTON_X, this.f_97736_ + ADD_BUTTON_Y,
					ADD_BUTTON_WIDTH, ADD_BUTTON_HEIGHT, mouseX, mouseY));
		}
		this.renderScroller(poseStack, this.memberScrollPosition, this.baseMembers.size(), MEMBERS_VISIBLE);
		for (int index = 0; index < MEMBERS_VISIBLE; index++) {
			int memberIndex = this.memberScrollOffset + index;
			if (memberIndex >= this.baseMembers.size()) {
				continue;
			}
			int rowY = this.f_97736_ + MEMBER_ROW_Y + (index * MEMBER_ROW_HEIGHT);
			MemberEntry member = this.baseMembers.get(memberIndex);
			this.m_93228_(poseStack, this.f_97735_ + MEMBER_ROW_X, rowY, MEMBER_ROW_TEXTURE_X, MEMBER_ROW_TEXTURE_Y,
					MEMBER_ROW_WIDTH, MEMBER_ROW_HEIGHT);
			if (member.role() == BaseRole.OWNER) {
				this.renderOwnerBreakAction(poseStack, this.f_97735_ + MEMBER_ROW_X, rowY, member, mouseX, mouseY);
			} else {
				this.renderMemberActions(poseStack, this.f_97735_ + MEMBER_ROW_X, rowY, member, mouseX, mouseY);
			}
			this.renderPlayerHead(poseStack, member.playerId(), this.f_97735_ + MEMBER_ROW_X + PLAYER_HEAD_X,
					rowY + PLAYER_HEAD_Y);
			this.renderMemberPing(poseStack, member, this.f_97735_ + MEMBER_ROW_X + PING_X, rowY + PING_Y);
			RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		}
	}

	// The owner's row shows a single break-base button in the promote slot, drawn with the kick icon.
	private void renderOwnerBreakAction(PoseStack poseStack, int x, int y, MemberEntry member, int mouseX,
			int mouseY) {
		boolean enabled = this.canBreakBase(member);
		this.renderMemberAction(poseStack, x, y, PROMOTE_X, KICK_ICON_TEXTURE_X, KICK_ICON_TEXTURE_Y,
				KICK_ICON_WIDTH, KICK_ICON_HEIGHT,
				enabled && this.isHoveredMemberAction(x, y, PROMOTE_X, mouseX, mouseY),
				enabled && (this.breakBaseHoldActive || this.breakBaseStartPending));
	}

	/**
	 * Hovered uses the coloured add icon, idle the white one.
	 */
	private void renderAddButton(PoseStack poseStack, boolean hovered) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		if (hovered) {
			this.m_93228_(poseStack, this.f_97735_ + ADD_ICON_X, this.f_97736_ + ADD_ICON_Y, ADD_ICON_TEXTURE_X,
					ADD_ICON_TEXTURE_Y, ADD_ICON_SIZE, ADD_ICON_SIZE);
		} else {
			this.m_93228_(poseStack, this.f_97735_ + ADD_ICON_X, this.f_97736_ + ADD_ICON_Y, MEMBER_ADD_ICON_WHITE_TEXTURE_X,
					MEMBER_ADD_ICON_WHITE_TEXTURE_Y, MEMBER_ADD_ICON_WHITE_SIZE, MEMBER_ADD_ICON_WHITE_SIZE);
		}
	}

	/**
	 * Used only for the member list; the thumb stays at the top when every member fits.
	 */
	private void renderScroller(PoseStack poseStack, float scrollPosition, int total, int visible) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		boolean scrollable = total > visible;
		int y = this.f_97736_ + 20;
		int scrollerY = y + (scrollable ? (int) (scrollPosition * SCROLLER_HEIGHT) : 0);
		this.m_93228_(poseStack, this.f_97735_ + 156, scrollerY, 143, 165, 12, 15);
	}

	private void renderRecipeScroller(PoseStack poseStack) {
		this.renderIndexedScroller(poseStack, this.recipeScrollIndex, this.recipes.size(), RECIPES_VISIBLE);
	}

	/**
	 * The caller passes the index, but which stored visual offset gets eased is chosen from
	 * screenMode, with the recipe offset as the fallback. While a drag is running the offset is
	 * left alone, since the drag handlers already set it from the pointer.
	 */
	private void renderIndexedScroller(PoseStack poseStack, int scrollIndex, int total, int visible) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		int handleHeight = WidgetUtil.thumbHeight(RECIPE_SCROLLER_TRACK_HEIGHT, total, visible);
		int targetHandleOffset = WidgetUtil.thumbOffset(scrollIndex, RECIPE_SCROLLER_TRACK_HEIGHT, total, visible);
		float smoothedHandleOffset;
		if (this.screenMode == ScreenMode.BASE_INFORMATION) {
			if (!this.baseInformationSlotRowScrolling) {
				this.baseInformationSlotRowScrollVisualOffset = WidgetUtil.smoothThumbOffset(
						this.baseInformationSlotRowScrollVisualOffset, targetHandleOffset);
			}
			smoothedHandleOffset = this.baseInformationSlotRowScrollVisualOffset;
		} else if (this.screenMode == ScreenMode.SHIELD) {
			if (!this.shieldSlotRowScrolling) {
				this.shieldSlotRowScrollVisualOffset = WidgetUtil.smoothThumbOffset(
						this.shieldSlotRowScrollVisualOffset, targetHandleOffset);
			}
			smoothedHandleOffset = this.shieldSlotRowScrollVisualOffset;
		} else {
			if (!this.recipeScrolling) {
				this.recipeScrollVisualOffset = WidgetUtil.smoothThumbOffset(this.recipeScrollVisualOffset,
						targetHandleOffset);
			}
			smoothedHandleOffset = this.recipeScrollVisualOffset;
		}
		int scrollerY = this.f_97736_ + 20 + Math.round(smoothedHandleOffset);
		this.m_93228_(poseStack, this.f_97735_ + 156, scrollerY, 143, 165, 12, handleHeight);
	}

	/**
	 * Promote also shows as pressed while an ownership hold targets this member, so the button
	 * stays dark during the whole 10 second hold. Each button is highlighted only if
	 * canUseMemberAction allows it.
	 */
	private void renderMemberActions(PoseStack poseStack, int x, int y, MemberEntry member, int mouseX, int mouseY) {
		boolean promoteAllowed = this.canUseMemberAction(MemberActionPacket.MemberAction.PROMOTE, member);
		this.renderMemberAction(poseStack, x, y, PROMOTE_X, PROMOTE_ICON_TEXTURE_X, PROMOTE_ICON_TEXTURE_Y,
				PROMOTE_ICON_WIDTH, PROMOTE_ICON_HEIGHT,
				promoteAllowed && this.isHoveredMemberAction(x, y, PROMOTE_X, mouseX, mouseY),
				promoteAllowed && (this.isPressedMemberAction(member, MemberActionPacket.MemberAction.PROMOTE)
						|| (this.promoteOwnerHoldActive
						&& member.playerId().equals(this.promoteOwnerTargetId))));

		boolean demoteAllowed = this.canUseMemberAction(MemberActionPacket.MemberAction.DEMOTE, member);
		this.renderMemberAction(poseStack, x, y, DEMOTE_X, DEMOTE_ICON_TEXTURE_X, DEMOTE_ICON_TEXTURE_Y,
				DEMOTE_ICON_WIDTH, DEMOTE_ICON_HEIGHT,
				demoteAllowed && this.isHoveredMemberAction(x, y, DEMOTE_X, mouseX, mouseY),
				demoteAllowed && this.isPressedMemberAction(member, MemberActionPacket.MemberAction.DEMOTE));

		boolean kickAllowed = this.canUseMemberAction(MemberActionPacket.MemberAction.KICK, member);
		this.renderMemberAction(poseStack, x, y, KICK_X, KICK_ICON_TEXTURE_X, KICK_ICON_TEXTURE_Y,
				KICK_ICON_WIDTH, KICK_ICON_HEIGHT,
				kickAllowed && this.isHoveredMemberAction(x, y, KICK_X, mouseX, mouseY),
				kickAllowed && this.isPressedMemberAction(member, MemberActionPacket.MemberAction.KICK));
	}

	/**
	 * Pressed buttons are darkened more than hovered ones, and the shader colour is restored
	 * afterwards. The icon is centred in the 18 pixel frame: a 14 by 13 icon is offset by (18 -
	 * 14) / 2 = 2 and (18 - 13) / 2 = 2.
	 */
	private void renderMemberAction(PoseStack poseStack, int x, int y, int offsetX, int iconX, int iconY,
			int iconWidth, int iconHeight,
			boolean hovered, boolean pressed) {
		int actionX = x + offsetX;
		int actionY = y + ACTION_Y;
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		if (pressed) {
			RenderSystem.m_157429_(0.72F, 0.72F, 0.72F, 1.0F);
		} else if (hovered) {
			RenderSystem.m_157429_(0.84F, 0.84F, 0.84F, 1.0F);
		}
		this.m_93228_(poseStack, actionX, actionY, ACTION_FRAME_TEXTURE_X, ACTION_FRAME_TEXTURE_Y,
				ACTION_FRAME_SIZE, ACTION_FRAME_SIZE);
		this.m_93228_(poseStack, actionX + (ACTION_FRAME_SIZE - iconWidth) / 2,
				actionY + (ACTION_FRAME_SIZE - iconHeight) / 2, iconX, iconY, iconWidth, iconHeight);
		if (pressed || hovered) {
			RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * Starts from DefaultPlayerSkin for the UUID and switches to the PlayerInfo skin when
	 * m_104949_ returns one for that id, so members not in that list keep the default look.
	 */
	private void renderPlayerHead(PoseStack poseStack, UUID playerId, int x, int y) {
		ResourceLocation skin = DefaultPlayerSkin.m_118627_(playerId);
		if (this.f_96541_ != null && this.f_96541_.m_91403_() != null) {
			PlayerInfo playerInfo = this.f_96541_.m_91403_().m_104949_(playerId);
			if (playerInfo != null) {
				skin = playerInfo.m_105337_();
			}
		}
		RenderSystem.m_157456_(0, skin);
		// Face layer, then hat layer of the 64x64 skin.
		GuiComponent.m_93160_(poseStack, x - 1, y - 1, PLAYER_HEAD_SIZE, PLAYER_HEAD_SIZE, 8.0F, 8.0F, 8, 8, 64, 64);
		GuiComponent.m_93160_(poseStack, x - 1, y - 1, PLAYER_HEAD_SIZE, PLAYER_HEAD_SIZE, 40.0F, 8.0F, 8, 8, 64, 64);
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
	}

	/**
	 * The ping icon row is picked by moving down 8 pixels per step from texture y 176, then the
	 * panel texture is rebound.
	 */
	private void renderMemberPing(PoseStack poseStack, MemberEntry member, int x, int y) {
		RenderSystem.m_157456_(0, ICONS_LOCATION);
		this.m_93228_(poseStack, x, y, 0, 176 + (getPingIcon(member) * PING_ICON_HEIGHT), PING_ICON_WIDTH, PING_ICON_HEIGHT);
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
	}

	/**
	 * Draws the shortened name and " - " in white, then the role in its role colour, advancing x
	 * by the measured width of each piece.
	 */
	private void renderMemberLabel(PoseStack poseStack, MemberEntry member, int x, int y) {
		Component role = getRoleName(member.role());
		String playerName = getDisplayedPlayerName(member.playerName());
		this.f_96547_.m_92883_(poseStack, playerName, x, y, CRAFT_TEXT_COLOR);
		int separatorX = x + this.f_96547_.m_92895_(playerName);
		this.f_96547_.m_92883_(poseStack, " - ", separatorX, y, CRAFT_TEXT_COLOR);
		this.f_96547_.m_92889_(poseStack, role, separatorX + this.f_96547_.m_92895_(" - "), y, getRoleColor(member.role()));
	}

	/**
	 * An item under the pointer takes priority and ends the method. Tab tooltips do not return, so
	 * the checks for the current tab still run afterwards.
	 */
	private void renderInteractiveTooltips(PoseStack poseStack, int mouseX, int mouseY) {
		ItemStack displayedItem = this.getHoveredDisplayedItem(mouseX, mouseY);
		if (!displayedItem.m_41619_()) {
			this.m_6057_(poseStack, displayedItem, mouseX, mouseY);
			return;
		}
		if (this.isMouseOver(this.f_97735_ + RECIPES_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX,
				mouseY)) {
			this.m_96602_(poseStack, new TranslatableComponent("base_recipes_invetory.information"), mouseX,
					mouseY);
		} else if (this.isMouseOver(this.f_97735_ + MEMBERS_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX,
				mouseY)) {
			this.m_96602_(poseStack, new TranslatableComponent("base_players_invetory.information"), mouseX,
					mouseY);
		} else if (this.isMouseOver(this.f_97735_ + BASE_INFORMATION_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT,
				mouseX, mouseY)) {
			this.m_96602_(poseStack, new TranslatableComponent("base_information_invetory.information"), mouseX,
					mouseY);
		} else if (this.isMouseOver(this.f_97735_ + SHIELD_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY)) {
			this.m_96602_(poseStack, new TranslatableComponent("base_shield_invetory.information"), mouseX, mouseY);
		}
		// On the base information tab the first match wins: the import and export icon, then the
		// three resource icons, then the hearts.
		if (this.screenMode == ScreenMode.BASE_INFORMATION) {
			if (this.isMouseOverBaseStorageImport(mouseX, mouseY)) {
				this.m_96602_(poseStack, new TranslatableComponent("base_storage.import_export"), mouseX, mouseY);
				return;
			}
			if (this.renderBaseRepairResourceTooltip(poseStack, mouseX, mouseY)) {
				return;
			}
			if (this.isMouseOverBaseHealthHearts(mouseX, mouseY)) {
				this.m_96602_(poseStack, new TextComponent(this.getBaseHealthTooltipText()), mouseX, mouseY);
				return;
			}
		}
		if (this.screenMode == ScreenMode.SHIELD) {
			if (this.canActivateBaseShield() && this.isMouseOverShieldAddButton(mouseX, mouseY)) {
				this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.shield.activate"),
						mouseX, mouseY);
				return;
			}
			if (this.isMouseOverBaseStorageImport(mouseX, mouseY)) {
				this.m_96602_(poseStack, new TranslatableComponent("base_storage.import_export"), mouseX, mouseY);
				return;
			}
			// Without a block entity the tooltip shows 0 remaining against the limit from
			// RaidBalance.
			if (this.isMouseOverBaseShieldIcons(mouseX, mouseY)) {
				BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
				int remaining = blockEntity == null ? 0 : blockEntity.getRemainingShieldActivations();
				int limit = blockEntity == null
						? RaidBalance.weeklyShieldLimit()
						: blockEntity.getShieldWeeklyActivationLimit();
				this.m_96602_(poseStack,
						new TranslatableComponent("base_shield.weekly_limit", remaining, limit),
						mouseX, mouseY);
				return;
			}
		}
		if (this.screenMode != ScreenMode.MEMBERS) {
			return;
		}
		// Member tooltips follow the same order as handleMemberClick: break base, ownership
		// transfer, add, shortened name, ping, then regular actions.
		MemberEntry ownerEntry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (ownerEntry != null && ownerEntry.role() == BaseRole.OWNER && this.canBreakBase(ownerEntry)
				&& this.isMouseOverOwnerBreakButton(mouseX, mouseY)) {
			Component breakBaseTooltip = new TranslatableComponent("base_members.break_base");
			// Countdown example: after 3.25 seconds of holding, 10000 - 3250 = 6750 ms remain and
			// the tooltip shows 6.8.
			if (this.breakBaseHoldActive) {
				long remainingMillis = Math.max(0L,
						BREAK_BASE_HOLD_MILLIS - (System.currentTimeMillis() - this.breakBaseHoldStartedAtMillis));
				breakBaseTooltip = new TranslatableComponent("tooltip.tcdeuaddons.base.break_countdown",
						String.format(Locale.ROOT, "%.1f", remainingMillis / 1000.0D));
			}
			this.m_96602_(poseStack, breakBaseTooltip, mouseX, mouseY);
			return;
		}
		MemberEntry transferOwnerEntry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (transferOwnerEntry != null && transferOwnerEntry.role() == BaseRole.ADMIN
				&& this.hasPermission(BasePermission.TRANSFER_OWNERSHIP)
				&& this.isMouseOverPromoteOwnerButton(mouseX, mouseY)) {
			Component promoteOwnerTooltip = new TranslatableComponent("tooltip.tcdeuaddons.base.promote_owner");
			// The countdown is shown only on the row the hold targets; any other admin shows the
			// plain text.
			if (this.promoteOwnerHoldActive && transferOwnerEntry.playerId().equals(this.promoteOwnerTargetId)) {
				long remainingMillis = Math.max(0L,
						BREAK_BASE_HOLD_MILLIS - (System.currentTimeMillis() - this.promoteOwnerHoldStartedAtMillis));
				promoteOwnerTooltip = new TranslatableComponent("tooltip.tcdeuaddons.base.promote_owner_countdown",
						String.format(Locale.ROOT, "%.1f", remainingMillis / 1000.0D));
			}
			this.m_96602_(poseStack, promoteOwnerTooltip, mouseX, mouseY);
			return;
		}
		if (this.canAddMembers() && this.isMouseOver(this.f_97735_ + ADD_BUTTON_X, this.f_97736_ + ADD_BUTTON_Y,
				ADD_BUTTON_WIDTH, ADD_BUTTON_HEIGHT, mouseX, mouseY)) {
			this.m_96602_(poseStack, new TranslatableComponent("base_members.add"), mouseX, mouseY);
			return;
		}
		MemberEntry truncatedNameEntry = this.getHoveredTruncatedMemberName(mouseX, mouseY);
		if (truncatedNameEntry != null) {
			this.m_96602_(poseStack, new TextComponent(truncatedNameEntry.playerName()), mouseX, mouseY);
			return;
		}
		MemberEntry pingEntry = this.getHoveredMemberPingEntry(mouseX, mouseY);
		if (pingEntry != null) {
			this.m_96602_(poseStack, pingEntry.isOnline()
					? new TranslatableComponent("base_members.ping", pingEntry.ping())
					: new TranslatableComponent("base_members.offline"), mouseX, mouseY);
			return;
		}
		MemberActionPacket.MemberAction memberAction = this.getHoveredMemberAction(mouseX, mouseY);
		MemberEntry memberEntry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (memberAction != null && memberEntry != null
				&& this.canUseMemberAction(memberAction, memberEntry)) {
			String tooltipKey;
			// Kick on your own row shows the leave text instead of the kick text.
			if (memberAction == MemberActionPacket.MemberAction.KICK && this.f_96541_ != null
					&& this.f_96541_.f_91074_ != null
					&& memberEntry.playerId().equals(this.f_96541_.f_91074_.m_142081_())) {
				tooltipKey = "tooltip.tcdeuaddons.base.leave";
			} else {
				// The wording depends on the target's current role: promoting a MEMBER names the
				// trusted rank and any other role names admin; demoting an ADMIN names trusted and
				// any other role names member.
				tooltipKey = switch (memberAction) {
					case PROMOTE -> memberEntry.role() == BaseRole.MEMBER
							? "tooltip.tcdeuaddons.base.promote_trusted"
							: "tooltip.tcdeuaddons.base.promote_admin";
					case DEMOTE -> memberEntry.role() == BaseRole.ADMIN
							? "tooltip.tcdeuaddons.base.demote_trusted"
							: "tooltip.tcdeuaddons.base.demote_member";
					case KICK -> "base_members.kick";
					default -> "base_players_invetory.information";
				};
			}
			this.m_96602_(poseStack, new TranslatableComponent(tooltipKey), mouseX, mouseY);
		}
	}

	/**
	 * Tabs are hit-tested left to right with inclusive edges; any hit consumes the click even if
	 * that tab is already open.
	 */
	private boolean handleTabClick(double mouseX, double mouseY) {
		if (this.isMouseOver(this.f_97735_ + RECIPES_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX,
				mouseY)) {
			this.switchMode(ScreenMode.RECIPES);
			return true;
		}
		if (this.isMouseOver(this.f_97735_ + MEMBERS_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX,
				mouseY)) {
			this.switchMode(ScreenMode.MEMBERS);
			return true;
		}
		if (this.isMouseOver(this.f_97735_ + BASE_INFORMATION_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT,
				mouseX, mouseY)) {
			this.switchMode(ScreenMode.BASE_INFORMATION);
			return true;
		}
		if (this.isMouseOver(this.f_97735_ + SHIELD_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX,
				mouseY)) {
			this.switchMode(ScreenMode.SHIELD);
			return true;
		}
		return false;
	}

	/**
	 * Clicking the open tab only plays the click sound. A real switch cancels both holds first, so
	 * their cancel packets go out before the mode changes, then rebuilds widgets and, for members,
	 * requests a sync.
	 */
	private void switchMode(ScreenMode mode) {
		if (this.screenMode == mode) {
			this.playMenuTabClick();
			return;
		}
		this.cancelBreakBaseHold();
		this.cancelPromoteOwnerHold();
		this.screenMode = mode;
		this.playMenuTabClick();
		this.updateWidgets();
		if (mode == ScreenMode.MEMBERS) {
			this.requestMemberSync();
		}
	}

	/**
	 * Order matters. The add button comes first. The owner row's first button starts the break
	 * hold. An admin's promote button starts the ownership hold when TRANSFER_OWNERSHIP is held;
	 * without it, that same button falls through to the regular promote action. Regular actions
	 * are sent at once and only remembered for the pressed highlight.
	 */
	private boolean handleMemberClick(double mouseX, double mouseY) {
		if (this.canAddMembers() && this.isMouseOver(this.f_97735_ + ADD_BUTTON_X, this.f_97736_ + ADD_BUTTON_Y,
				ADD_BUTTON_WIDTH, ADD_BUTTON_HEIGHT, mouseX, mouseY)) {
			this.addMember();
			return true;
		}
		MemberEntry breakBaseEntry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (breakBaseEntry != null && breakBaseEntry.role() == BaseRole.OWNER && this.canBreakBase(breakBaseEntry)
				&& this.isMouseOverOwnerBreakButton(mouseX, mouseY)) {
			this.startBreakBaseHold();
			return true;
		}
		MemberEntry promoteOwnerEntry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (promoteOwnerEntry != null && promoteOwnerEntry.role() == BaseRole.ADMIN
				&& this.hasPermission(BasePermission.TRANSFER_OWNERSHIP)
				&& this.isMouseOverPromoteOwnerButton(mouseX, mouseY)) {
			this.startPromoteOwnerHold(promoteOwnerEntry);
			return true;
		}
		MemberActionPacket.MemberAction action = this.getHoveredMemberAction(mouseX, mouseY);
		MemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (action != null && entry != null && this.canUseMemberAction(action, entry)) {
			this.pressedMemberActionPlayerId = entry.playerId();
			this.pressedMemberAction = action;
			NetworkChannel2.PLAY.getSimpleChannel()
					.sendToServer(MemberActionPacket.create(action, entry.playerId()));
			this.playMenuTabClick();
			return true;
		}
		return false;
	}

	// The hold only starts once the server confirms it (see handleBreakBaseHoldResponse).
	private void startBreakBaseHold() {
		// Repeat clicks while waiting for the server or during a hold are ignored, so only one
		// start packet is in flight.
		if (this.breakBaseHoldActive || this.breakBaseStartPending) {
			return;
		}
		this.breakBaseStartPending = true;
		this.breakBaseCompletionSent = false;
		this.breakBaseHoldStartedAtMillis = 0L;
		NetworkChannel2.PLAY.getSimpleChannel()
				.sendToServer(MemberActionPacket.create(MemberActionPacket.MemberAction.START_BREAK_BASE));
	}

	/**
	 * Answers that arrive when no start is pending are ignored. The 10 second timer starts when
	 * the success arrives, not at the click, so network delay does not shorten the hold.
	 */
	public void handleBreakBaseHoldResponse(boolean success) {
		if (!this.breakBaseStartPending) {
			return;
		}
		this.breakBaseStartPending = false;
		if (!success) {
			this.resetBreakBaseHold();
			return;
		}
		this.breakBaseHoldActive = true;
		this.breakBaseHoldStartedAtMillis = System.currentTimeMillis();
	}

	/**
	 * Runs each frame. The hold is cancelled as soon as the tab changes, the pointer leaves the
	 * button or BREAK_BASE permission is lost. Once 10000 ms have passed, the completion packet is
	 * sent exactly once and the hold stays active until release.
	 */
	private void updateBreakBaseHold(double mouseX, double mouseY) {
		if (!this.breakBaseHoldActive) {
			return;
		}
		if (this.screenMode != ScreenMode.MEMBERS || !this.isMouseOverOwnerBreakButton(mouseX, mouseY)
				|| !this.hasPermission(BasePermission.BREAK_BASE)) {
			this.cancelBreakBaseHold();
			return;
		}
		if (!this.breakBaseCompletionSent
				&& System.currentTimeMillis() - this.breakBaseHoldStartedAtMillis >= BREAK_BASE_HOLD_MILLIS) {
			this.breakBaseCompletionSent = true;
			NetworkChannel2.PLAY.getSimpleChannel()
					.sendToServer(MemberActionPacket.create(MemberActionPacket.MemberAction.COMPLETE_BREAK_BASE));
		}
	}

	/**
	 * No cancel packet goes out after completion, because the server already has the final
	 * request; the local state is reset either way.
	 */
	private void cancelBreakBaseHold() {
		if (!this.breakBaseHoldActive && !this.breakBaseStartPending) {
			return;
		}
		if (!this.breakBaseCompletionSent) {
			NetworkChannel2.PLAY.getSimpleChannel()
					.sendToServer(MemberActionPacket.create(MemberActionPacket.MemberAction.CANCEL_BREAK_BASE));
		}
		this.resetBreakBaseHold();
	}

	/**
	 * Returns every break-hold field to idle, whether the hold was cancelled here or refused by
	 * the server.
	 */
	private void resetBreakBaseHold() {
		this.breakBaseHoldActive = false;
		this.breakBaseStartPending = false;
		this.breakBaseCompletionSent = false;
		this.breakBaseHoldStartedAtMillis = 0L;
	}

	/**
	 * Refuses to start unless the target is an admin, the player has TRANSFER_OWNERSHIP and a
	 * world, player and base are present. The base id and current owner id are recorded with the
	 * target, so every later packet names the exact base and owner this hold was started against.
	 */
	private void startPromoteOwnerHold(MemberEntry entry) {
		if (this.promoteOwnerHoldActive || this.promoteOwnerStartPending || entry.role() != BaseRole.ADMIN
				|| !this.hasPermission(BasePermission.TRANSFER_OWNERSHIP) || this.f_96541_ == null
				|| this.f_96541_.f_91073_ == null || this.f_96541_.f_91074_ == null) {
			return;
		}
		BaseLandOwner base = this.f_97732_.getBase(this.f_96541_.f_91073_).orElse(null);
		if (base == null) {
			return;
		}

		this.promoteOwnerStartPending = true;
		this.promoteOwnerCompletionSent = false;
		this.promoteOwnerHoldStartedAtMillis = 0L;
		this.promoteOwnerTargetId = entry.playerId();
		this.promoteOwnerBaseId = base.getId();
		this.promoteOwnerExpectedOwnerId = base.getOwnerId();
		this.sendPromoteOwnerPacket(MemberActionPacket.MemberAction.START_PROMOTE_OWNER);
	}

	/**
	 * Looks up the target in the current member list each frame and cancels if the target is gone
	 * or no longer an admin, the permission or tab changed, or the pointer left the button.
	 * Completion is sent once after 10000 ms.
	 */
	private void updatePromoteOwnerHold(double mouseX, double mouseY) {
		if (!this.promoteOwnerHoldActive) {
			return;
		}
		MemberEntry entry = this.baseMembers.stream()
				.filter(member -> member.playerId().equals(this.promoteOwnerTargetId))
				.findFirst()
				.orElse(null);
		if (this.screenMode != ScreenMode.MEMBERS
				|| !this.hasPermission(BasePermission.TRANSFER_OWNERSHIP)
				|| entry == null
				|| entry.role() != BaseRole.ADMIN
				|| !this.isMouseOverPromoteOwnerButton(mouseX, mouseY)) {
			this.cancelPromoteOwnerHold();
			return;
		}
		if (!this.promoteOwnerCompletionSent
				&& System.currentTimeMillis() - this.promoteOwnerHoldStartedAtMillis >= BREAK_BASE_HOLD_MILLIS) {
			this.promoteOwnerCompletionSent = true;
			this.sendPromoteOwnerPacket(MemberActionPacket.MemberAction.COMPLETE_PROMOTE_OWNER);
		}
	}

	/**
	 * Like the break-base cancel: the cancel packet is skipped once completion was sent, and the
	 * stored ids are cleared by the reset.
	 */
	private void cancelPromoteOwnerHold() {
		if (!this.promoteOwnerHoldActive && !this.promoteOwnerStartPending) {
			return;
		}
		if (!this.promoteOwnerCompletionSent) {
			this.sendPromoteOwnerPacket(MemberActionPacket.MemberAction.CANCEL_PROMOTE_OWNER);
		}
		this.resetPromoteOwnerHold();
	}

	/**
	 * A failure resets the hold even when no start was pending, unlike the break-base response; a
	 * success is used only while a start is pending and begins the timer at that moment.
	 */
	public void handleOwnershipTransferHoldResponse(boolean success) {
		if (!success) {
			this.resetPromoteOwnerHold();
			return;
		}
		if (!this.promoteOwnerStartPending) {
			return;
		}
		this.promoteOwnerStartPending = false;
		this.promoteOwnerHoldActive = true;
		this.promoteOwnerHoldStartedAtMillis = System.currentTimeMillis();
	}

	/**
	 * Only the recipe and storage tabs show item tooltips; the members tab always gets an empty
	 * stack.
	 */
	private ItemStack getHoveredDisplayedItem(double mouseX, double mouseY) {
		if (this.screenMode == ScreenMode.RECIPES) {
			return this.getHoveredRecipeItem(mouseX, mouseY);
		}
		if (this.screenMode == ScreenMode.BASE_INFORMATION) {
			return this.getHoveredBaseStorageItem(mouseX, mouseY);
		}
		if (this.screenMode == ScreenMode.SHIELD) {
			return this.getHoveredShieldStorageItem(mouseX, mouseY);
		}
		return ItemStack.f_41583_;
	}

	/**
	 * Uses the same geometry as renderRecipe: the result at x + 3, y + 15 and ingredients from x +
	 * 52 every 18 pixels, so the hover areas match the drawn items.
	 */
	private ItemStack getHoveredRecipeItem(double mouseX, double mouseY) {
		for (int index = 0; index < RECIPES_VISIBLE; index++) {
			int recipeIndex = this.recipeScrollIndex + index;
			if (recipeIndex >= this.recipes.size()) {
				break;
			}
			CraftRecipe recipe = this.recipes.get(recipeIndex);
			int x = this.f_97735_ + RECIPE_ROW_X;
			int y = this.f_97736_ + RECIPE_ROW_Y + (index * RECIPE_ROW_HEIGHT);
			if (isMouseOverItem(x + 3, y + 15, mouseX, mouseY)) {
				return recipe.result;
			}
			int ingredientX = x + 52;
			for (ItemStack ingredient : recipe.ingredients) {
				if (isMouseOverItem(ingredientX, y + 15, mouseX, mouseY)) {
					return ingredient;
				}
				ingredientX += 18;
			}
		}
		return ItemStack.f_41583_;
	}

	private ItemStack getHoveredBaseStorageItem(double mouseX, double mouseY) {
		RepairCost storageResources = this.getBaseStorageResources();
		return this.getHoveredStorageItem(mouseX, mouseY, this.baseInformationSlotRowScrollIndex,
				slotIndex -> this.getBaseStorageStack(slotIndex, storageResources));
	}

	private ItemStack getHoveredShieldStorageItem(double mouseX, double mouseY) {
		int premiumShields = this.getShieldStoragePremiumShields();
		int normalShields = this.getShieldStorageNormalShields();
		return this.getHoveredStorageItem(mouseX, mouseY, this.shieldSlotRowScrollIndex,
				slotIndex -> this.getShieldStorageStack(slotIndex, premiumShields, normalShields));
	}

	/**
	 * Walks the same visible rows and columns as the row renderers and hands the absolute slot
	 * index to the supplier, so a tooltip always shows the stack drawn at that spot.
	 */
	private ItemStack getHoveredStorageItem(double mouseX, double mouseY, int scrollIndex, IntFunction<ItemStack> stackSupplier) {
		int rowsY = this.f_97736_ + MEMBER_ROW_Y + MEMBER_ROW_HEIGHT + BASE_INFORMATION_SLOT_ROW_GAP;
		int rowX = this.f_97735_ + BASE_INFORMATION_SLOT_ROW_TEXTURE_X + MEMBER_ROW_X;
		for (int index = 0; index < BASE_INFORMATION_SLOT_ROW_VISIBLE; index++) {
			int rowIndex = scrollIndex + index;
			if (rowIndex >= BASE_INFORMATION_SLOT_ROW_COUNT) {
				break;
			}
			int itemY = rowsY + (index * BASE_INFORMATION_SLOT_ROW_HEIGHT) + BASE_STORAGE_ROW_ITEM_Y;
			for (int column = 0; column < BASE_STORAGE_SLOTS_PER_ROW; column++) {
				int itemX = rowX + BASE_STORAGE_ROW_ITEM_X
						+ (column * BASE_STORAGE_SLOT_SPACING);
				if (isMouseOverItem(itemX, itemY, mouseX, mouseY)) {
					return stackSupplier.apply(rowIndex * BASE_STORAGE_SLOTS_PER_ROW + column);
				}
			}
		}
		return ItemStack.f_41583_;
	}

	/**
	 * Half-open 16 by 16 box, unlike isMouseOver, whose far edges are inclusive.
	 */
	private static boolean isMouseOverItem(int x, int y, double mouseX, double mouseY) {
		return mouseX >= x && mouseX < x + 16
				&& mouseY >= y && mouseY < y + 16;
	}

	/**
	 * Clears the target and both snapshot ids too, so sendPromoteOwnerPacket sends nothing until a
	 * new hold records them.
	 */
	private void resetPromoteOwnerHold() {
		this.promoteOwnerHoldActive = false;
		this.promoteOwnerStartPending = false;
		this.promoteOwnerCompletionSent = false;
		this.promoteOwnerHoldStartedAtMillis = 0L;
		this.promoteOwnerTargetId = null;
		this.promoteOwnerBaseId = null;
		this.promoteOwnerExpectedOwnerId = null;
	}

	/**
	 * Sends nothing if any id is missing, as after a reset; otherwise every promote-owner packet
	 * carries the base, the expected owner and the target.
	 */
	private void sendPromoteOwnerPacket(MemberActionPacket.MemberAction action) {
		if (this.promoteOwnerBaseId == null || this.promoteOwnerExpectedOwnerId == null
				|| this.promoteOwnerTargetId == null) {
			return;
		}
		NetworkChannel2.PLAY.getSimpleChannel()
				.sendToServer(MemberActionPacket.create(action, this.promoteOwnerBaseId,
						this.promoteOwnerExpectedOwnerId, this.promoteOwnerTargetId));
	}

	/**
	 * Only an admin row has this button; its hit box is the first action frame of the hovered row.
	 */
	private boolean isMouseOverPromoteOwnerButton(double mouseX, double mouseY) {
		MemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (entry == null || entry.role() != BaseRole.ADMIN) {
			return false;
		}
		int memberRow = this.getHoveredMemberRow(mouseX, mouseY);
		return this.isMouseOver(this.f_97735_ + MEMBER_ROW_X + PROMOTE_X,
				this.f_97736_ + MEMBER_ROW_Y + (memberRow * MEMBER_ROW_HEIGHT) + ACTION_Y,
				ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY);
	}

	/**
	 * Only the owner's row has a break button, and it sits in the first action slot of that row.
	 */
	private boolean isMouseOverOwnerBreakButton(double mouseX, double mouseY) {
		int memberRow = this.getHoveredMemberRow(mouseX, mouseY);
		if (memberRow < 0) {
			return false;
		}
		int entryIndex = this.memberScrollOffset + memberRow;
		if (entryIndex < 0 || entryIndex >= this.baseMembers.size()
				|| this.baseMembers.get(entryIndex).role() != BaseRole.OWNER) {
			return false;
		}
		return this.isMouseOver(this.f_97735_ + MEMBER_ROW_X + PROMOTE_X,
				this.f_97736_ + MEMBER_ROW_Y + (memberRow * MEMBER_ROW_HEIGHT) + ACTION_Y,
				ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY);
	}

	/**
	 * The name is trimmed and a blank name is ignored; the box is cleared only after the packet is
	 * sent.
	 */
	private void addMember() {
		if (this.playerNameBox == null) {
			return;
		}
		String name = this.playerNameBox.m_94155_().trim();
		if (name.isEmpty()) {
			return;
		}
		NetworkChannel2.PLAY.getSimpleChannel().sendToServer(MemberActionPacket.addMember(name));
		this.playerNameBox.m_94144_("");
		this.playMenuTabClick();
	}

	/**
	 * Returns null for the owner's row and for buttons the current role may not use, so hovering a
	 * disallowed button gives neither a tooltip nor a click.
	 */
	private MemberActionPacket.MemberAction getHoveredMemberAction(double mouseX, double mouseY) {
		int memberRow = this.getHoveredMemberRow(mouseX, mouseY);
		if (memberRow < 0) {
			return null;
		}
		MemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (entry == null || entry.role() == BaseRole.OWNER) {
			return null;
		}
		int x = this.f_97735_ + MEMBER_ROW_X;
		int y = this.f_97736_ + MEMBER_ROW_Y + (memberRow * MEMBER_ROW_HEIGHT);
		if (this.isMouseOver(x + PROMOTE_X, y + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY)
				&& this.canUseMemberAction(MemberActionPacket.MemberAction.PROMOTE, entry)) {
			return MemberActionPacket.MemberAction.PROMOTE;
		}
		if (this.isMouseOver(x + DEMOTE_X, y + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY)
				&& this.canUseMemberAction(MemberActionPacket.MemberAction.DEMOTE, entry)) {
			return MemberActionPacket.MemberAction.DEMOTE;
		}
		if (this.isMouseOver(x + KICK_X, y + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY)
				&& this.canUseMemberAction(MemberActionPacket.MemberAction.KICK, entry)) {
			return MemberActionPacket.MemberAction.KICK;
		}
		return null;
	}

	/**
	 * Both the action and the player must match, so a pressed kick on one row does not darken kick
	 * on the others.
	 */
	private boolean isPressedMemberAction(MemberEntry member, MemberActionPacket.MemberAction action) {
		return this.pressedMemberAction == action && member.playerId().equals(this.pressedMemberActionPlayerId);
	}

	/**
	 * Hover test for one action frame, using the same 18 pixel frame and row offset as the drawing
	 * code.
	 */
	private boolean isHoveredMemberAction(int x, int y, int actionX, double mouseX, double mouseY) {
		return this.isMouseOver(x + actionX, y + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY);
	}

	/**
	 * Both timers read 0 without a block entity, which the status label treats as not under siege
	 * and not recovering.
	 */
	private int getBaseSiegeTicksRemaining() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return blockEntity == null ? 0 : blockEntity.getSiegeTicksRemaining();
	}

	private int getBaseRecoveringTicksRemaining() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return blockEntity == null ? 0 : blockEntity.getRecoveringTicksRemaining();
	}

	// Starts a flash when health drops together with a new raid damage sequence.
	private void updateBaseHealthFlashState() {
		// Without a block entity, everything is reset to NaN and zero, so a reappearing block
		// entity sets a new baseline instead of flashing. A flash needs both a new raid damage
		// sequence number and a health drop larger than the epsilon: 100 to 95 with the sequence
		// going from 4 to 5 flashes, while the same drop with an unchanged sequence does not.
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		if (blockEntity == null) {
			this.lastBaseCenterHealth = Double.NaN;
			this.lastBaseCenterRaidDamageSequence = 0L;
			this.baseHealthBlinkStartTick = 0;
			this.baseHealthBlinkUntilTick = 0;
			return;
		}
		double currentHealth = blockEntity.getBaseCenterHealth();
		long currentRaidDamageSequence = blockEntity.getBaseCenterRaidDamageSequence();
		if (Double.isNaN(this.lastBaseCenterHealth)) {
			this.lastBaseCenterHealth = currentHealth;
			this.lastBaseCenterRaidDamageSequence = currentRaidDamageSequence;
			return;
		}
		if (currentRaidDamageSequence != this.lastBaseCenterRaidDamageSequence
				&& currentHealth + BASE_HEALTH_DAMAGE_EPSILON < this.lastBaseCenterHealth) {
			this.startBaseHealthDamageFlash();
		}
		this.lastBaseCenterHealth = currentHealth;
		this.lastBaseCenterRaidDamageSequence = currentRaidDamageSequence;
	}

	/**
	 * Hover box spanning all ten hearts, 10 * 9 = 90 pixels wide and 9 tall.
	 */
	private boolean isMouseOverBaseHealthHearts(double mouseX, double mouseY) {
		int width = BASE_HEART_COUNT * BASE_HEART_SPACING;
		return this.isMouseOver(this.f_97735_ + BASE_HEALTH_X, this.f_97736_ + BASE_HEALTH_Y + BASE_HEART_Y_OFFSET,
				width, BASE_HEART_FILL_HEIGHT, mouseX, mouseY);
	}

	private boolean isMouseOverBaseShieldIcons(double mouseX, double mouseY) {
		int width = BASE_HEART_COUNT * BASE_HEART_SPACING;
		return this.isMouseOver(this.f_97735_ + BASE_HEALTH_X, this.f_97736_ + BASE_HEALTH_Y + BASE_HEART_Y_OFFSET,
				width, BASE_SHIELD_HEIGHT, mouseX, mouseY);
	}

	/**
	 * Each tooltip pairs what the base storage holds with what the block entity reports for repair
	 * consumption; both fall back to RepairCost.EMPTY without a block entity.
	 */
	private boolean renderBaseRepairResourceTooltip(PoseStack poseStack, int mouseX, int mouseY) {
		RepairCost available = this.getBaseStorageResources();
		RepairCost required = this.getBaseRepairResourceConsumption();
		if (this.isMouseOverBaseRepairResource(mouseX, mouseY, 0, BASE_REPAIR_RESOURCE_SPLIT_LOG_X_OFFSET)) {
			this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.base_resource.logs",
					available.logs(), required.logs()), mouseX, mouseY);
			return true;
		}
		if (this.isMouseOverBaseRepairResource(mouseX, mouseY, 1, BASE_REPAIR_RESOURCE_STONE_PEBBLE_X_OFFSET)) {
			this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.base_resource.pebbles",
					available.pebbles(), required.pebbles()), mouseX, mouseY);
			return true;
		}
		if (this.isMouseOverBaseRepairResource(mouseX, mouseY, 2, BASE_REPAIR_RESOURCE_SCRAP_METAL_X_OFFSET)) {
			this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.base_resource.scrap",
					available.scrap(), required.scrap()), mouseX, mouseY);
			return true;
		}
		return false;
	}

	private boolean isMouseOverBaseRepairResource(double mouseX, double mouseY, int index, int xOffset) {
		return this.isMouseOver(this.getBaseRepairResourceX(index, xOffset), this.f_97736_ + BASE_REPAIR_RESOURCE_Y,
				BASE_REPAIR_RESOURCE_ICON_SIZE, BASE_REPAIR_RESOURCE_ICON_SIZE, mouseX, mouseY);
	}

	/**
	 * Shared by drawing and hit testing so the icons and their tooltips stay aligned.
	 */
	private int getBaseRepairResourceX(int index, int xOffset) {
		return this.f_97735_ + BASE_HEALTH_X + (BASE_REPAIR_RESOURCE_SPACING * index) + xOffset;
	}

	/**
	 * The icon is at the same place on both storage tabs, so a single hit test serves both.
	 */
	private boolean isMouseOverBaseStorageImport(double mouseX, double mouseY) {
		return this.isMouseOver(this.f_97735_ + MEMBER_ROW_X + BASE_STORAGE_IMPORT_X,
				this.f_97736_ + MEMBER_ROW_Y + ACTION_Y,
				BASE_STORAGE_IMPORT_WIDTH,
				BASE_STORAGE_IMPORT_HEIGHT,
				mouseX,
				mouseY);
	}

	/**
	 * The hit box is the 12 by 10 add button size at (135, 22), a little larger than the 6 pixel
	 * icon drawn at (138, 24).
	 */
	private boolean isMouseOverShieldAddButton(double mouseX, double mouseY) {
		return this.isMouseOver(this.f_97735_ + SHIELD_ADD_BUTTON_X,
				this.f_97736_ + SHIELD_ADD_BUTTON_Y,
				ADD_BUTTON_WIDTH,
				ADD_BUTTON_HEIGHT,
				mouseX,
				mouseY);
	}

	/**
	 * All conditions must hold: RAISE_SHIELD permission, a block entity, no active shield, no
	 * siege, no recovery and a base shield in shield storage.
	 */
	private boolean canActivateBaseShield() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return this.canActivateShield()
				&& blockEntity != null
				&& !blockEntity.isShieldActive()
				&& !blockEntity.isSiege()
				&& !blockEntity.isRecovering()
				&& blockEntity.hasShieldStorageBaseShield();
	}

	private int getRemainingShieldActivations() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return blockEntity == null ? 0 : blockEntity.getRemainingShieldActivations();
	}

	private int getBaseHealthFilledHalfHearts() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return blockEntity == null ? 0 : this.getBaseHealthFilledHalfHearts(blockEntity);
	}

	/**
	 * Example: 37 of 100 health gives ratio 0.37 and round(7.4) = 7 half hearts. Health 1 of 100
	 * rounds to 0 but is raised to 1, so a living base never shows empty hearts. The total is
	 * floored at 1 to avoid dividing by zero.
	 */
	private int getBaseHealthFilledHalfHearts(BaseCenterBlockEntity blockEntity) {
		double health = blockEntity.getBaseCenterHealth();
		if (health <= 0.0D) {
			return 0;
		}

		double maxHealth = Math.max(1.0D, blockEntity.getBaseCenterTotalHealth());
		double ratio = Math.max(0.0D, Math.min(health / maxHealth, 1.0D));
		int maxHalfHearts = BASE_HEART_COUNT * 2;
		// Any remaining health shows at least one half heart.
		return Math.max(1, Math.min(maxHalfHearts, (int) Math.round(ratio * maxHalfHearts)));
	}

	/**
	 * A heart is full once the count reaches its own second half and half when the count stops
	 * exactly one short. With 7 half hearts, hearts 0 to 2 (needing 2, 4 and 6) are full, heart 3
	 * is half, and hearts 4 to 9 get no fill (-1).
	 */
	private int getBaseHealthHeartFillTextureX(int filledHalfHearts, int heartIndex) {
		int heartFirstHalf = (heartIndex * 2) + 2;
		if (filledHalfHearts >= heartFirstHalf) {
			return BASE_HEART_FULL_FILL_TEXTURE_X;
		}
		if (filledHalfHearts == heartFirstHalf - 1) {
			return BASE_HEART_HALF_FILL_TEXTURE_X;
		}
		return -1;
	}

	/**
	 * The start tick moves only when no flash is running, so hits during a flash extend it without
	 * restarting the blink phase; the end tick never moves earlier.
	 */
	private void startBaseHealthDamageFlash() {
		if (this.baseHealthBlinkUntilTick <= this.baseHealthTickCount) {
			this.baseHealthBlinkStartTick = this.baseHealthTickCount;
		}
		this.baseHealthBlinkUntilTick = Math.max(this.baseHealthBlinkUntilTick,
				this.baseHealthTickCount + BASE_HEART_DAMAGE_FLASH_TICKS);
	}

	// Blinks on and off every 3 ticks while the flash lasts.
	private boolean shouldFlashBaseHealthHearts() {
		// Example: elapsed ticks 0 to 2 show the flash outline, 3 to 5 the normal one, and so on
		// until the 20 tick window ends.
		int elapsedTicks = this.baseHealthTickCount - this.baseHealthBlinkStartTick;
		return this.baseHealthBlinkUntilTick > this.baseHealthTickCount
				&& (elapsedTicks / 3) % 2 == 0;
	}

	/**
	 * Without a block entity both numbers come from RaidBalance's base value, so the tooltip shows
	 * that value over itself.
	 */
	private String getBaseHealthTooltipText() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		double current = blockEntity == null ? RaidBalance.baseCenterBaseHp() : blockEntity.getBaseCenterHealth();
		double max = blockEntity == null ? RaidBalance.baseCenterBaseHp() : blockEntity.getBaseCenterTotalHealth();
		return formatHealthValue(current) + "/" + formatHealthValue(max) + " HP";
	}

	/**
	 * Looks up the block entity at the menu's base center position in the client world; missing
	 * positions, missing worlds and block entities of another type all give null.
	 */
	private BaseCenterBlockEntity getBaseCenterBlockEntity() {
		if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
			return null;
		}
		return this.f_97732_.getBaseCenterPos()
				.map(this.f_96541_.f_91073_::m_7702_)
				.filter(BaseCenterBlockEntity.class::isInstance)
				.map(BaseCenterBlockEntity.class::cast)
				.orElse(null);
	}

	/**
	 * Falls back to RepairCost.EMPTY without a block entity, like the other resource getters.
	 */
	private RepairCost getBaseRepairResources() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return blockEntity == null ? RepairCost.EMPTY : blockEntity.getBaseRepairResources();
	}

	private RepairCost getBaseRepairResourceConsumption() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return blockEntity == null ? RepairCost.EMPTY : blockEntity.getBaseRepairResourceConsumption();
	}

	private RepairCost getBaseStorageResources() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return blockEntity == null ? RepairCost.EMPTY : blockEntity.getBaseStorageResources();
	}

	/**
	 * Returns null when the pointer is outside every row or the row is past the last member, so a
	 * short list leaves empty rows without entries.
	 */
	private MemberEntry getHoveredMemberEntry(double mouseX, double mouseY) {
		int memberRow = this.getHoveredMemberRow(mouseX, mouseY);
		int entryIndex = this.memberScrollOffset + memberRow;
		if (memberRow < 0 || entryIndex >= this.baseMembers.size()) {
			return null;
		}
		return this.baseMembers.get(entryIndex);
	}

	/**
	 * The ping icon only counts inside its 10 by 8 area in the hovered row.
	 */
	private MemberEntry getHoveredMemberPingEntry(double mouseX, double mouseY) {
		int memberRow = this.getHoveredMemberRow(mouseX, mouseY);
		MemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (memberRow < 0 || entry == null) {
			return null;
		}
		return this.isMouseOver(this.f_97735_ + MEMBER_ROW_X + PING_X,
				this.f_97736_ + MEMBER_ROW_Y + (memberRow * MEMBER_ROW_HEIGHT) + PING_Y,
				PING_ICON_WIDTH, PING_ICON_HEIGHT, mouseX, mouseY) ? entry : null;
	}

	/**
	 * Rows are tested from the top down with inclusive edges, so a pixel on the border between two
	 * rows belongs to the upper one.
	 */
	private int getHoveredMemberRow(double mouseX, double mouseY) {
		for (int row = 0; row < MEMBERS_VISIBLE; row++) {
			int rowY = this.f_97736_ + MEMBER_ROW_Y + row * MEMBER_ROW_HEIGHT;
			if (this.isMouseOver(this.f_97735_ + MEMBER_ROW_X, rowY, MEMBER_ROW_WIDTH, MEMBER_ROW_HEIGHT, mouseX, mouseY)) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * Resets the tick counter so the next automatic sync comes 20 ticks after this request.
	 */
	private void requestMemberSync() {
		this.memberSyncTicks = 0;
		NetworkChannel2.PLAY.getSimpleChannel().sendToServer(MemberActionPacket.requestSync());
	}

	/**
	 * After replacing the list, an active break hold is cancelled if BREAK_BASE permission is
	 * gone, and an ownership hold if the target is no longer an admin or the permission is gone.
	 * The scroll offset is clamped to the new maximum. When the size changed, the fraction is
	 * recomputed from the offset: with 10 members at offset 6 falling to 8 members, the offset
	 * becomes 4 and the fraction 1.0.
	 */
	public void setBaseMembers(List<MemberEntry> entries) {
		int previousSize = this.baseMembers.size();
		this.baseMembers.clear();
		this.baseMembers.addAll(entries);
		if (this.breakBaseHoldActive && !this.hasPermission(BasePermission.BREAK_BASE)) {
			this.cancelBreakBaseHold();
		}
		if (this.promoteOwnerHoldActive) {
			boolean targetStillAdmin = this.hasPermission(BasePermission.TRANSFER_OWNERSHIP)
					&& this.baseMembers.stream()
					.anyMatch(member -> member.playerId().equals(this.promoteOwnerTargetId)
							&& member.role() == BaseRole.ADMIN);
			if (!targetStillAdmin) {
				this.cancelPromoteOwnerHold();
			}
		}
		int maxOffset = Math.max(0, this.baseMembers.size() - MEMBERS_VISIBLE);
		this.memberScrollOffset = Math.min(this.memberScrollOffset, maxOffset);
		if (maxOffset <= 0) {
			this.memberScrollPosition = 0.0F;
		} else if (this.baseMembers.size() != previousSize) {
			this.memberScrollPosition = this.memberScrollOffset / (float) maxOffset;
		} else {
			this.memberScrollPosition = Math.max(0.0F, Math.min(this.memberScrollPosition, 1.0F));
		}
	}

	/**
	 * The search text is read from the old box before it is dropped, so rebuilding keeps what the
	 * user typed. Every widget is removed through m_169413_ and rebuilt for the current tab: a
	 * name box limited to 16 characters on the members tab if adding is allowed, nothing on the
	 * storage tabs, and the search box plus one craft button per filled recipe row otherwise.
	 */
	private void updateWidgets() {
		String pendingRecipeSearch = this.recipeSearchBox == null ? this.recipeSearchText
				: this.recipeSearchBox.m_94155_();
		this.craftButtons.clear();
		this.playerNameBox = null;
		this.recipeSearchBox = null;
		this.m_169413_();
		if (this.screenMode == ScreenMode.MEMBERS) {
			if (!this.canAddMembers()) {
				return;
			}
			this.playerNameBox = new EditBox(this.f_96547_, this.f_97735_ + INPUT_X + PLAYER_HEAD_X,
					this.f_97736_ + INPUT_Y + 1, 78, 8,
					new TranslatableComponent("base_members.add"));
			this.playerNameBox.m_94182_(false);
			this.playerNameBox.m_94202_(CRAFT_TEXT_COLOR);
			this.playerNameBox.m_94205_(CRAFT_TEXT_COLOR);
			this.playerNameBox.m_94199_(16);
			this.playerNameBox.m_94167_("");
			this.m_142416_(this.playerNameBox);
			return;
		} else if (this.screenMode == ScreenMode.BASE_INFORMATION) {
			return;
		} else if (this.screenMode == ScreenMode.SHIELD) {
			return;
		}
		this.recipeSearchBox = WidgetUtil.createBox(this.f_96547_, this.f_97735_, this.f_97736_, pendingRecipeSearch,
				this::recipeSearchChanged);
		this.m_142416_(this.recipeSearchBox);
		for (int index = 0; index < RECIPES_VISIBLE; index++) {
			int recipeIndex = this.recipeScrollIndex + index;
			if (recipeIndex >= this.recipes.size()) {
				continue;
			}
			// Each button captures its own recipe, so the packet names the recipe shown in that
			// row at build time; this is why scroll and search changes rebuild the buttons.
			CraftRecipe recipe = this.recipes.get(recipeIndex);
			int y = this.f_97736_ + RECIPE_ROW_Y + 5 + index * RECIPE_ROW_HEIGHT;
			CompositeButton craftButton = CompositeButton
					.button(this.f_97735_ + 117, y, 27, 8, TEXTURE_LOCATION)
					.setAtlasPos(196, 224)
					.setHoverAtlasPos(196, 240)
					.setInactiveAtlasPos(183, 240)
					.setAction(button -> {
						NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new CraftPacket(recipe.id));
						this.playMenuTabClick();
					})
					.build();
			this.craftButtons.add(craftButton);

			this.m_142416_(craftButton);
		}
	}

	/**
	 * Checks the menu player's inventory against the ingredient list; the result only drives
	 * colours and icons, while the server decides whether a craft packet succeeds.
	 */
	private boolean hasRequiredResources(List<ItemStack> ingredients) {
		return InventoryHelper.hasItems(this.f_97732_.getPlayer().entity(), ingredients);
	}

	/**
	 * Rows that hold a recipe: 10 recipes scrolled to index 8 give min(4, 10 - 8) = 2; the floor
	 * of 0 covers an index past the end of the list.
	 */
	private int getVisibleRecipeCount() {
		return Math.max(0, Math.min(RECIPES_VISIBLE, this.recipes.size() - this.recipeScrollIndex));
	}

	/**
	 * Plays the click sound on the local player; nothing plays without one.
	 */
	private void playMenuTabClick() {
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_, 0.2F, 1.0F);
		}
	}

	/**
	 * Edges are inclusive, so a 29 pixel wide area accepts 30 x positions.
	 */
	private boolean isMouseOver(int x, int y, int width, int height, double mouseX, double mouseY) {
		return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
	}

	private boolean canAddMembers() {
		return this.hasPermission(BasePermission.ADD_MEMBER);
	}

	/**
	 * The owner is never a target. MANAGE_MEMBER permission on the menu allows every promotion and
	 * kick, and demotions of admins and trusted. Owners may promote anyone else and demote admins
	 * or trusted; admins may promote members and trusted and demote trusted. Anyone may kick
	 * themselves, which the tooltip calls leaving.
	 */
	private boolean canUseMemberAction(MemberActionPacket.MemberAction action, MemberEntry target) {
		BaseRole current = this.getCurrentBaseRole();
		boolean menuCanManageMembers = this.f_97732_.hasOtherBasePermission(BasePermission.MANAGE_MEMBER);
		if (target.role() == BaseRole.OWNER) {
			return false;
		}
		return switch (action) {
			case PROMOTE -> menuCanManageMembers
					|| (current == BaseRole.OWNER && target.role() != BaseRole.OWNER)
					|| (current == BaseRole.ADMIN && (target.role() == BaseRole.MEMBER || target.role() == BaseRole.TRUSTED));
			case DEMOTE -> menuCanManageMembers && (target.role() == BaseRole.ADMIN || target.role() == BaseRole.TRUSTED)
					|| current == BaseRole.OWNER && (target.role() == BaseRole.ADMIN || target.role() == BaseRole.TRUSTED)
					|| current == BaseRole.ADMIN && target.role() == BaseRole.TRUSTED;
			case KICK -> menuCanManageMembers
					|| this.f_96541_ != null && this.f_96541_.f_91074_ != null
						&& target.playerId().equals(this.f_96541_.f_91074_.m_142081_())
					|| current == BaseRole.OWNER
					|| current == BaseRole.ADMIN && (target.role() == BaseRole.TRUSTED || target.role() == BaseRole.MEMBER);
			default -> false;
		};
	}

	/**
	 * Only names longer than 10 characters have a tooltip. The hover box covers the shortened text
	 * as drawn, including its "...", and is 9 pixels tall.
	 */
	private MemberEntry getHoveredTruncatedMemberName(double mouseX, double mouseY) {
		int memberRow = this.getHoveredMemberRow(mouseX, mouseY);
		MemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
		if (memberRow < 0 || entry == null || entry.playerName().length() <= MAX_DISPLAYED_PLAYER_NAME_LENGTH) {
			return null;
		}
		String displayedName = getDisplayedPlayerName(entry.playerName());
		int nameX = this.f_97735_ + MEMBER_ROW_X + PLAYER_HEAD_X;
		int nameY = this.f_97736_ + MEMBER_ROW_Y + PLAYER_NAME_Y + memberRow * MEMBER_ROW_HEIGHT;
		int nameWidth = this.f_96547_.m_92895_(displayedName);
		// 9 is the font's line height.
		return this.isMouseOver(nameX, nameY, nameWidth, 9, mouseX, mouseY) ? entry : null;
	}

	/**
	 * Any change jumps back to the first recipe and re-filters. updateWidgets replaces the very
	 * box that called this method, so focus is given to the new box to let typing continue.
	 */
	private void recipeSearchChanged(String value) {
		this.recipeSearchText = value;
		this.recipeScrollIndex = 0;
		this.recipes.clear();
		this.recipes.addAll(WidgetUtil.filter(this.allRecipes, value, recipe -> new TranslatableComponent(recipe.getNameKey()).getString()));
		this.updateWidgets();
		if (this.recipeSearchBox != null) {
			this.recipeSearchBox.m_94178_(true);
			this.m_7522_(this.recipeSearchBox);
		}
	}

	/**
	 * Both shield counts read 0 without a block entity, leaving the shield grid empty.
	 */
	private int getShieldStoragePremiumShields() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return blockEntity == null ? 0 : blockEntity.getShieldStoragePremiumShields();
	}

	private int getShieldStorageNormalShields() {
		BaseCenterBlockEntity blockEntity = this.getBaseCenterBlockEntity();
		return blockEntity == null ? 0 : blockEntity.getShieldStorageNormalShields();
	}

	/**
	 * The break action needs an owner row and BREAK_BASE permission, from the role or the menu.
	 */
	private boolean canBreakBase(MemberEntry target) {
		return target.role() == BaseRole.OWNER
				&& this.hasPermission(BasePermission.BREAK_BASE);
	}

	/**
	 * True only when getCurrentBaseRole resolves to OWNER.
	 */
	private boolean isCurrentPlayerOwner() {
		return this.getCurrentBaseRole() == BaseRole.OWNER;
	}

	private boolean canExportBaseStorage() {
		return this.hasPermission(BasePermission.EXPORT_BASE_STORAGE);
	}

	private boolean canExportShieldStorage() {
		return this.hasPermission(BasePermission.EXPORT_SHIELD_STORAGE);
	}

	private boolean canActivateShield() {
		return this.hasPermission(BasePermission.RAISE_SHIELD);
	}

	/**
	 * A permission granted by the menu is enough on its own; otherwise the current role must grant
	 * it.
	 */
	private boolean hasPermission(BasePermission permission) {
		return this.f_97732_.hasOtherBasePermission(permission)
				|| BasePermission.hasPermission(this.getCurrentBaseRole(), permission);
	}

	// Prefers the role stored on the base, falling back to the synced member list.
	private BaseRole getCurrentBaseRole() {
		// Without a local player the role is MEMBER.
		if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
			return BaseRole.MEMBER;
		}
		UUID playerId = this.f_96541_.f_91074_.m_142081_();
		if (this.f_96541_.f_91073_ != null) {
			BaseLandOwner base = this.f_97732_.getBase(this.f_96541_.f_91073_).orElse(null);
			// The role stored on the base is used only when canAccessContainers accepts the
			// player; otherwise the player's entry in the synced list is used, and MEMBER when
			// absent.
			if (base != null && base.canAccessContainers(playerId)) {
				return base.getRole(playerId);
			}
		}
		return this.baseMembers.stream()
				.filter(member -> member.playerId().equals(playerId))
				.findFirst()
				.map(MemberEntry::role)
				.orElse(BaseRole.MEMBER);
	}

	private static Component getRoleName(BaseRole role) {
		// The key is built from the lowercase enum name, for example ADMIN gives
		// base_members.role.admin.
		return new TranslatableComponent("base_members.role." + role.name().toLowerCase(Locale.ROOT));
	}

	/**
	 * Cuts to the first 10 characters and appends "...", so the displayed form of a long name is
	 * 13 characters.
	 */
	private static String getDisplayedPlayerName(String playerName) {
		return playerName.length() <= MAX_DISPLAYED_PLAYER_NAME_LENGTH
				? playerName
				: playerName.substring(0, MAX_DISPLAYED_PLAYER_NAME_LENGTH) + "...";
	}

	private static int getRoleColor(BaseRole role) {
		// Every role has its own colour and each enum value is listed, so the switch needs no
		// default.
		return switch (role) {
			case OWNER -> OWNER_COLOR;
			case ADMIN -> ADMIN_COLOR;
			case TRUSTED -> TRUSTED_COLOR;
			case MEMBER -> MEMBER_COLOR;
		};
	}

	// Row of the vanilla ping icons; 5 is the "no connection" icon.
	private static int getPingIcon(MemberEntry entry) {
		// Offline members and negative pings get the no-connection row. Below 150 ms is row 0,
		// below 300 row 1, below 600 row 2, below 1000 row 3 and anything higher row 4; 200 ms
		// picks row 1.
		if (!entry.isOnline() || entry.ping() < 0) {
			return 5;
		}
		if (entry.ping() < 150) {
			return 0;
		}
		if (entry.ping() < 300) {
			return 1;
		}
		if (entry.ping() < 600) {
			return 2;
		}
		return entry.ping() < 1000 ? 3 : 4;
	}

	/**
	 * A partial second counts as a full one. Minutes are not wrapped into hours, so 3700 seconds
	 * prints as 61:40.
	 */
	private static String formatBaseStatusTime(int ticks) {
		int seconds = Math.max(0, (ticks + TimeFormat.TICKS_PER_SECOND - 1) / TimeFormat.TICKS_PER_SECOND);
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Milliseconds round up to whole seconds: 3,661,001 ms becomes 3662 seconds and prints as
	 * 01:01:02.
	 */
	private static String formatDurationMillis(long millis) {
		long totalSeconds = Math.max(0L, (millis + 999L) / 1000L);
		long hours = totalSeconds / 3600L;
		long minutes = (totalSeconds % 3600L) / 60L;
		long seconds = totalSeconds % 60L;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Rounds to the nearest whole number, so 94.5 prints as 95.
	 */
	private static String formatHealthValue(double value) {
		return Long.toString(Math.round(value));
	}

	/**
	 * The craft label is right-aligned to end at x + 132, but never starts left of x. The name may
	 * use the space up to 3 pixels before the label and is shortened to fit it.
	 */
	private static void renderRecipeLabel(Font font, PoseStack poseStack, int x, int y, boolean buttonHovered,
			int nameColor, Component name) {
		TranslatableComponent craftLabel = new TranslatableComponent("player_recipes.craft");
		int craftTextX = Math.max(x, x + 132 - font.m_92852_(craftLabel));
		int labelGap = 3;
		int availableNameWidth = Math.max(0, craftTextX - x - labelGap);
		String displayedName = truncateRecipeName(font, name.getString(), availableNameWidth);
		font.m_92883_(poseStack, displayedName, x, y, nameColor);
		font.m_92889_(poseStack, craftLabel, craftTextX, y, buttonHovered ? 0xFFAA00 : CRAFT_TEXT_COLOR);
	}

	/**
	 * Returns the name unchanged when it fits. Otherwise it cuts the name to the width left after
	 * the "." suffix and strips trailing spaces first, so a shortened name never ends in a space
	 * before the dot.
	 */
	private static String truncateRecipeName(Font font, String name, int maxWidth) {
		if (font.m_92895_(name) <= maxWidth) {
			return name;
		}

		String suffix = ".";
		int availableWidth = Math.max(0, maxWidth - font.m_92895_(suffix));
		return font.m_92834_(name, availableWidth).stripTrailing() + suffix;
	}

	/**
	 * Static, so it draws the 143 by 36 row background through whatever screen Minecraft currently
	 * shows, and only when that is a container screen. The result sits at x + 3, y + 15 and the
	 * ingredients from x + 52 every 18 pixels, the positions getHoveredRecipeItem tests.
	 */
	private static void renderRecipe(Font font, PoseStack poseStack, int x, int y, CraftRecipe recipe) {
		RenderSystem.m_157456_(0, TEXTURE_LOCATION);
		if (Minecraft.m_91087_().f_91080_ instanceof AbstractContainerScreen<?> containerScreen) {
			containerScreen.m_93228_(poseStack, x, y, 0, 165, 143, 36);
		}
		ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
		itemRenderer.m_115203_(recipe.result, x + 3, y + 15);
		itemRenderer.m_115169_(font, recipe.result, x + 3, y + 15);
		int ingredientX = x + 52;

		for (ItemStack ingredient : recipe.ingredients) {
			int ingredientY = y + 15;
			itemRenderer.m_115203_(ingredient, ingredientX, ingredientY);
			itemRenderer.m_115169_(font, ingredient, ingredientX, ingredientY);
			ingredientX += 18;
		}
	}

	/**
	 * Drops leading zero units: 125,000 ms gives 125 seconds and prints as 2m 5s, 3,725,000 ms
	 * gives 1h 2m 5s, and 0 prints as 0s.
	 */
	private static String formatReadableDurationMillis(long millis) {
		long totalSeconds = Math.max(0L, (millis + 999L) / 1000L);
		long hours = totalSeconds / 3600L;
		long minutes = (totalSeconds % 3600L) / 60L;
		long seconds = totalSeconds % 60L;
		if (hours > 0L) {
			return String.format("%dh %dm %ds", hours, minutes, seconds);
		}
		if (minutes > 0L) {
			return String.format("%dm %ds", minutes, seconds);
		}
		return String.format("%ds", seconds);
	}

	/**
	 * Static helpers for the recipe search box and the index scrollers; the box position and size
	 * constants equal the INPUT_ values of the outer class.
	 */
	static final class WidgetUtil {
		static final int X = 6;
		static final int Y = 7;
		static final int WIDTH = 96;
		static final int HEIGHT = 10;
		static final int TEXTURE_X = 155;
		static final int TEXTURE_Y = 165;
		private static final int TEXT_X_OFFSET = PLAYER_HEAD_X;
		private static final int TEXT_Y_OFFSET = 1;
		private static final int TEXT_WIDTH = WIDTH - 8;
		private static final int TEXT_HEIGHT = 8;

		/**
		 * The text area is inset 4 pixels right and 1 down inside the field background and is 88
		 * by 8 pixels; the search text is limited to 32 characters. The responder is attached
		 * after the initial value is set.
		 */
		static EditBox createBox(Font font, int leftPos, int topPos, String value, Consumer<String> responder) {
			EditBox box = new EditBox(font, leftPos + X + TEXT_X_OFFSET, topPos + Y + TEXT_Y_OFFSET, TEXT_WIDTH,
					TEXT_HEIGHT, TextComponent.f_131282_);
			box.m_94182_(false);
			box.m_94202_(CRAFT_TEXT_COLOR);
			box.m_94205_(CRAFT_TEXT_COLOR);
			box.m_94199_(32);
			box.m_94144_(value);
			box.m_94167_("");
			box.m_94151_(responder);
			return box;
		}

		/**
		 * Case-insensitive substring match on the trimmed query; a null or blank query returns a
		 * copy of every value. "Iron" and "iron " both match a recipe named "Iron Door".
		 */
		static <T> List<T> filter(List<T> values, String query, Function<T, String> searchText) {
			String normalizedQuery = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
			if (normalizedQuery.isEmpty()) {
				return java.util.List.copyOf(values);
			}
			return values.stream()
					.filter(value -> searchText.apply(value).toLowerCase(Locale.ROOT).contains(normalizedQuery))
					.toList();
		}

		/**
		 * Highest first-row index; it is 0 whenever everything fits.
		 */
		static int maximumScrollIndex(int total, int visible) {
			return Math.max(0, total - visible);
		}

		static int clampScrollIndex(int index, int total, int visible) {
			return Mth.m_14045_(index, 0, maximumScrollIndex(total, visible));
		}

		/**
		 * Each event moves exactly one row whatever the delta size: a negative delta moves down
		 * the list, a positive one up, and zero leaves the index unchanged.
		 */
		static int scrollByWheel(int currentIndex, double wheelDelta, int total, int visible) {
			int nextIndex = currentIndex;
			if (wheelDelta < 0.0D) {
				nextIndex++;
			} else if (wheelDelta > 0.0D) {
				nextIndex--;
			}
			return clampScrollIndex(nextIndex, total, visible);
		}

		/**
		 * The thumb is centred on the pointer. With 10 recipes and 4 visible the maximum index is
		 * 6, and the 15 pixel thumb leaves 110 pixels of travel; a pointer 62.5 pixels below the
		 * top gives 55 / 110 = 0.5, which rounds to index 3.
		 */
		static int scrollIndexFromMouse(double mouseY, int top, int trackHeight, int total, int visible) {
			int maxIndex = maximumScrollIndex(total, visible);
			if (maxIndex == 0) {
				return 0;
			}
			int handleHeight = thumbHeight(trackHeight, total, visible);
			double travel = trackHeight - handleHeight;
			double relativeY = mouseY - top - (handleHeight / 2.0D);
			double scrollPosition = Mth.m_14008_(relativeY / Math.max(1, travel), 0.0D, 1.0D);
			return Mth.m_14045_((int) Math.round(scrollPosition * maxIndex), 0, maxIndex);
		}

		/**
		 * Pixel offset for the thumb during a drag, centred on the pointer and kept within the 0
		 * to track-minus-thumb range.
		 */
		static float thumbOffsetFromMouse(double mouseY, int top, int trackHeight, int total, int visible) {
			int handleHeight = thumbHeight(trackHeight, total, visible);
			int maxOffset = Math.max(0, trackHeight - handleHeight);
			double relativeY = mouseY - top - (handleHeight / 2.0D);
			return (float) Mth.m_14008_(relativeY, 0.0D, maxOffset);
		}

		/**
		 * Fraction of the way through the list: index 3 of 6 possible gives 0.5, and a list that
		 * fits gives 0.
		 */
		static float scrollPercent(int currentIndex, int total, int visible) {
			int maxIndex = maximumScrollIndex(total, visible);
			return maxIndex == 0 ? 0.0F : (float) clampScrollIndex(currentIndex, total, visible) / maxIndex;
		}

		/**
		 * The thumb is always 15 pixels tall, or the track height if that is shorter; list size
		 * does not change it.
		 */
		static int thumbHeight(int trackHeight, int total, int visible) {
			return Math.min(15, trackHeight);
		}

		/**
		 * Target offset for the eased thumb: index 3 with a maximum of 6 on the 125 pixel track
		 * gives round(110 * 0.5) = 55.
		 */
		static int thumbOffset(int currentIndex, int trackHeight, int total, int visible) {
			int maxOffset = trackHeight - thumbHeight(trackHeight, total, visible);
			return Math.round(maxOffset * scrollPercent(currentIndex, total, visible));
		}

		// Eases the thumb towards its target and snaps once it is close enough.
		static float smoothThumbOffset(float currentOffset, int targetOffset) {
			// Once within 0.1 pixels the exact target is returned, so the stored offset settles on
			// the integer position instead of creeping toward it forever.
			if (Math.abs(targetOffset - currentOffset) < 0.1F) {
				return targetOffset;
			}
			return Mth.m_14179_(0.35F, currentOffset, targetOffset);
		}
	}
}
