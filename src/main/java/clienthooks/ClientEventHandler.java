/*
 * Connects this mod's client side to the Forge mod bus and game bus. The constructor registers the
 * setup and registration listeners, and the @SubscribeEvent methods then handle ticks, rendering,
 * input, screens, chat, commands and sounds. Most game-bus handlers return at once when
 * AddonsMod.isEnabled() is false. Sound muffling spans two handlers: onPlaySound keeps the first
 * SoundEngine it sees and wraps new sounds, and onClientTick uses that engine to lower, and later
 * restore, the volume of sounds already playing while the wind or deafened effect is active.
 * getPlayerExtension is the shared gate that the overlay, hand and blueprint handlers call before
 * they use player state.
 */
package clienthooks;

import app.base.action.PlacementAction;

import addons2.AddonsMod;
import addons2.ClientModule;

import animal.renderers.FlyRenderer;
import animal.renderers.ThrownExplosiveRenderer;

import app.base2.ModBlockEntities;

import blockrender.BarrelRenderer;
import blockrender.ChestBlockEntityRenderer;
import blockrender.ContainerBlockRenderer;
import blockrender.EnderChestRenderer;
import blockrender.SafeRenderer;

import blocks.BlockRegistry;
import blocks.GrassCarpetBlock;

import blueprint.BlueprintPreviewRenderer;
import blueprint.CrateRenderer;
import blueprint.SmokeRenderer;

import com.craftingdead.core.client.ClientDist;
import com.craftingdead.core.client.gui.screen.inventory.GenericContainerScreen;
import com.craftingdead.core.client.gui.widget.button.CompositeButton;
import com.craftingdead.core.client.util.RenderUtil;
import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.OpenEquipmentMenuMessage;
import com.craftingdead.core.world.effect.ModMobEffects;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.CraftingMenu;
import com.craftingdead.core.world.inventory.EquipmentMenu;
import com.craftingdead.core.world.inventory.GenericMenu;
import com.craftingdead.core.world.item.GunItem;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.brigadier.ParseResults;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.DebugAccess;
import com.lorvolia.mod.util.PlayerUtil;
import com.lorvolia.mod.util.TargetUtil;

import effects.ModMobEffects2;

import app.entity.ModEntities;

import grenade2.GrenadeRenderer;
import grenade2.GrenadeRenderers;

import grenade.FlashGrenadeEntity;
import grenade.SmokeGrenadeEntity2;

import models.shapes.C4Model;
import models.shapes.CylinderGrenadeModel;
import models.shapes.FragGrenadeModel;
import models.shapes.SlimGrenadeModel;

import client.hud.HudOverlays;

import item.BuildingItem;
import item.ItemTooltips;

import layers.ModLayers;

import menu.BaseCampfireMenu;
import menu.BaseFurnaceMenu;
import menu.BaseMenu;
import menu.CorpseMenu;
import menu.EnderChestMenu;
import menu.LootBagMenu;
import menu.MenuRegistry;
import menu.PumpMenu;
import menu.VaultMenu;

import model.FlyModel;
import model.PerchModel;

import network.NetworkChannel2;

import network2.ClientInfoPacket;
import network2.OpenInspectPacket;
import network2.RotateItemPacket;
import network2.SortChestPacket;

import c4.ParachuteModel;

import particle.ExplosionParticles;
import particle.ShockwaveParticles;
import particle.SmokeParticles;

import player.renderers.DeadPlayerRenderer;

import render.HitMarkerRenderer;
import render.NightVisionRenderer;

import entity.renderers.GeckoEntityRenderer;
import entity.renderers.SupplyDropRenderer;
import entity.renderers.TraderRenderer;

import base.screen.AmmoScreen;
import base.screen.BackpackScreen;
import base.screen.BaseManagementScreen;
import base.screen.GenericContainerScreen2;
import base.screen.InvSeeCraftingScreen;
import base.screen.InvSeeEquipmentScreen;
import base.screen.StorageScreen;
import base.screen.SwingHandPacket;
import base.screen.VehicleScreen;
import base.screen.WaterPumpScreen;
import base.screen.WorkbenchScreen;

import settings.ClientSettings;

import blockmaterial.ModBlockSigns;

import sound.MutedSounds;

import supply.ModParticles;

import models.lootbag.SupplyDropModel;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ColorHandlerEvent;
import net.minecraftforge.client.event.DrawSelectionEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ParticleFactoryRegisterEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameplateEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ScreenOpenEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.gui.ForgeIngameGui;
import net.minecraftforge.client.gui.IIngameOverlay;
import net.minecraftforge.client.gui.OverlayRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/*
 Client-side Forge event and render registration hub for the mod.
 */
public class ClientEventHandler implements ClientModule {

    // Fog distance and colour used while the camera is inside grenade smoke.
    private static final float FOG_NEAR = 0.0F;
    /**
     * Far fog plane while inside smoke; with FOG_NEAR at zero, fog starts at the camera and is
     * complete 2.5 blocks away.
     */
    private static final float FOG_FAR = 2.5F;
    private static final float FOG_RED = 0.32F;
    private static final float FOG_GREEN = 0.33F;
    private static final float FOG_BLUE = 0.34F;

    /**
     * Read once when the class loads and shared by every instance and by the static helpers.
     */
    private static final Minecraft minecraft = Minecraft.m_91087_();
    /**
     * Keys are the sound instances muffled during a tick and values are the volumes they had
     * before. The tick loop can rewrite an entry on every tick; restoreVolumes reads the map and
     * then empties it.
     */
    private final Map<SoundInstance, Float> originalVolumes = new ConcurrentHashMap<>();
    private final BlueprintPreviewRenderer blueprintPreview;
    private final SmokeRenderer smokeRenderer;
    private static final ResourceLocation WIDGETS_TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/widgets.png");
    /**
     * Rebuilt by onInitScreenPost each time a chest-like container screen is set up, and read by
     * onDrawScreenPost for the hover tooltip; it is null until the first such screen.
     */
    @Nullable
    private CompositeButton sortButton;
    /**
     * Static, so the parachute camera lock is shared by every instance; true only after
     * onClientTick has forced the back third-person view.
     */
    private static boolean thirdPersonActive = false;
    // Captured from the first played sound; used to reach the active channel handles.
    private SoundEngine soundEngine;
    /**
     * Looping sounds started by onClientTick while wind or deafened is active; each is replaced
     * when it is null or is no longer reported as playing.
     */
    private MutedSounds.WindHowlSound windMuffler;
    private MutedSounds.StunRingSound stunMuffler;
    /**
     * Flags from the previous tick, so that restoreVolumes runs only once, on the tick when both
     * effects have ended.
     */
    private boolean windWasActive;
    private boolean stunWasActive;

    public ClientEventHandler() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get()
                .getModEventBus();
        modEventBus.addListener(this::onRegisterReloadListeners);
        modEventBus.addListener(this::onClientSetup);
        modEventBus.addListener(this::onRegisterParticles);
        modEventBus.addListener(this::onRegisterRenderers);
        modEventBus.addListener(this::onRegisterLayerDefinitions);
        modEventBus.addListener(this::onTextureStitchPre);
        modEventBus.addListener(this::onAddLayers);
        modEventBus.addListener(this::onRegisterBlockColors);
        modEventBus.addListener(this::onRegisterItemColors);
        MinecraftForge.EVENT_BUS.register(this);
        this.blueprintPreview = new BlueprintPreviewRenderer();
        this.smokeRenderer = new SmokeRenderer();
    }

    private void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Lets smokeRenderer reload its resources along with the client's resource reloads.
        event.registerReloadListener(this.smokeRenderer);
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /**
     * Runs once during client setup. Overlays, block render layers, menu-to-screen factories, the
     * mod's sign wood type and the tooltip providers are all registered here, before any world is
     * loaded.
     */
    private void onClientSetup(final FMLClientSetupEvent event) {
        // Warm up optional client classes on the main thread.
        event.enqueueWork(ClientEventHandler::preloadOptionalClasses);
        ClientSettings.load();
        // All three HUD overlays are registered at the bottom of the overlay order, so vanilla
        // elements are drawn over them.
        OverlayRegistry.registerOverlayBottom("blood_overlay", HudOverlays.bloodOverlay);
        OverlayRegistry.registerOverlayBottom("crosshair_overlay", HudOverlays.crosshairOverlay);
        OverlayRegistry.registerOverlayBottom("item_entity_name_overlay", HudOverlays.itemNameOverlay);
        ItemBlockRenderTypes.setRenderLayer(BlockRegistry.woodDoor.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(BlockRegistry.metalDoor.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(BlockRegistry.steelDoor.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(BlockRegistry.wiredFence.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(BlockRegistry.barbedWire.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(BlockRegistry.reinforcedBarbedWire.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(BlockRegistry.siegeLadder.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(BlockRegistry.baseCampfire.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(BlockRegistry.waterPump.get(), RenderType.m_110463_());
        // Each factory casts the generic menu to the type registered for that menu; a menu of
        // another class reaching a factory would throw ClassCastException.
        MenuScreens.m_96206_(MenuRegistry.baseMenu.get(), (menu, inventory, title) -> {
            return new BaseManagementScreen((BaseMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.vaultMenu.get(), (menu, inventory, title) -> {
            return new VehicleScreen((VaultMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.expandedEnderChestMenu.get(), (menu, inventory, title) -> {
            return new BackpackScreen((EnderChestMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.lootBagMenu.get(), (menu, inventory, title) -> {
            return new GenericContainerScreen2((LootBagMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.corpseMenu.get(), (menu, inventory, title) -> {
            return new AmmoScreen((CorpseMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.invseeMenu.get(), (menu, inventory, title) -> {
            return new InvSeeEquipmentScreen((EquipmentMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.invseeCraftingMenu.get(), (menu, inventory, title) -> {
            return new InvSeeCraftingScreen((CraftingMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.invseeStorageMenu.get(), (menu, inventory, title) -> {
            return new GenericContainerScreen((GenericMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.baseCampfireMenu.get(), (menu, inventory, title) -> {
            return new StorageScreen((BaseCampfireMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.baseFurnaceMenu.get(), (menu, inventory, title) -> {
            return new WorkbenchScreen((BaseFurnaceMenu) menu, inventory, title);
        });
        MenuScreens.m_96206_(MenuRegistry.waterPumpMenu.get(), (menu, inventory, title) -> {
            return new WaterPumpScreen((PumpMenu) menu, inventory, title);
        });
        // The wood type is registered with WoodType first and then with Sheets, so sign materials
        // exist for it.
        WoodType.m_61844_(ModBlockSigns.woodType);
        Sheets.addWoodType(ModBlockSigns.woodType);
        ItemTooltips.register();
        BlueprintPreviewRenderer.register();
    }

    /*
     Forces the connection protocol tables and a set of optional networking and menu classes to load early.
     Classes that are not present are only logged.
     */
    private static void preloadOptionalClasses() {
        // Touches the two Connection fields before the named classes are loaded.
        Connection.f_129462_.m_13971_();
        Connection.f_129464_.m_13971_();

        String[] classNames = {
                "io.netty.bootstrap.FailedChannel",
                "io.netty.channel.local.LocalAddress",
                "io.netty.util.internal.ReferenceCountUpdater",
                "io.netty.util.internal.shaded.org.jctools.util.RangeUtil",
                "com.craftingdead.immerse.client.gui.screen.menu.play.list.server.VanillaServerStatusProvider$PacketListener",
                "sm0keysa1m0n.bliss.platform.ScissorStack"
        };
        // Class.forName with true runs each class's static initialisers now rather than on first
        // use. Only ClassNotFoundException is caught, so a missing class is logged at debug level
        // and the loop goes on to the next name, while any other error propagates.
        ClassLoader classLoader = ClientEventHandler.class.getClassLoader();
        for (String className : classNames) {
            try {
                Class.forName(className, true, classLoader);
            } catch (ClassNotFoundException e) {
                AddonsMod.LOGGER.debug("Optional client class is unavailable during server-pinger warm-up: {}", className);
            }
        }
    }

    /**
     * Binds every supply-drop, explosion and grenade particle type to its provider method on
     * minecraft.f_91061_. A particle type without a binding here has no provider on the client.
     */
    private void onRegisterParticles(ParticleFactoryRegisterEvent event) {
        minecraft.f_91061_.m_107378_(
                ModParticles.MILITARY_SUPPLY_DROP_SMOKE.get(),
                SmokeParticles::military
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.ARMORY_SUPPLY_DROP_SMOKE.get(),
                SmokeParticles::armory
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.MEDICAL_SUPPLY_DROP_SMOKE.get(),
                SmokeParticles::medical
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.BUILDER_SUPPLY_DROP_SMOKE.get(),
                SmokeParticles::builder
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.CIVILIAN_SUPPLY_DROP_SMOKE.get(),
                SmokeParticles::civilian
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.THROWN_EXPLOSIVE_FLASH.get(),
                ExplosionParticles::thrownExplosiveFlash
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.THROWN_EXPLOSIVE_SMOKE.get(),
                ExplosionParticles::thrownExplosiveSmoke
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.C4_EXPLOSION_FLASH.get(),
                ExplosionParticles::c4Flash
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.C4_EXPLOSION_SMOKE.get(),
                ExplosionParticles::c4Smoke
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.FLASH_GRENADE_AFTERSMOKE.get(),
                ExplosionParticles::flashGrenadeAftersmoke
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.FIRE_GRENADE_FLASH.get(),
                ExplosionParticles::fireGrenadeFlash
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.FIRE_GRENADE_EMBER.get(),
                ExplosionParticles::fireGrenadeEmber
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.FIRE_GRENADE_SMOKE.get(),
                ExplosionParticles::fireGrenadeSmoke
        );
        minecraft.f_91061_.m_107378_(
                ModParticles.SMOKE_GRENADE.get(),
                ShockwaveParticles::provider
        );
    }

    /**
     * Grenade entities share renderers built by GrenadeRenderers. For example, FRAG_GRENADE gets
     * frag(), DECOY and FLASH get slim(), and GAS, PIPE_BOMB, FIRE and SMOKE get cylinder().
     */
    private void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.FLY.get(), FlyRenderer::new);
        event.registerEntityRenderer(ModEntities.PERCH.get(), ThrownExplosiveRenderer::new);
        event.registerEntityRenderer(ModEntities.LOOT_BAG.get(), GeckoEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.PLAYER_CORPSE.get(), DeadPlayerRenderer::new);
        event.registerEntityRenderer(ModEntities.C4_EXPLOSIVE.get(), GrenadeRenderer::new);
        event.registerEntityRenderer(ModEntities.CUSTOM_TRADER.get(), TraderRenderer::new);
        event.registerEntityRenderer(ModEntities.SUPPLY_DROP.get(), SupplyDropRenderer::new);
        event.registerEntityRenderer(ModEntities.FRAG_GRENADE.get(), GrenadeRenderers.frag());
        event.registerEntityRenderer(ModEntities.DECOY_GRENADE.get(), GrenadeRenderers.slim());
        event.registerEntityRenderer(ModEntities.FLASH_GRENADE.get(), GrenadeRenderers.slim());
        event.registerEntityRenderer(ModEntities.GAS_GRENADE.get(), GrenadeRenderers.cylinder());
        event.registerEntityRenderer(ModEntities.PIPE_BOMB.get(), GrenadeRenderers.cylinder());
        event.registerEntityRenderer(ModEntities.FIRE_GRENADE.get(), GrenadeRenderers.cylinder());
        event.registerEntityRenderer(ModEntities.SMOKE_GRENADE.get(), GrenadeRenderers.cylinder());
        event.registerBlockEntityRenderer(ModBlockEntities.baseCenterBlockEntity.get(), CrateRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.baseCampfireBlockEntity.get(), ContainerBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.woodChestBlockEntity.get(), ChestBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.signBlockEntity.get(), BarrelRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.waterPumpBlockEntity.get(), SafeRenderer::new);
        // The last registration targets the vanilla block entity type BlockEntityType.f_58940_,
        // not one from ModBlockEntities.
        event.registerBlockEntityRenderer(BlockEntityType.f_58940_, EnderChestRenderer::new);
    }

    /**
     * Each ModLayers location gets the factory that builds its mesh; a renderer that bakes one of
     * these layers needs its definition registered here.
     */
    private void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ModLayers.PARACHUTE, ParachuteModel::createParachuteBodyLayer);
        event.registerLayerDefinition(ModLayers.FLY, FlyModel::createBodyLayer);
        event.registerLayerDefinition(ModLayers.SUPPLY_DROP, SupplyDropModel::createBodyLayer);
        event.registerLayerDefinition(ModLayers.PERCH, PerchModel::createBodyLayer);
        event.registerLayerDefinition(ModLayers.CYLINDER_GRENADE, CylinderGrenadeModel::createBodyLayer);
        event.registerLayerDefinition(ModLayers.FRAG_GRENADE, FragGrenadeModel::createBodyLayer);
        event.registerLayerDefinition(ModLayers.SLIM_GRENADE, SlimGrenadeModel::createBodyLayer);
        event.registerLayerDefinition(ModLayers.C4_EXPLOSIVE, C4Model::createBodyLayer);
        event.registerLayerDefinition(ModLayers.CHEST, ChestBlockEntityRenderer::createSingleBodyLayer);
        event.registerLayerDefinition(ModLayers.DOUBLE_CHEST_LEFT, ChestBlockEntityRenderer::createDoubleBodyLeftLayer);
        event.registerLayerDefinition(ModLayers.DOUBLE_CHEST_RIGHT, ChestBlockEntityRenderer::createDoubleBodyRightLayer);
    }

    private void onTextureStitchPre(TextureStitchEvent.Pre event) {
        if (event.getAtlas().m_118330_().equals(Sheets.f_110740_)) {
        }
    }

    /**
     * Runs once for each player skin model the event reports and adds a ParachuteModel layer to
     * every skin whose renderer is a PlayerRenderer. Renderers of any other class are left
     * unchanged.
     */
    private void onAddLayers(EntityRenderersEvent.AddLayers event) {
        Set<String> skinNames = event.getSkins();

        for (String skinName : skinNames) {
            LivingEntityRenderer<?, ?> renderer = event.getSkin(skinName);
            if (renderer instanceof PlayerRenderer playerRenderer) {
                playerRenderer.m_115326_(new ParachuteModel<>(
                        playerRenderer, event.getEntityModels()));
            }
        }
    }

    /**
     * Empty when minecraft.f_91074_ is null; otherwise wraps PlayerExtension.get for that player,
     * which may itself give an empty Optional.
     */
    public Optional<PlayerExtension<LocalPlayer>> getLocalPlayerExtension() {
        return minecraft.f_91074_ == null
                ? Optional.empty()
                : Optional.ofNullable(PlayerExtension.get(minecraft.f_91074_));
    }

    /**
     * Returns null unless every check holds: level and f_91074_ present, the entity from m_91288_
     * is an AbstractClientPlayer, that player fails m_146910_, it is in the current level, and
     * both rotation values are finite. Callers treat null as "skip this frame".
     */
    @Nullable
    public PlayerExtension<AbstractClientPlayer> getPlayerExtension() {
        // Only a live camera player in the current level with finite rotation yields an extension.
        return minecraft.f_91073_ != null
                && minecraft.f_91074_ != null
                && minecraft.m_91288_() instanceof AbstractClientPlayer player
                && !player.m_146910_()
                && player.f_19853_ == minecraft.f_91073_
                && Float.isFinite(player.m_146909_())
                && Float.isFinite(player.m_146908_())
                ? PlayerExtension.get(player)
                : null;
    }

    private void onRegisterBlockColors(ColorHandlerEvent.Block event) {
        GrassCarpetBlock.blockColorLoad(event);
    }

    private void onRegisterItemColors(ColorHandlerEvent.Item event) {
        GrassCarpetBlock.itemColorLoad(event);
    }

    /**
     * Cancels the pickup event when the server config allows custom pickup and the mod is enabled,
     * so the default pickup never runs on this side.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onItemPickup(EntityItemPickupEvent event) {
        if (Configuration.SERVER_CONFIG.allowCustomPickup.get() && AddonsMod.isEnabled()) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs only in the END phase and only while f_91074_ exists. It manages the camera lock first
     * and then the sound muffling. The muffling part does nothing until onPlaySound has stored a
     * SoundEngine.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!AddonsMod.isEnabled()) {
            return;
        }
        if (minecraft.f_91074_ == null) {
            return;
        }

        // Cleared at the start of each tick, before any other step of this handler.
        SpectatorState.clear();

        boolean hasParachute = minecraft.f_91074_.m_21023_(ModMobEffects2.PARACHUTE.get());
        boolean exempt = PlayerUtil.isThirdPersonExempt(minecraft.f_91074_);

        // Keep the third-person lock scoped to the parachute effect.
        if (hasParachute) {
            // The view is forced again when another step has switched it away from
            // THIRD_PERSON_BACK, so the lock holds for the whole parachute effect.
            if (!thirdPersonActive || minecraft.f_91066_.m_92176_() != CameraType.THIRD_PERSON_BACK) {
                minecraft.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                thirdPersonActive = true;
            }
        } else {
            // First tick after the parachute ends: go back to FIRST_PERSON once and clear the
            // flag, so the next branch alone decides the view from then on.
            if (thirdPersonActive) {
                minecraft.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                thirdPersonActive = false;
            }

            // Without the parachute, players who are not exempt are held in FIRST_PERSON when the
            // server config forbids perspective toggling.
            if (AddonsMod.isEnabled() && !Configuration.SERVER_CONFIG.allowTogglePerspective.get() && !exempt) {
                if (minecraft.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
                    minecraft.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                }
            }
        }

        if (soundEngine == null) {
            return;
        }

        EffectState effectState = getEffectState();
        MobEffectInstance windEffect = effectState.wind();
        MobEffectInstance stunEffect = effectState.stun();
        boolean wind = effectState.isWind();
        boolean stun = effectState.isStun();

        // Neither effect active: if one was active on the last tick, put back the saved volumes
        // once and clear both flags, then stop.
        if (!wind && !stun) {
            if (windWasActive || stunWasActive) {
                restoreVolumes();
                windWasActive = false;
                stunWasActive = false;
            }
            return;
        }

        // The muffler sound is started again whenever it is null or the sound manager's m_120403_
        // check for it fails, so the muffler comes back if it is stopped while wind is active.
        if (wind && (windMuffler == null || !minecraft.m_91106_()
                .m_120403_(windMuffler))) {
            windMuffler = new MutedSounds.WindHowlSound();
            minecraft.m_91106_()
                    .m_120367_(windMuffler);
        }
        if (stun && (stunMuffler == null || !minecraft.m_91106_()
                .m_120403_(stunMuffler))) {
            stunMuffler = new MutedSounds.StunRingSound();
            minecraft.m_91106_()
                    .m_120367_(stunMuffler);
        }

        // Reads the engine's live map of sound instances to channel handles; the sound thread can
        // change it while this loop runs.
        Map<SoundInstance, ChannelAccess.ChannelHandle> channelHandles = soundEngine.f_120226_;
        // The effect with the larger m_19557_ value decides the muffling, and wind wins ties.
        // Example: wind 60 and deafened 60 gives wind; wind 40 and deafened 100 gives deafened.
        boolean windDominant = wind && (!stun || windEffect.m_19557_() >= stunEffect.m_19557_());

        try {
            channelHandles.forEach((sound, handle) -> {
                // Tickable sounds, including both mufflers, are never lowered here; they handle
                // their own volume.
                if (sound == null || sound instanceof TickableSoundInstance) {
                    return;
                }

                // For a MutedSoundInstance the initial volume is used, not its current one, so a
                // sound lowered on an earlier tick is not lowered again from its reduced value.
                float volume = sound instanceof MutedSounds.MutedSoundInstance mutedSound
                        ? mutedSound.getVolumeInitial()
                        : sound.m_7769_();

                float mutedVolume;
                // When a flag is true its effect instance is non-null, per getEffectState. The
                // final else is reached only with stun true, because the case with both flags
                // false returned earlier.
                if (wind && stun) {
                    if (windDominant) {
                        mutedVolume = windMutedVolume(windEffect.m_19557_(), volume);
                    } else {
                        mutedVolume = stunMutedVolume(stunEffect.m_19557_(), volume);
                    }
                } else if (wind) {
                    mutedVolume = windMutedVolume(windEffect.m_19557_(), volume);
                } else {
                    mutedVolume = stunMutedVolume(stunEffect.m_19557_(), volume);
                }

                // The pre-mute volume is recorded before the channel is changed, so restoreVolumes
                // can reset it later.
                originalVolumes.put(sound, volume);
                handle.m_120154_(channel -> channel.m_83666_(mutedVolume));
            });
        } catch (ConcurrentModificationException e) {
            // Sound engine can modify during iteration; just skip this frame and try again next tick
        }

        // Reached only when at least one effect is active; these flags let the next tick with
        // neither effect see the change.
        windWasActive = wind;
        stunWasActive = stun;
    }

    /**
     * When the camera is inside grenade smoke, sets the near and far fog planes to FOG_NEAR and
     * FOG_FAR and cancels the event so the new distances are used.
     */
    @SubscribeEvent
    public void onRenderFog(EntityViewRenderEvent.RenderFogEvent fogEvent) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (!isInsideSmoke(fogEvent)) {
            return;
        }

        fogEvent.setNearPlaneDistance(FOG_NEAR);
        fogEvent.setFarPlaneDistance(FOG_FAR);
        fogEvent.setCanceled(true);
    }

    /**
     * Uses the same smoke test as onRenderFog and tints the fog to the three FOG colour constants.
     */
    @SubscribeEvent
    public void onFogColors(EntityViewRenderEvent.FogColors fogEvent) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (!isInsideSmoke(fogEvent)) {
            return;
        }

        fogEvent.setRed(FOG_RED);
        fogEvent.setGreen(FOG_GREEN);
        fogEvent.setBlue(FOG_BLUE);
    }

    /**
     * Collects SmokeGrenadeEntity2 entities in a box around the camera that pass Entity::m_6084_,
     * then asks each whether its smoke contains the camera position. Example: a configured radius
     * of 3 gives a scan radius of 3 * 7 + 2 = 23, a cube 46 blocks wide centred on the camera.
     */
    private boolean isInsideSmoke(EntityViewRenderEvent event) {
        if (minecraft.f_91073_ == null) {
            return false;
        }

        Vec3 cameraPos = event.getCamera()
                .m_90583_();
        double scanRadius = Configuration.SERVER_CONFIG.explosivesSmokeGrenadeRadius.get() * 7.0 + 2.0;

        AABB boundingBox = new AABB(cameraPos, cameraPos).m_82400_(scanRadius);
        java.util.List<SmokeGrenadeEntity2> nearbyEntities = minecraft.f_91073_.m_6443_(SmokeGrenadeEntity2.class,
                boundingBox,
                Entity::m_6084_
        );

        return nearbyEntities.stream()
                .anyMatch(smoke -> smoke.containsSmoke(cameraPos));
    }

    /**
     * Stores the engine from the first sound event even when the mod is disabled, since
     * onClientTick needs it to reach channel handles. Then, while wind or deafened is active, each
     * new non-tickable sound is replaced with a MutedSoundInstance.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onPlaySound(PlaySoundEvent event) {
        if (this.soundEngine == null) {
            this.soundEngine = event.getEngine();
        }

        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (minecraft.f_91074_ == null || event.getSound() instanceof TickableSoundInstance) {
            return;
        }

        EffectState effectState = getEffectState();
        MobEffectInstance windEffect = effectState.wind();
        MobEffectInstance stunEffect = effectState.stun();
        boolean wind = effectState.isWind();
        boolean stun = effectState.isStun();

        if (!wind && !stun) {
            return;
        }

        // duration comes from wind whenever wind is active, even if deafened dominates. Example:
        // wind 40 and deafened 100 give duration 40 with windDominant false.
        int duration = wind ? windEffect.m_19557_() : stunEffect.m_19557_();
        boolean windDominant = wind && (!stun || windEffect.m_19557_() >= stunEffect.m_19557_());

        // Calls m_6775_ on the original sound with the sound manager before it is wrapped, and the
        // wrapper is built from that same instance.
        event.getSound().m_6775_(minecraft.m_91106_());
        event.setSound(new MutedSounds.MutedSoundInstance(event.getSound(), duration, windDominant));
    }

    /**
     * Both helpers pass the duration and original volume to the shared instance of the matching
     * muffler class to get the volume to apply.
     */
    private float windMutedVolume(int duration, float originalVolume) {
        return MutedSounds.WindHowlSound.get().getMutedVolume(duration, originalVolume);
    }

    private float stunMutedVolume(int duration, float originalVolume) {
        return MutedSounds.StunRingSound.get().getMutedVolume(duration, originalVolume);
    }

    /**
     * Only sounds still in the engine's channel map get their saved volume back; entries for
     * finished sounds are dropped. The map is cleared in every case, so no volume is restored
     * twice.
     */
    private void restoreVolumes() {
        Map<SoundInstance, ChannelAccess.ChannelHandle> channelHandles = soundEngine.f_120226_;
        for (Map.Entry<SoundInstance, Float> entry : originalVolumes.entrySet()) {
            ChannelAccess.ChannelHandle handle = channelHandles.get(entry.getKey());
            if (handle != null) {
                handle.m_120154_(channel -> channel.m_83666_(entry.getValue()));
            }
        }
        originalVolumes.clear();
    }

    /**
     * Needs f_91074_ to be non-null; every caller checks this first. An effect counts as active
     * only when it is present and its m_19557_ value is above zero, so an instance at zero is kept
     * in the record but flagged inactive.
     */
    private EffectState getEffectState() {
        MobEffectInstance windEffect = minecraft.f_91074_.m_21124_(ModMobEffects2.WIND_HOWL.get());
        MobEffectInstance stunEffect = minecraft.f_91074_.m_21124_(ModMobEffects2.DEAFENED.get());
        boolean hasWind = windEffect != null && windEffect.m_19557_() > 0;
        boolean hasStun = stunEffect != null && stunEffect.m_19557_() > 0;
        return new EffectState(windEffect, stunEffect, hasWind, hasStun);
    }

    /**
     * Runs at HIGHEST priority and cancels the block selection outline while the main-hand item is
     * a BuildingItem that blueprintPreview supports, leaving the preview as the only highlight.
     * The extension here comes from the proxy, not from this class's getPlayerExtension.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onHighlightBlock(DrawSelectionEvent.HighlightBlock event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        PlayerExtension<?> playerExtension = AddonsMod.getInstance()
                .getProxy().getPlayerExtension();
        if (playerExtension != null
                && playerExtension.mainHandItem()
                .m_41720_() instanceof BuildingItem buildingItem
                && this.blueprintPreview.supports(buildingItem)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onRenderAfterWeather(RenderLevelStageEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        // The smoke renderer draws only in the AFTER_WEATHER stage; other stages fire this same
        // event and return here.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            return;
        }

        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.m_91403_() == null) {
            return;
        }

        smokeRenderer.render(event);
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onRenderTranslucent(RenderLevelStageEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.m_91403_() == null) {
            return;
        }

        // The blueprint preview needs a valid extension and a main-hand BuildingItem that
        // blueprintPreview supports; otherwise nothing is drawn.
        PlayerExtension<AbstractClientPlayer> playerExtension = this.getPlayerExtension();
        if (playerExtension == null
                || !(playerExtension.mainHandItem()
                .m_41720_() instanceof BuildingItem buildingItem)
                || !this.blueprintPreview.supports(buildingItem)) {
            return;
        }

        // Passes null when the current hit result is not a block hit, so the preview renderer must
        // handle having no target block.
        BlockHitResult blockHitResult = minecraft.f_91077_ instanceof BlockHitResult
                && minecraft.f_91077_.m_6662_() == HitResult.Type.BLOCK
                ? (BlockHitResult) minecraft.f_91077_ : null;
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_()
                .m_110104_();
        this.blueprintPreview.render(playerExtension, buildingItem, blockHitResult, event.getCamera(), event.getPoseStack(), bufferSource);
    }

    /**
     * Only the ALL element is handled, so the night-vision overlay is drawn once per frame before
     * the HUD parts. It is drawn when the player from getPlayerExtension has MobEffects.f_19611_.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onRenderOverlayPre(RenderGameOverlayEvent.Pre event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }

        if (!AddonsMod.isEnabled()) {
            return;
        }

        PlayerExtension<?> playerExtension = this.getPlayerExtension();
        if (playerExtension != null && ((AbstractClientPlayer) playerExtension.entity()).m_21023_(MobEffects.f_19611_)) {
            NightVisionRenderer.renderNightVisionOverlay(
                    playerExtension.entity(),
                    event.getMatrixStack(),
                    event.getWindow().m_85445_(),
                    event.getWindow().m_85446_());
        }
    }

    /**
     * LOWEST priority on the post event of ALL, so hit markers are drawn after the rest of the
     * HUD.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderOverlayPost(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }
        if (!AddonsMod.isEnabled()) {
            return;
        }
        HitMarkerRenderer.render(event.getMatrixStack(), event.getWindow()
                        .m_85445_(),
                event.getWindow()
                        .m_85446_(),
                event.getPartialTicks()
        );
    }

    /**
     * Runs before each HUD layer. It can cancel the vanilla crosshair, hotbar and item-name layers
     * and draw the mod's own in their place. It needs both the LocalPlayer and a non-null
     * extension.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onRenderOverlayLayer(RenderGameOverlayEvent.PreLayer event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        LocalPlayer localPlayer = minecraft.f_91074_;
        PlayerExtension<?> playerExtension = this.getPlayerExtension();
        if (localPlayer == null) {
            return;
        }
        if (playerExtension == null) {
            return;
        }

        IIngameOverlay overlay = event.getOverlay();
        // With the custom crosshair allowed, the vanilla crosshair shows only while a GunItem is
        // in the main hand.
        if (overlay == ForgeIngameGui.CROSSHAIR_ELEMENT && Configuration.SERVER_CONFIG.allowCustomCrosshair.get()) {
            if (!(playerExtension.mainHandItem()
                    .m_41720_() instanceof GunItem)) {
                event.setCanceled(true);
            }
        }

        // True when the extension's player is not the LocalPlayer and the LocalPlayer passes
        // m_5833_, meaning the HUD is showing another player.
        boolean isPlayerSpectating =
                playerExtension.entity() != localPlayer && localPlayer.m_5833_();

        // The hotbar is replaced when spectating, or when the config overrides it and combat mode
        // is off. renderHotbar draws the extension's player's slots and draws nothing in combat
        // mode, so in that case the hotbar is hidden.
        if (overlay == ForgeIngameGui.HOTBAR_ELEMENT && isPlayerSpectating) {
            event.setCanceled(true);
            this.renderHotbar(event.getMatrixStack(), event.getWindow());
        } else if (overlay == ForgeIngameGui.HOTBAR_ELEMENT && Configuration.SERVER_CONFIG.overrideMinecraftHotbar.get() && !playerExtension.isCombatModeEnabled()) {
            event.setCanceled(true);
            this.renderHotbar(event.getMatrixStack(), event.getWindow());
        }

        if (overlay == ForgeIngameGui.ITEM_NAME_ELEMENT && isPlayerSpectating) {
            event.setCanceled(true);
            minecraft.f_91065_.m_93069_(event.getMatrixStack());
        }
    }

    /**
     * Handles two keys. Pressing R rotates a held BuildingItem; the equipment key opens the
     * inspect view of a spectated player or the player's own equipment menu. Both need f_91074_ to
     * be present.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (minecraft.f_91074_ == null) {
            return;
        }

        // Triggers only on the press action for R while f_91080_ is null and the stack from
        // m_21205_ is a BuildingItem.
        if (event.getAction() == GLFW.GLFW_PRESS
                && event.getKey() == GLFW.GLFW_KEY_R
                && minecraft.f_91080_ == null
                && minecraft.f_91074_.m_21205_()
                .m_41720_() instanceof BuildingItem) {
            // No rotation while a PlacementAction is in progress, so the item is not turned
            // partway through a placement.
            if (PlayerExtension.getOrThrow(minecraft.f_91074_).getAction()
                    .filter(PlacementAction.class::isInstance).isPresent()) {
                return;
            }

            // The item is rotated locally first, and the returned step count is sent so the server
            // applies the same rotation to the MAIN_HAND stack.
            int stepsRotated = BuildingItem.rotate(minecraft.f_91074_.m_21205_());
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new RotateItemPacket(
                    InteractionHand.MAIN_HAND, stepsRotated));
            return;
        }

        boolean isInventoryPressed = ClientDist.OPEN_EQUIPMENT_MENU.m_90859_();

        // The key check is read before this condition, so m_90859_ runs on every key event that
        // gets this far, whether or not the rest of the condition holds.
        if (minecraft.f_91080_ == null && isInventoryPressed) {
            AbstractClientPlayer spectatedPlayer = SpectatorState.getSpectatedPlayer();
            // When spectating, the key asks the server for the spectated player's EQUIPMENT tab
            // instead of the player's own menu.
            if (spectatedPlayer != null) {
                NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                        new OpenInspectPacket(spectatedPlayer.m_142081_(),
                                OpenInspectPacket.InspectTab.EQUIPMENT
                        ));
                return;
            }

            MobEffectInstance parachuteEffect = minecraft.f_91074_.m_21124_(ModMobEffects2.PARACHUTE.get());
            // No equipment menu while the parachute effect has a positive m_19557_ value.
            if (parachuteEffect != null && parachuteEffect.m_19557_() > 0) {
                return;
            }

            NetworkChannel.PLAY.getSimpleChannel()
                    .sendToServer(
                            new OpenEquipmentMenuMessage());
        }
    }

    /**
     * Only InventoryScreen openings are changed. For players that isSurvivalPlayer accepts, with
     * the config override on, the vanilla screen is cancelled and the server is asked for the
     * equipment menu. During a parachute the screen is cancelled and nothing is opened.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onScreenOpen(ScreenOpenEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (!(event.getScreen() instanceof InventoryScreen)) {
            return;
        }

        // Replace the vanilla inventory with the equipment menu for survival players when enabled.
        if (this.isSurvivalPlayer() && Configuration.SERVER_CONFIG.overrideWithCraftingDeadInventory.get()) {
            if (minecraft.f_91074_ != null && minecraft.f_91074_.m_21023_(ModMobEffects2.PARACHUTE.get())) {
                event.setCanceled(true);
                return;
            }

            event.setCanceled(true);
            NetworkChannel.PLAY.getSimpleChannel()
                    .sendToServer(
                            new OpenEquipmentMenuMessage());
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onItemTooltip(ItemTooltipEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        event.getItemStack().m_41720_();

        // Insert the lines of the tooltip providers registered for this item.
        Collection<ItemTooltips.TooltipProvider> providers = ItemTooltips.getProviders(event.getItemStack()
                .m_41720_());

        int insertIndex = 1;
        for (ItemTooltips.TooltipProvider provider : providers) {
            // The level passed to providers is null when the event has no entity, so providers
            // must accept a null level.
            Level providerLevel = event.getEntity() != null
                    ? event.getEntity().f_19853_
                    : null;
            Component tooltipComponent = provider.createTooltip(event.getItemStack(),
                    providerLevel,
                    event.getFlags()
            );
            if (tooltipComponent != null) {
                event.getToolTip()
                        .add(insertIndex++, tooltipComponent);
            }
        }
    }

    /**
     * Hand rendering is cancelled exactly while the player is handcuffed. Passing false also
     * clears a cancel set by an earlier listener. The parachute is drawn into the same pass
     * whether or not the event is cancelled.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onRenderHand(RenderHandEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        LocalPlayer localPlayer = minecraft.f_91074_;
        PlayerExtension<?> playerExtension = this.getPlayerExtension();
        if (playerExtension != null) {
            event.setCanceled(playerExtension.isHandcuffed());
        }

        if (localPlayer != null && localPlayer.m_21023_(ModMobEffects2.PARACHUTE.get())) {
            this.renderParachute(event.getPoseStack(),
                    event.getMultiBufferSource(),
                    event.getPackedLight()
            );
        }
    }

    /**
     * Draws the sort-button tooltip after the screen renders, when a chest-like screen is open and
     * sortButton passes m_198029_. sortButton can still belong to the last chest screen set up.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onDrawScreenPost(ScreenEvent.DrawScreenEvent.Post event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (event.getScreen() instanceof AbstractContainerScreen<?> containerScreen) {
            if (isChestScreen(containerScreen) && this.sortButton != null && this.sortButton.m_198029_()) {
                containerScreen.m_96602_(event.getPoseStack(), new TranslatableComponent("tooltip.tcdeuaddons.sort_chest_button"),
                        event.getMouseX(), event.getMouseY());
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onInitScreenPost(ScreenEvent.InitScreenEvent.Post event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (event.getScreen() instanceof AbstractContainerScreen<?> containerScreen) {
            if (isChestScreen(containerScreen)) {
                // The sort button sits near the top-right corner of the GUI. Example: screen width
                // 427 and xSize 176 give guiLeft (427 - 176) / 2 = 125, so the button's x is 125 +
                // 176 - 18 = 283.
                int guiLeft = (containerScreen.f_96543_ - containerScreen.getXSize()) / 2;
                int guiTop = (containerScreen.f_96544_ - containerScreen.getYSize()) / 2;
                this.sortButton =
                        CompositeButton.button(guiLeft + containerScreen.getXSize() - 18, guiTop + 5, 11, 11,
                                        WIDGETS_TEXTURE
                                )
                                .setAtlasPos(0, 206)
                                .setHoverAtlasPos(11, 206)
                                .setInactiveAtlasPos(0, 206)
                                .setAction(button ->
                                        NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                                                new SortChestPacket()))
                                .build();

                event.addListener(this.sortButton);
            }
        }
    }

    /**
     * Non-ChestMenu screens are left to SortChestPacket.isSortable. ChestMenu screens need a
     * TranslatableComponent title with one of seven keys, so a chest whose title is literal text,
     * such as a renamed one, gets no sort button.
     */
    private static boolean isChestScreen(AbstractContainerScreen<?> screen) {
        if (!(screen.m_6262_() instanceof ChestMenu)) {
            return SortChestPacket.isSortable(screen.m_6262_());
        }

        if (screen.m_96636_() instanceof TranslatableComponent translatable) {
            String chestKey = translatable.m_131328_();
            return "container.chest".equals(chestKey)
                    || "container.chestDouble".equals(chestKey)
                    || "container.barrel".equals(chestKey)
                    || "container.enderchest".equals(chestKey)
                    || "entity.minecraft.chest_minecart".equals(chestKey)
                    || "block.tcdeuaddons.wood_chest".equals(chestKey)
                    || "entity.tcdeuaddons.supply_drop".equals(chestKey);
        }
        return false;
    }

    /**
     * Runs at HIGHEST priority. While the parachute effect is active it blocks commands from
     * player sources that fail the level-2 m_6761_ check. Any command whose text after one
     * optional leading slash is exactly "suicide", in any case, still runs; "suicide now" does not
     * match and is blocked.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onCommand(CommandEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        ParseResults<CommandSourceStack> parseResults = event.getParseResults();
        CommandSourceStack commandSource = parseResults.getContext().getSource();

        if (commandSource.m_81373_() instanceof Player player) {
            if (commandSource.m_6761_(2)) {
                return;
            }

            String command = parseResults.getReader()
                    .getString();
            if (command.startsWith("/")) {
                command = command.substring(1);
            }

            if (command.equalsIgnoreCase("suicide")) {
                return;
            }

            if (player.m_21023_(ModMobEffects2.PARACHUTE.get())) {
                event.setCanceled(true);
                player.m_5661_(new TextComponent("§8§l[§4§l✘§8§l] §4§lError! §cYou cannot use commands while parachuting."), false);
            }
        }
    }

    /**
     * Decides nameplate visibility for players. The LocalPlayer's own nameplate is always denied,
     * enemy players are allowed and all other players are denied. Friends get an aqua name, but a
     * friend who is not an enemy is still denied.
     */
    @SubscribeEvent
    public void onRenderNameplate(RenderNameplateEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        Entity entity = event.getEntity();
        if (entity instanceof Player player) {
            // Never render the local player's own nameplate.
            if (entity == minecraft.f_91074_) {
                event.setResult(Event.Result.DENY);
                return;
            }
            if (FriendList.getFriends().contains(player.m_142081_())) {
                event.setContent(new TextComponent(player.m_7755_().getString()).m_130940_(ChatFormatting.AQUA));
            }
            if (TargetUtil.isEnemyPlayer(entity)) {
                event.setResult(Event.Result.ALLOW);
            } else {
                event.setResult(Event.Result.DENY);
            }
        }
    }

    /**
     * When f_91074_ is null or fails the level-2 m_20310_ check, m_114473_(false) is called on
     * m_91290_(). The client settings are then always sent to the server.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLoggedIn(ClientPlayerNetworkEvent.LoggedInEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_20310_(2)) {
            minecraft.m_91290_().m_114473_(false);
        }

        NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new ClientInfoPacket(ClientSettings.current()));
    }

    /**
     * Clears the blueprint preview and debug state on logout so that nothing carries over to the
     * next connection.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLoggedOut(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        this.blueprintPreview.reset();
        DebugAccess.reset();
    }

    /**
     * When the config enables it, each non-blank chat message is rebuilt from a copy with a click
     * action that copies its plain text and a grey hover hint. Null or blank messages are passed
     * on unchanged.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onChatReceived(ClientChatReceivedEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        if (!Configuration.SERVER_CONFIG.enableCopyMessages.get()) {
            return;
        }

        Component message = event.getMessage();
        if (message == null) return;

        String plainText = message.getString();
        if (plainText.isBlank()) return;

        // Clicking a chat line copies its text to the clipboard.
        event.setMessage(message.m_6881_().m_130938_(style -> style.m_131142_(
                new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, plainText))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        new TranslatableComponent("message.copy_to_clipboard")
                                .m_130940_(ChatFormatting.GRAY)))));
    }

    /**
     * True only with f_91074_ present, its m_150110_().f_35937_ flag false and m_5833_ false.
     */
    private boolean isSurvivalPlayer() {
        return minecraft.f_91074_ != null
                && !minecraft.f_91074_.m_150110_().f_35937_
                && !minecraft.f_91074_.m_5833_();
    }

    /**
     * Requires f_91074_ to be non-null, which the assert checks only when assertions are enabled.
     * The grenade computes the duration from the player and the frustum test. A result of zero or
     * less applies no effect.
     */
    public void applyFlashEffect(FlashGrenadeEntity flashGrenade) {
        assert minecraft.f_91074_ != null;
        int flashDuration = flashGrenade.calculateFlashDuration(minecraft.f_91074_, RenderUtil.isInsideFrustum(flashGrenade, false));
        if (flashDuration > 0) {
            ModMobEffects.applyOrOverrideIfLonger(minecraft.f_91074_,
                    new MobEffectInstance(ModMobEffects.FLASH_BLINDNESS.get(), flashDuration));
        }
    }

    /**
     * Wraps the hand in a SwingHandPacket and passes it to minecraft.m_91152_.
     */
    public void sendHandSwing(InteractionHand hand) {
        minecraft.m_91152_(new SwingHandPacket(hand));
    }

    /**
     * Draws a nine-slot hotbar for the extension's player from the mod's widgets texture, or
     * nothing in combat mode. The caller must have checked that getPlayerExtension is non-null.
     * The m_6180_ and m_7238_ calls labelled "hotbar" bracket all of the drawing, so both must
     * stay paired.
     */
    private void renderHotbar(PoseStack matrixStack, Window window) {
        PlayerExtension<?> playerExtension = this.getPlayerExtension();
        assert playerExtension != null;
        if (playerExtension.isCombatModeEnabled()) {
            return;
        }

        int scaledWidth = window.m_85445_();
        int scaledHeight = window.m_85446_();
        // The 182-wide strip starts 91 left of centre, so it is centred. Example: scaled size 320
        // by 240 gives left 69 and top 218.
        int left = scaledWidth / 2 - 91;
        int top = scaledHeight - 22;

        minecraft.m_91307_().m_6180_("hotbar");

        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, new ResourceLocation("tcdeuaddons", "textures/gui/container/widgets.png"));
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();

        minecraft.f_91065_.m_93228_(matrixStack, left, top, 0, 0, 182, 22);

        // The selection frame moves 20 pixels per selected slot. Example: with left 69, slot 4
        // puts it at 69 + 80 - 1 = 148, one row higher than the strip.
        int selectedLeft = left + ((AbstractClientPlayer) playerExtension.entity()).m_150109_().f_35977_ * 20 - 1;
        minecraft.f_91065_.m_93228_(matrixStack, selectedLeft, top - 1, 0, 22, 24, 24);

        ItemRenderer itemRenderer = minecraft.m_91291_();

        for (int i = 0; i < 9; i++) {
            // Slot i is drawn at left + 20i + 3. Example: slot 8 with left 69 is at x 232, and
            // each item gets its decorations drawn after it.
            int slotX = left + i * 20 + 3;
            int slotY = top + 3;

            ItemStack stack = ((AbstractClientPlayer) playerExtension.entity()).m_150109_().m_8020_(i);
            itemRenderer.m_115203_(stack, slotX, slotY);
            itemRenderer.m_115169_(minecraft.f_91062_, stack, slotX, slotY);
        }

        RenderSystem.m_69461_();
        minecraft.m_91307_().m_7238_();
    }

    // Draws the parachute model during the first-person hand pass.
    private void renderParachute(PoseStack matrixStack, MultiBufferSource bufferSource, int packedLight) {
        // The translate and rotate are made between m_85836_ and m_85849_, so they apply only to
        // the parachute and the pose stack is unchanged for the rest of the hand pass.
        matrixStack.m_85836_();
        matrixStack.m_85837_(0.0D, (-1.08D), -1.0D);

        matrixStack.m_85845_(Vector3f.f_122223_.m_122240_(180.0F));

        VertexConsumer vertexBuilder = ItemRenderer.m_115184_(bufferSource,
                RenderType.m_110431_(new ResourceLocation("tcdeuaddons",
                        "textures/entity/miscellaneous/parachute.png")),
                false,
                false
        );

        minecraft.m_167973_().m_171103_(ModLayers.PARACHUTE).m_104301_(matrixStack, vertexBuilder, packedLight, OverlayTexture.f_118083_);

        matrixStack.m_85849_();
    }

    /**
     * Holds the two effect instances, either of which may be null, and flags that are true only
     * when the instance exists with a positive m_19557_ value.
     */
    private record EffectState(MobEffectInstance wind, MobEffectInstance stun, boolean isWind, boolean isStun) {
    }
}
