/*
 * Reads the registries that client setup fills and checks that they hold the mod's entries, then
 * drives two client-side handlers with a joined player. Overlays are found by display name and
 * menu screens by asking for a factory. The render layers, wood types and sign wood types are read
 * from private static fields by reflection. The second half posts a tooltip event and an R key
 * press on the Forge event bus. It then checks the tooltip line and that both the client's and the
 * server player's blueprint turned, with no host failures recorded meanwhile.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import blockmaterial.ModBlockSigns;
import blocks.BlockRegistry;
import client.hud.HudOverlays;
import host.Host;
import item.BuildingItem;
import item.ModItems2;
import menu.MenuRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.gui.OverlayRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import server.state.ServerKeyState;
import testsupport.TestHost;

// L1: client setup registers overlays, menu screens, cutout layers, the wood type and tooltips; R rotates a held blueprint.
class L1ClientStartTest {
    @Test
    void clientSetupRegistrationsAndKeyHandling() throws Exception {
        Host host = TestHost.get();
        Map<String, Object> overlays = new java.util.HashMap<>();
        // Keyed by display name, so each HUD overlay can be checked by identity against the
        // instance the mod holds.
        OverlayRegistry.orderedEntries().forEach(e -> overlays.put(e.displayName(), e.overlay()));
        assertSame(HudOverlays.bloodOverlay, overlays.get("blood_overlay"));
        assertSame(HudOverlays.crosshairOverlay, overlays.get("crosshair_overlay"));
        assertSame(HudOverlays.itemNameOverlay, overlays.get("item_entity_name_overlay"));
        Component title = new TextComponent("t");
        // Each of these eleven menu types must have a screen factory registered; the lookup is
        // given the game instance, window id 1 and a placeholder title.
        for (var type : List.of(MenuRegistry.baseMenu, MenuRegistry.vaultMenu, MenuRegistry.expandedEnderChestMenu, MenuRegistry.lootBagMenu,
                MenuRegistry.corpseMenu, MenuRegistry.invseeMenu, MenuRegistry.invseeCraftingMenu, MenuRegistry.invseeStorageMenu,
                MenuRegistry.baseCampfireMenu, MenuRegistry.baseFurnaceMenu, MenuRegistry.waterPumpMenu)) {
            assertTrue(MenuScreens.getScreenFactory(type.get(), Minecraft.m_91087_(), 1, title).isPresent(), type::toString);
        }
        // A private static field read through the helper below; the map gives each block's render
        // layer.
        Map<?, ?> layers = (Map<?, ?>) field(ItemBlockRenderTypes.class, "TYPE_BY_BLOCK");
        // Both blocks must map to the very instance RenderType.m_110463_ returns.
        assertSame(RenderType.m_110463_(), layers.get(BlockRegistry.waterPump.get()));
        assertSame(RenderType.m_110463_(), layers.get(BlockRegistry.barbedWire.get()));
        // The mod's wood type must be in both the wood type set and the sign wood types set.
        assertTrue(((Set<?>) field(WoodType.class, "VALUES")).contains(ModBlockSigns.woodType));
        assertTrue(((Set<?>) field(Sheets.class, "SIGN_WOOD_TYPES")).contains(ModBlockSigns.woodType));

        ServerKeyState.setStatus(true, 1);
        try {
            // Clears earlier failures so the check at the end covers only this part.
            host.clearFailures();
            var server = host.join("L1a");
            // The joined server player must be the one the client plays as, so client-side actions
            // below act on this player.
            assertSame(server, host.client());
            // A mutable list, since the handler edits it; afterwards its second line must be a
            // translatable with the base-building key.
            List<Component> lines = new ArrayList<>(List.of(new TextComponent("Water pump"), new TextComponent("last")));
            MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(ModItems2.waterPump.get()), null, lines, TooltipFlag.Default.NORMAL));
            assertEquals("block.tcdeuaddons.base_building.information", ((net.minecraft.network.chat.TranslatableComponent) lines.get(1)).m_131328_());

            var local = Minecraft.m_91087_().f_91074_;
            // Both the client's copy and the server player's copy get a blueprint, so the key
            // handler can turn one and its packet the other.
            local.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems2.blueprintChest.get()));
            server.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems2.blueprintChest.get()));
            MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent(GLFW.GLFW_KEY_R, GLFW.GLFW_PRESS));
            assertEquals(1, BuildingItem.getRotation(local.m_21205_()));
            // No tick runs between the key press and this check, so the server's copy must already
            // have turned.
            assertEquals(1, BuildingItem.getRotation(server.m_21205_()), "RotateItemPacket turned the server's copy");
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("L1a");
            ServerKeyState.setStatus(false, 0);
        }
    }

    /**
     * Reads a field by name with access checks switched off; the null receiver makes this work for
     * static fields only.
     */
    private static Object field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
