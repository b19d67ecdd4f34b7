/*
 * Boots the mod under Forge and routes game events into the addon subsystems. The constructor
 * attaches content registers and lifecycle listeners to the mod event bus, then subscribes this
 * instance to the game event bus. Most gameplay handlers first ask isEnabled, which reads
 * ServerKeyStatus, and return early when it is false; world generation, weather, persistence and
 * some sync work run regardless. Login, logout, server start and server stop are the main ordered
 * sequences. Login restores base claims before sending the registry and the config, recipe and
 * state packets to the joining player; logout marks bases for offline protection and flushes
 * account data. Shared static state is the config built at load completion, the singleton instance
 * and a weak cache of each horse's armor.
 */
package addons2;

import addons.core.AutoCloseDoors;
import addons.core.BeginnerShield;
import addons.core.CorpseDeathpointData;
import addons.core.DiscordAccountManager;
import addons.core.MailBoxData;
import addons.core.OfflineProtectionData;
import addons.core.RainHistoryData;
import addons.core.SkinCache;
import addons.core.SleepingBagData;

import addons.datagen.CraftingDeadBiomeTagsProvider;
import addons.datagen.CraftingDeadBlockTagsProvider;
import addons.datagen.CraftingDeadEntityTypeTagsProvider;
import addons.datagen.CraftingDeadItemTagsProvider;

import addons.CampfireRegeneration;

import addon.tags.AddonEntityTags;

import api.ApiKeyStore;

import app.base.BasePlayerHandler;
import app.base.action.BaseActions;
import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;
import app.welmedor.ChunkScanner;
import app.welmedor.MetalOreGeneration;
import app.welmedor.MetalRegenerator;
import app.welmedor.QuarryScanner;
import app.welmedor.SulfurChunkProcessor;
import app.welmedor.SulfurWorldGen;
import app.entity.LootBagEntity;
import app.entity.ModEntities;
import app.supply.SupplyDropTicker;
import app.time.PlayerTimeSync;
import app.trader.CustomTrader;
import app.trader.TradeReloadListener;
import app.weather.WeatherSync;

import base.BaseLandOwner;
import base.BaseRegistry;
import base.BaseSyncHandler;
import base.LandCapabilityProvider;
import base.LandOwner;
import base.LandOwnerTypes;
import base.LevelExtension;

import bus.EventRegistrar;
import bus.LivingBlockPlaceEvent;

import blocks.BlockRegistry;
import blocks.BrownBedBlock;

import biomes.BiomeRegistry;

import clienthooks.ClientEventHandler;

import capability.BackendCapabilities;

import anticheat.MiningSpeedChecker;

import commands.CommandRegistry;

import corpse.CorpseEntity;

import effects.ModMobEffects2;

import grenade.C4Entity;

import item.HorseArmorItem;
import item.ModItems2;

import menu.MenuRegistry;
import menu.OfflinePlayers;

import network.NetworkChannel2;
import network.RateLimiter;

import network2.ChatTranslationPacket;
import network2.ChunkDataPacket;
import network2.ConfigSyncPacket;
import network2.CraftRecipeSyncPacket;
import network2.BaseRegistrySyncPacket;
import network2.LandOwnerUpdatePacket;
import network2.MemberActionPacket;
import network2.RecipeBookSyncPacket;
import network2.ServerStatePacket;
import network2.VanishPacket;

import perch.FlyEntity;
import perch.PerchEntity;

import permissions.PermissionNodes;

import player.view.PlayerChunkSync;

import dorvorix.ChatTranslationHandler;
import dorvorix.PlayerLocaleCache;

import recipes.CraftRecipe;
import recipes.RecipeBook;
import recipes2.RecipeSerializers;

import R.ServerRegistryAccess;
import server.state.ServerKeyState;
import server.state.ServerKeyStatus;

import siege.BlockDestructionSync;
import siege.ExplosionSiegeHandler;

import sound.ModSounds;

import supply.ModParticles;

import version.ModVersion;

import loading.ContentLoader;

import startup.StartupTasks;

import com.craftingdead.core.event.GrenadeThrowEvent;
import com.craftingdead.core.event.GunEvent;
import com.craftingdead.core.event.HandcuffPlayerEvent;
import com.craftingdead.core.event.LivingExtensionEvent;
import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.HitMessage;
import com.craftingdead.core.world.action.ActionTypes;
import com.craftingdead.core.world.action.item.BlockItemAction;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.GunItem;
import com.craftingdead.survival.CraftingDeadSurvival;
import com.craftingdead.survival.world.action.SurvivalActionTypes;
import com.craftingdead.survival.world.entity.SurvivalEntityTypes;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.util.KillFeedUtil;
import com.lorvolia.mod.util.NewbieProtection;
import com.lorvolia.mod.util.PlayerUtil;
import com.lorvolia.mod.util.ProfanityFilterJSON;
import com.lorvolia.mod.util.RespawnTeleporter;
import com.lorvolia.mod.util.TimeFormat;
import com.lorvolia.mod.util.VanishUtil;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.data.DataGenerator;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.event.world.BiomeLoadingEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.forge.event.lifecycle.GatherDataEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(AddonsMod.MOD_ID)
public class AddonsMod {

    public static final String MOD_ID = "tcdeuaddons";
    public static final String ADDONS_PATH = "addons";
    public static final String LOG_PATH = "log";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);
    /**
     * Null until onLoadComplete assigns it, so any code that reads it earlier during loading gets
     * null.
     */
    public static Configuration config;
    /**
     * Assigned by the constructor, so getInstance returns null until Forge has constructed the
     * mod.
     */
    private static AddonsMod instance;

    /**
     * Fixed IDs let onLivingUpdate find and remove the exact speed and jump modifiers it added
     * earlier before adding their replacements. A new random ID on each change would leave the
     * previous bonus attached alongside the new one.
     */
    private static final UUID SPEED_MODIFIER_ID = UUID.fromString("f1776cb0-53cd-4b6f-9c9e-585c2b127203");
    private static final UUID JUMP_MODIFIER_ID = UUID.fromString("6ecb9339-f140-4244-b5f7-589574eafb37");
    /**
     * Weak keys let unloaded or dead horses drop out of the cache without explicit cleanup. The
     * map is synchronized because client and server horses can both tick in singleplayer.
     */
    private static final Map<AbstractHorse, String> horseArmorCache = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Side-specific module chosen once in the constructor: a ClientEventHandler on the client,
     * otherwise a ServerRegistryAccess. Both must be ClientModule for this field's type.
     */
    private final ClientModule proxy;

    /**
     * Counts END-phase server ticks that passed the isEnabled gate. It is reset to 0 each time it
     * reaches a minute's worth of ticks, so it never grows past that threshold.
     */
    private int tickCounter = 0;

    /**
     * Forge constructs the mod once during loading. Deferred registers have to be attached to the
     * mod event bus here, before registry events fire; one attached later would miss them.
     */
    public AddonsMod() {
        instance = this;
        // unsafeRunForDist evaluates only the supplier for the current physical side. Client-only
        // classes are therefore never loaded on a dedicated server.
        proxy = DistExecutor.unsafeRunForDist(
                () -> ClientEventHandler::new,
                () -> ServerRegistryAccess::new);

        // Registers the raiding spec as a SERVER config, which Forge loads per world from
        // addons-raiding.toml.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.SERVER, RaidServerConfig.SPEC, "addons-raiding.toml");


        // The mod bus carries lifecycle and registry events; game events go through
        // MinecraftForge.EVENT_BUS further down.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // These four handlers are private and carry no @SubscribeEvent, so they are attached one
        // by one with method references instead of through register(this).
        modEventBus.addListener(this::onCommonSetup);
        modEventBus.addListener(this::onLoadComplete);
        modEventBus.addListener(this::onGatherData);
        modEventBus.addListener(this::onEntityAttributeCreation);
        EventRegistrar.registerEventHandlers();
        // Each register is attached once. Its entries become available only after the matching
        // registry event, which is why common setup and later handlers read them with get().
        ModItems2.itemRegister.register(modEventBus);
        BlockRegistry.blocks.register(modEventBus);
        BiomeRegistry.biomeRegister.register(modEventBus);
        ModMobEffects2.EFFECTS.register(modEventBus);
        MenuRegistry.menuTypes.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModBlockEntities.blockEntities.register(modEventBus);
        ModSounds.deferredRegister.register(modEventBus);
        BaseActions.ACTION_TYPES.register(modEventBus);
        RecipeSerializers.serializerRegister.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        LandOwnerTypes.DEFERRED_REGISTER.register(modEventBus);


        // Subscribes every @SubscribeEvent instance method of this object to the game bus. The
        // registration needs an instance, which exists here because the constructor is still
        // running on it.
        MinecraftForge.EVENT_BUS.register(this);

        // The three spawn filters are private and unannotated, so they are added by reference. All
        // three defer to Configuration.canSpawn.
        MinecraftForge.EVENT_BUS.addListener(this::onCheckSpawn);
        MinecraftForge.EVENT_BUS.addListener(this::onSpecialSpawn);
        MinecraftForge.EVENT_BUS.addListener(this::onEntityJoinWorld);
    }

    /**
     * Returns whichever side module the constructor chose; callers that need client behaviour
     * should use getClientDist.
     */
    public ClientModule getProxy() {
        return proxy;
    }

    public ClientEventHandler getClientDist() {
        // Narrows the proxy to the client handler. On a dedicated server it throws
        // IllegalStateException instead of handing back an object of the wrong type.
        if (proxy instanceof ClientEventHandler client) {
            return client;
        } else {
            throw new IllegalStateException("Accessing client dist on wrong side");
        }
    }

    public static AddonsMod getInstance() {
        return instance;
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // Channels are loaded immediately. The three tasks below go through enqueueWork, which
        // runs them later on the main thread after parallel setup has finished.
        NetworkChannel2.loadChannels();
        this.registerSpawnPlacements();

        event.enqueueWork(BrownBedBlock::registerBlockEntitySupport);
        event.enqueueWork(SulfurWorldGen::register);
        event.enqueueWork(MetalOreGeneration::register);
    }

    private void onLoadComplete(FMLLoadCompleteEvent event) {
        // The configuration is built only after every mod has finished loading, which is why
        // config stays null until this point.
        config = new Configuration();
    }

    private void onGatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        ExistingFileHelper existingFileHelper = event.getExistingFileHelper();
        // Only server data (tags) is generated. The block tags provider is handed to the item tags
        // provider rather than added directly, so item tags can draw on block tags.
        if (event.includeServer()) {
            CraftingDeadBlockTagsProvider blockTags = new CraftingDeadBlockTagsProvider(generator, existingFileHelper);
            generator.m_123914_(new CraftingDeadItemTagsProvider(generator, blockTags, existingFileHelper));
            generator.m_123914_(new CraftingDeadEntityTypeTagsProvider(generator, existingFileHelper));
            generator.m_123914_(new CraftingDeadBiomeTagsProvider(generator, existingFileHelper));
        }
    }

    private void registerSpawnPlacements() {
        // Binds each entity type to a placement type, a heightmap and a spawn predicate that
        // natural spawning consults. FLY uses ON_GROUND with its own rule.
        SpawnPlacements.m_21754_(ModEntities.FLY.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                FlyEntity::checkFlySpawnRules);
        // PERCH is the only entry that uses IN_WATER; its predicate is PerchEntity's own spawn
        // rule.
        SpawnPlacements.m_21754_(ModEntities.PERCH.get(), SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                PerchEntity::checkPerchSpawnRules);
        // Every zombie variant from here on shares ON_GROUND placement, the same heightmap and
        // CraftingDeadSurvival::checkZombieSpawnRules. Changing that one rule changes spawning for
        // all of them.
        SpawnPlacements.m_21754_(SurvivalEntityTypes.SCOUT_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.SNIPER_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.PILOT_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.SOLDIER_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.NINJA_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.ALFA_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.BOUNTY_HUNTER_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.DESERT_RAIDER_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.FIREFIGHTER_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.HAZMAT_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.JUGGERNAUT_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.MINER_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(SurvivalEntityTypes.SWAT_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
    }

    /**
     * Each custom living entity type is given the attribute set built from its createAttributes
     * builder. A type added to ModEntities without an entry here gets no attributes from this
     * method.
     */
    private void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(ModEntities.FLY.get(), FlyEntity.createAttributes().m_22265_());
        event.put(ModEntities.PERCH.get(), PerchEntity.createAttributes().m_22265_());
        event.put(ModEntities.LOOT_BAG.get(), LootBagEntity.createAttributes().m_22265_());
        event.put(ModEntities.PLAYER_CORPSE.get(), CorpseEntity.createAttributes().m_22265_());
        event.put(ModEntities.CUSTOM_TRADER.get(), CustomTrader.createAttributes().m_22265_());
    }

    private void onCheckSpawn(LivingSpawnEvent.CheckSpawn spawn) {
        // canSpawn receives both the entity and the spawn reason, so the config can accept or
        // refuse depending on how the spawn was triggered.
        if (!Configuration.canSpawn(spawn.getEntity(), spawn.getSpawnReason())) {
            // A refused spawn discards the entity as well as denying the event.
            spawn.getEntity().m_142687_(Entity.RemovalReason.DISCARDED);
            // CheckSpawn reports its verdict through its result, so it is set to DENY here.
            // SpecialSpawn and the join handler cancel their events instead.
            spawn.setResult(Event.Result.DENY);
        }
    }

    private void onSpecialSpawn(LivingSpawnEvent.SpecialSpawn spawn) {
        // Same refusal as onCheckSpawn, but SpecialSpawn is cancellable and is cancelled after the
        // entity is discarded.
        if (!Configuration.canSpawn(spawn.getEntity(), spawn.getSpawnReason())) {
            spawn.getEntity().m_142687_(Entity.RemovalReason.DISCARDED);
            spawn.setCanceled(true);
        }
    }

    private void onEntityJoinWorld(EntityJoinWorldEvent event) {
        // Catches entities that reach the world without passing a spawn event. No reason exists at
        // this point, so canSpawn is passed null and must accept a null reason.
        if (!Configuration.canSpawn(event.getEntity(), null)) {
            event.getEntity().m_142687_(Entity.RemovalReason.DISCARDED);
            event.setCanceled(true);
        }
    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onAttachEntityCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the vault capability, under the key tcdeuaddons:vault. onPlayerClone
        // later copies it across respawns.
        if (event.getObject() instanceof Player) {
            event.addCapability(new ResourceLocation("tcdeuaddons", "vault"), new BackendCapabilities.BackendProvider());
        }
    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onAttachLevelCapabilities(AttachCapabilitiesEvent<Level> event) {
        // Every level, on either side, gets a land extension. LevelExtension.get and find
        // elsewhere in this class rely on this capability being attached.
        event.addCapability(LevelExtension.ID, new LandCapabilityProvider(LevelExtension.create(event.getObject())));
    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onChunkWatch(ChunkWatchEvent.Watch watch) {
        // Sends only the watched chunk's slice of the owner registry, so a client learns land
        // ownership as each chunk comes into view rather than all at once.
        BaseRegistry registry = LevelExtension.get(watch.getWorld()).getOwnerStorage();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        try {
            registry.writeChunk(watch.getPos(), buf);
            // The readable bytes are copied into an array so the packet holds no reference to the
            // buffer. The buffer is released in the finally block even when writing or sending
            // throws.
            byte[] chunkData = new byte[buf.readableBytes()];
            buf.readBytes(chunkData);
            NetworkChannel2.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(watch::getPlayer),
                    new ChunkDataPacket(watch.getPos(), chunkData));
        } finally {
            buf.release();
        }

        // Block destruction state for the same chunk is synced after the land data, and also when
        // the land packet was sent without error.
        BlockDestructionSync.onChunkWatch(watch);
    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLivingExtensionLoad(LivingExtensionEvent.Load load) {
        if (load.getLiving() instanceof PlayerExtension extension) {
            // Each player extension gets a BasePlayerHandler as it loads; non-player living
            // extensions get nothing from this handler.
            extension.registerHandler(BasePlayerHandler.PLAYER_TYPE, new BasePlayerHandler(extension));
        }
    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onPlayerClone(PlayerEvent.Clone clone) {
        // Copies capability data from the old player into the new one through save and load, so
        // vault contents survive death and dimension return. The copy is skipped if either side
        // lacks the capability. The removed original's capabilities are revived for the copy.
        clone.getOriginal().reviveCaps();
        // The inner lambda runs only when both the original and the new player expose the
        // capability; otherwise nothing is copied and the new player keeps its fresh data.
        clone.getOriginal().getCapability(BackendCapabilities.backendCapability).ifPresent(oldData -> {
            clone.getEntity().getCapability(BackendCapabilities.backendCapability).ifPresent(newData -> {
                newData.load(oldData.save());
            });
        });
        // Invalidates the capabilities revived above, so the discarded player does not keep them
        // live once the copy is done.
        clone.getOriginal().invalidateCaps();
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onExplosionDetonate(ExplosionEvent.Detonate detonate) {

        // Cap the knockback speed of entities hit by a C4 explosion
        if (detonate.getExplosion().getExploder() instanceof C4Entity) {
            // Only C4 blasts are capped; all other explosions keep their knockback. Per the cap,
            // an entity moving at 0.5 is brought down to 0.2 in the same direction, while one at
            // 0.1 stays untouched because only values of 0.2 or more are rewritten.
            for (Entity entity : detonate.getAffectedEntities()) {
                Vec3 vec = entity.m_20184_();

                double speed = vec.m_82553_();
                if (speed >= 0.2D) {
                    entity.m_20256_(vec.m_82541_().m_82490_(0.2D));
                    entity.f_19864_ = true;
                }
            }
        }

        // Every explosion, C4 or not, is passed on to the siege handler, after any cap has been
        // applied.
        ExplosionSiegeHandler.onDetonate(detonate);


    }
    @SubscribeEvent
    public void onPerformBlockItemAction(LivingExtensionEvent.PerformAction<BlockItemAction> action) {
        // Swaps water actions that are aimed at a water pump block for their pump variants. It
        // does nothing while the server key is inactive, and it returns on the side where the
        // level check at the next line holds.
        if (!AddonsMod.isEnabled()) return;

        if (action.getLiving().level().m_5776_()) return;

        // The block is read at the position given by the action's context. Only the water pump
        // triggers a swap; all other blocks let the original action run.
        if (action.getLiving().level().m_8055_(action.getAction().getContext().m_8083_()).m_60734_() == BlockRegistry.waterPump.get()) {
            if (action.getAction().type() == SurvivalActionTypes.FILL_WATER_CANTEEN.get() || action.getAction().type() == SurvivalActionTypes.FILL_FLASK.get()) {

                // A canteen fill maps to FILL_WATER_CANTEEN_PUMP. The only other type that reaches
                // this line is the flask, which maps to FILL_FLASK_PUMP.
                ItemActionType pumpAction = action.getAction().type() == SurvivalActionTypes.FILL_WATER_CANTEEN.get() ? BaseActions.FILL_WATER_CANTEEN_PUMP.get() : BaseActions.FILL_FLASK_PUMP.get();

                // The original action is cancelled only when the pump variant can be created. If
                // createBlockAction yields empty, the original canteen or flask action goes ahead
                // unchanged.
                pumpAction.createBlockAction(action.getLiving(), action.getAction().getContext()).ifPresent(newAction -> {
                    action.setCanceled(true);
                    action.getLiving().performAction(newAction, true);
                });
            }
            // Rag washing is checked separately from the fill branch and follows the same rule:
            // cancel and replace only if WASH_RAG_PUMP can build an action.
            if (action.getAction().type() == ActionTypes.WASH_RAG.get()) {
                BaseActions.WASH_RAG_PUMP.get().createBlockAction(action.getLiving(), action.getAction().getContext()).ifPresent(newAction -> {
                    action.setCanceled(true);
                    action.getLiving().performAction(newAction, true);
                });
            }

        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onHandcuffPlayer(HandcuffPlayerEvent event) {
        LivingEntity performer = event.getPerformer().entity();
        Player target = (Player) event.getTarget().entity();

        // Cancels when either the performer or the target stands in a restricted area, so
        // handcuffing cannot be done from outside into such an area or from inside out of it.
        if (PlayerUtil.isRestrictedArea(performer.f_19853_, performer.m_142538_()) || 
            PlayerUtil.isRestrictedArea(target.f_19853_, target.m_142538_())) {
            event.setCanceled(true);
            // Only a Player performer is told why the action failed; other living performers are
            // refused silently.
            if (performer instanceof Player) {
                ((Player) performer).m_5661_(new net.minecraft.network.chat.TextComponent("§cYou are not allowed to handcuff players here."), true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onActionRestrictedArea(LivingBlockPlaceEvent placeEvent) {
        LivingEntity player = placeEvent.getLivingExtension().entity();


        // Any living entity's block placement is cancelled while that entity stands in a
        // restricted area. Nothing is sent to say why.
        if(PlayerUtil.isRestrictedArea(player.f_19853_, player.m_142538_())){
            placeEvent.setCanceled(true);

        }


    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onAddReloadListeners(AddReloadListenerEvent event) {
        // Three data reloaders run on each resource reload: recipe book, craft recipes and trades.
        // Login later sends the recipe book and craft recipe data to the client.
        event.addListener(new RecipeBook.ReloadListener());
        event.addListener(new CraftRecipe.ReloadListener());
        event.addListener(new TradeReloadListener());
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onBiomeLoading(BiomeLoadingEvent event) {
        // End and Nether biomes skip sulfur, metal ore and fly spawns; every other category gets
        // all three.
        if (event.getCategory() != Biome.BiomeCategory.THEEND && event.getCategory() != Biome.BiomeCategory.NETHER) {
            SulfurWorldGen.onBiomeLoading(event);

            MetalOreGeneration.onBiomeLoading(event);

            // Flies are added to AMBIENT with spawn weight 1, in groups of 1 to 3.
            event.getSpawns().m_48376_(MobCategory.AMBIENT, new MobSpawnSettings.SpawnerData(ModEntities.FLY.get(), 1, 1, 3));
        }

        // Perch is added outside the category check, so every biome, End and Nether included, gets
        // it: weight 1, groups of 2 to 4, in WATER_AMBIENT.
        event.getSpawns().m_48376_(MobCategory.WATER_AMBIENT, new MobSpawnSettings.SpawnerData(ModEntities.PERCH.get(), 1, 2, 4));
    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Commands are registered on every command registration event, including reloads that
        // rebuild the dispatcher.
        CommandRegistry.register(event.getDispatcher());
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onGatherPermissionNodes(PermissionGatherEvent.Nodes event) {
        // Declares the nodes so the permission API knows them before any check uses them. Sleeping
        // bag cooldowns come as separate nodes in steps of 10 from 10 to 60, and vault and
        // enderchest sizes as separate row nodes.
        event.addNodes(
            PermissionNodes.SUPPLY_DROP,
            PermissionNodes.VANISH,
            PermissionNodes.BASE_OWNER,
            PermissionNodes.BASE_COORDINATES,
            PermissionNodes.BASE_TELEPORT,
            PermissionNodes.BASE_OTHERS,
            PermissionNodes.BASE_OTHERS_BREAK,
            PermissionNodes.BASE_OTHERS_TRANSFER,
            PermissionNodes.CLEAR_INVENTORY,
            PermissionNodes.CLEAR_INVENTORY_OTHERS,
            PermissionNodes.INVSEE,
            PermissionNodes.INVSEE_EDITABLE,
            PermissionNodes.HYDRATE,
            PermissionNodes.VAULT,
            PermissionNodes.VAULT_ROWS_2,
            PermissionNodes.VAULT_ROWS_3,
            PermissionNodes.VAULT_ROWS_4,
            PermissionNodes.VAULT_ROWS_5,
            PermissionNodes.VAULT_ROWS_6,
            PermissionNodes.ENDERCHEST,
            PermissionNodes.ENDERCHEST_ROWS_4,
            PermissionNodes.ENDERCHEST_ROWS_5,
            PermissionNodes.ENDERCHEST_ROWS_6,
            PermissionNodes.ENDERCHEST_OTHERS,
            PermissionNodes.ANTIDOTE,
            PermissionNodes.VAULT_OTHERS,
            PermissionNodes.PTIME,
            PermissionNodes.PWEATHER,
            PermissionNodes.ITEM_TRACKING,
            PermissionNodes.SLEEPING_BAG_COOLDOWN_10,
            PermissionNodes.SLEEPING_BAG_COOLDOWN_20,
            PermissionNodes.SLEEPING_BAG_COOLDOWN_30,
            PermissionNodes.SLEEPING_BAG_COOLDOWN_40,
            PermissionNodes.SLEEPING_BAG_COOLDOWN_50,
            PermissionNodes.SLEEPING_BAG_COOLDOWN_60
        );
    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Supply drops, ChunkScanner, QuarryScanner and MetalRegenerator are handed both START and
        // END phases, so they must filter phases themselves. They also run when isEnabled is
        // false.
        SupplyDropTicker.onServerTick(event);

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // ChunkScanner is ticked before SulfurChunkProcessor drains the chunks that
            // onChunkLoad queued while the scanner was not yet ready.
            ChunkScanner.onServerTick(event, server);
            if (event.phase == TickEvent.Phase.END) {
                SulfurChunkProcessor.tick(server);
            }
        }
        QuarryScanner.onServerTick(event);
        MetalRegenerator.onServerTick(event);

        if (event.phase == TickEvent.Phase.END) {
            MinecraftServer currentServer = ServerLifecycleHooks.getCurrentServer();
            if (currentServer != null) {
                // One wall-clock timestamp is shared by every level's rain history update within
                // this tick.
                long now = System.currentTimeMillis();

                // Update rain history for all worlds
                for (ServerLevel level : currentServer.m_129785_()) {
                    RainHistoryData.get(level).updateAndGet(level, now);
                }

                // Weather and raid config ticks run only on END and before the isEnabled gate, so
                // they keep working while the server key is inactive.
                WeatherSync.tick(currentServer);

                RaidServerConfig.tick(currentServer);
            }
        }

        // Everything below is gated on the server key.
        if (!AddonsMod.isEnabled()) return;

        if (event.phase == TickEvent.Phase.END) {
            // If TICKS_PER_SECOND were 20, the threshold would be 1200 END phases, so playtime is
            // added for every online player and dirty account data flushed roughly once a minute.
            tickCounter++;
            if (tickCounter >= TimeFormat.TICKS_PER_SECOND * 60) {
                tickCounter = 0;
                MinecraftServer currentServer = ServerLifecycleHooks.getCurrentServer();
                if (currentServer != null) {
                    for (ServerPlayer player : currentServer.m_6846_().m_11314_()) {
                        DiscordAccountManager.updatePlayTime(player);
                    }
                    DiscordAccountManager.flushDirty(currentServer);
                }
            }

            MinecraftServer currentServer = ServerLifecycleHooks.getCurrentServer();
            if (currentServer != null) {
                // Door closing and corpse deathpoint ticks run on every END phase, unlike the
                // once-a-minute playtime block above.
                AutoCloseDoors.tick(currentServer);

                CorpseDeathpointData.tick(currentServer);

                // Tick each level's land system within a 2ms budget (2,000,000ns)
                final long MAX_LAND_TICK_NS = 2_000_000L; // 2ms
                long startTime = System.nanoTime();
                // The deadline is shared across all levels. The first level can use up the whole 2
                // ms, after which later levels receive a supplier that already returns false.
                final long abortTime = startTime + MAX_LAND_TICK_NS;

                for (ServerLevel level : currentServer.m_129785_()) {
                    LevelExtension ext = LevelExtension.find(level);

                    // The land system polls the supplier to decide whether to keep working in this
                    // tick.
                    ext.tick(() -> System.nanoTime() < abortTime);
                }

            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onChunkLoad(ChunkEvent.Load event) {
        // Only server levels are handled; chunk loads on the client return at once.
        if (!(event.getWorld() instanceof ServerLevel level)) return;

        // While the scanner is not ready, each loaded chunk is queued for SulfurChunkProcessor,
        // which onServerTick drains on END. Once the scanner is ready, chunk loads do nothing
        // here.
        if (!ChunkScanner.isReadyCached(level.m_142572_())) {
            SulfurChunkProcessor.enqueue(level.m_46472_(), event.getChunk().m_7697_());
            return;
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {

        // Runs once per player per tick, on the END phase only.
        if(event.phase != TickEvent.Phase.END) return;

        Player player = event.player;

        if(player.m_20193_().f_46443_) return;

        if(player instanceof ServerPlayer serverPlayer) {

            // Newbie protection is refreshed when this counter is a multiple of TICKS_PER_SECOND,
            // about once a second. Chunk sync and campfire regeneration below run every tick.
            if(serverPlayer.f_19797_ % TimeFormat.TICKS_PER_SECOND == 0) {

                NewbieProtection.updateNewbieProtection(serverPlayer);

            }

        }

        if(player instanceof ServerPlayer serverPlayer) {
            PlayerChunkSync.sync(serverPlayer);
        }
        // CampfireRegeneration receives any player that passed the level check, not only
        // ServerPlayer instances.
        CampfireRegeneration.onPlayerTick(player);
    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Records the joining player's profile in the server's skin cache.
            SkinCache.get(player.f_8924_).capture(player.m_36316_());

            // Unloads any offline-player copy kept for this UUID now that the real player is
            // online.
            OfflinePlayers.unloadOfflinePlayer(player.m_20194_(), player.m_142081_());

            // Teleport new players to a random respawn if they don't have Discord data
            if (!DiscordAccountManager.hasUserData(player)) {
                // Random respawn applies only to players with no account data, and only when
                // vanilla world spawn is disabled in config and the server key is active.
                if (Configuration.SERVER_CONFIG.disableVanillaWorldSpawn.get() && ServerKeyStatus.isServerActive()) {
                    RespawnTeleporter.teleportRandomRespawn(player);
                }
            }

            // Restore Automatic Vanish
            if (AddonsMod.isEnabled() && DiscordAccountManager.hasAutomaticVanish(player)) {
                // Vanish is restored only for players whose vanish is marked automatic, and only
                // while the server key is active.
                VanishUtil.setVanished(player, true);
            }

            // Login saves with true and logout with false. Each save is flushed at once, and
            // tracking starts only after that flush.
            DiscordAccountManager.savePlayerData(player, true);
            DiscordAccountManager.flushDirty(player.m_20194_());
            DiscordAccountManager.startTracking(player);

            NewbieProtection.updateNewbieProtection(player);

            if (AddonsMod.isEnabled()) {
                // The locale is refreshed before the client is told whether chat translation is on
                // for this player.
                PlayerLocaleCache.refreshLocale(player);
                NetworkChannel2.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ChatTranslationPacket(DiscordAccountManager.isChatTranslationEnabled(player))
                );
            }

            // Runs before syncWorldData, so the registry snapshot sent next already carries any
            // display name that restorePlayerClaims changed.
            restorePlayerClaims(player);

            // Sync the land owner registry of the player's level to the player
            syncWorldData(player);
            // Every send from here on goes to the joining player only: base data, deathpoints,
            // raid config, base render distance, own vanish state, banned words with key state,
            // and recipe data.
            BaseSyncHandler.sync(player);
            CorpseDeathpointData.deliver(player);
            RaidServerConfig.sync(player);
            NetworkChannel2.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ConfigSyncPacket(com.lorvolia.mod.config.Configuration.SERVER_CONFIG.baseSpecialRenderDistance.get())
            );

            // Send the player's own vanish state to the joining player
            NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new VanishPacket(player.m_142081_(), VanishUtil.isVanished(player))
            );

            // Send banned words and server key state
            NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new ServerStatePacket(
                        ProfanityFilterJSON.getServerBannedWords(),
                        ServerKeyState.isFullyActive(),
                        ServerKeyState.getKeyHash()
                )
            );

            // Send CraftRecipe data to client
            NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new CraftRecipeSyncPacket(CraftRecipe.getSyncData())
            );

            // Send RecipeBook data to client
            NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new RecipeBookSyncPacket(RecipeBook.getSyncData())
            );

            // Sync sleeping bag and mail box data to the player
            SleepingBagData.get(player.f_8924_).sync(player);
            // Sleeping bag and mail box data come from per-server stores and are synced last,
            // followed by the friends list.
            MailBoxData.get(player.f_8924_).sync(player);
            DiscordAccountManager.syncFriendsToClient(player);
        }

    }
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Completes any respawn that SleepingBagData holds as pending for this player; what
            // that does is up to the store.
            SleepingBagData.get(player.f_8924_).completePendingRespawn(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // Remove any sleeping bag registered at the broken position
        if (event.getWorld() instanceof ServerLevel level) {
            // Removes the sleeping bag registered at the broken position in this dimension, if
            // there is one.
            SleepingBagData.get(level.m_142572_())
                .removeAt(level.m_142572_(), level.m_46472_(), event.getPos());
        }
    }

    /**
     * Sends the full {@link BaseRegistry} serialization of the level the
     * {@code player} is currently in to that player.
     */
    private static void syncWorldData(ServerPlayer player) {
        // Serializes the whole registry of the player's current level, unlike onChunkWatch, which
        // sends one chunk at a time. Other levels are not sent.
        BaseRegistry registry = LevelExtension.get(player.m_183503_()).getOwnerStorage();
        NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new BaseRegistrySyncPacket(registry.serializeNBT()));
    }

    /**
     * For every base in every level: clears the offline time and notifies the
     * base center when the player is a member, updates the player's display
     * name where they can access containers (broadcasting the change), and
     * refreshes the owner profile on bases the player owns.
     */
    private static void restorePlayerClaims(ServerPlayer player) {
        // Players without a usable profile name are skipped entirely, including the offline timer
        // reset and the center profile refresh.
        String name = player.m_36316_().getName();
        if (name == null || name.isBlank()) {
            return;
        }
        UUID playerId = player.m_142081_();
        MinecraftServer server = player.f_8924_;
        // Scans every base in every level, so the cost grows with levels times bases. The three
        // checks are independent, and one base can match all of them.
        for (ServerLevel level : server.m_129785_()) {
            for (LandOwner owner : LevelExtension.get(level).getOwnerStorage().getOwners()) {
                if (!(owner instanceof BaseLandOwner baseOwner)) {
                    continue;
                }
                if (baseOwner.isMember(playerId)) {
                    // Setting 0L clears the offline-since mark that markOfflineClaims sets at
                    // logout; the center block entity is told a member came online.
                    OfflineProtectionData.get(server).setOfflineSince(baseOwner.getId(), 0L);
                    level.m_141902_(baseOwner.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get())
                            .ifPresent(BaseCenterBlockEntity::basePlayerCameOnline);
                }
                // setDisplayName reports whether the stored name changed. Only a change triggers
                // broadcastClaim, so logins with an unchanged name send nothing.
                if (baseOwner.canAccessContainers(playerId) && baseOwner.setDisplayName(playerId, name)) {
                    broadcastClaim(server, baseOwner);
                }
                if (baseOwner.getOwnerId().equals(playerId)) {
                    BlockPos pos = baseOwner.getBlockPos();
                    // Shifting by 4 turns block coordinates into chunk coordinates: x = 35 gives
                    // 2, and x = -17 gives -2 because the shift floors. When this lookup yields
                    // null, the profile is left as it was.
                    LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
                    if (chunk != null && chunk.m_7702_(pos) instanceof BaseCenterBlockEntity centerBlockEntity) {
                        // Refreshes the owner profile stored in the center block entity from the
                        // player's current profile.
                        centerBlockEntity.setOwnerId(BaseCenterBlockEntity.createOwnerProfile(player));
                    }
                }
            }
        }
    }

    private static void broadcastClaim(MinecraftServer server, BaseLandOwner owner) {
        // Each changed base is sent to every online player, and then the full base sync runs.
        // Several changed bases at one login repeat both steps once per base.
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            NetworkChannel2.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> other),
                    new LandOwnerUpdatePacket(owner));
        }
        BaseSyncHandler.syncAll(server);
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Start offline protection for bases where no other member is online
            markOfflineClaims(player);
            // Per-player time and weather overrides, locale and translation state are dropped when
            // the player leaves.
            PlayerTimeSync.disable(player);
            WeatherSync.removePlayer(player);
            PlayerLocaleCache.forgetLocale(player.m_142081_());
            ChatTranslationHandler.forgetPlayer(player.m_142081_());
            // Final playtime flush
            DiscordAccountManager.updatePlayTime(player);
            // The final save passes false, then flushes before tracking stops, so the last
            // playtime update is written.
            DiscordAccountManager.savePlayerData(player, false);
            DiscordAccountManager.flushDirty(player.m_20194_());
            DiscordAccountManager.stopTracking(player);
            // Per-UUID state in the rate limiter, member actions and mining speed checks is
            // cleared, so none of it carries into the next session.
            RateLimiter.clearPlayer(player.m_142081_());
            MemberActionPacket.clearPlayer(player.m_142081_());
            MiningSpeedChecker.clearPlayer(player.m_142081_());
        }
    }

    /** Starts the offline-protection window on every base the leaving
     *  player is a member of when no other member is online. */
    private static void markOfflineClaims(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        UUID playerId = player.m_142081_();
        PlayerList playerList = server.m_6846_();
        // Same level-by-base scan as restorePlayerClaims, but it looks only at bases the leaving
        // player belongs to.
        for (ServerLevel level : server.m_129785_()) {
            for (LandOwner owner : LevelExtension.get(level).getOwnerStorage().getOwners()) {
                if (!(owner instanceof BaseLandOwner baseLandOwner)) {
                    continue;
                }
                if (!baseLandOwner.isMember(playerId)) {
                    continue;
                }
                // The leaving player can still be in the online list during logout, so their own
                // UUID is excluded. Example: with members A and B, if A leaves while B is online
                // nothing is marked; if B is offline the base's offline-since becomes the current
                // time in milliseconds.
                boolean anyOtherOnline = playerList.m_11314_().stream()
                        .anyMatch(online -> !online.m_142081_().equals(playerId)
                                && baseLandOwner.isMember(online.m_142081_()));
                if (!anyOtherOnline) {
                    OfflineProtectionData.get(server).setOfflineSince(baseLandOwner.getId(), System.currentTimeMillis());
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // Closing any container unlinks this viewer from an offline player's data, whatever
        // container was closed.
        OfflinePlayers.unlinkTarget(player.m_20194_(), player.m_142081_());
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Time and weather overrides are resent after a dimension change so the client shows
            // them for the new dimension.
            PlayerTimeSync.sendTime(player);
            WeatherSync.refreshWeather(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLivingDeath(LivingDeathEvent event) {
        // Every player death is counted and announced before the killer check, so deaths with no
        // player killer still count.
        if (event.getEntity() instanceof ServerPlayer player) {
            DiscordAccountManager.incrementDeaths(player);
            KillFeedUtil.broadcastKillFeed(player, event.getSource());
        }

        // Kill statistics need the source's entity to be a ServerPlayer. The branches are tried in
        // order: zombie tag, then Animal or WaterAnimal, then player. An entity matching none adds
        // no kill.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        if (event.getEntity().m_6095_().m_204039_(AddonEntityTags.ZOMBIES)) {
            DiscordAccountManager.incrementZombieKills(killer);
        } else if (event.getEntity() instanceof net.minecraft.world.entity.animal.Animal || event.getEntity() instanceof net.minecraft.world.entity.animal.WaterAnimal) {
            DiscordAccountManager.incrementAnimalKills(killer);
        } else if (event.getEntity() instanceof ServerPlayer) {
            DiscordAccountManager.incrementPlayerKills(killer);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLivingHurt(LivingHurtEvent event) {
        // Horse armor cuts incoming damage by its reduction fraction. Example: a reduction of 0.25
        // turns 8 damage into 6; a reduction of 1 turns it into 0. Reductions of 0 or less leave
        // the amount unchanged.
        if (!AddonsMod.isEnabled()) return;

        if(event.getEntity() instanceof AbstractHorse){
            AbstractHorse horse = (AbstractHorse) event.getEntity();
            ItemStack armorItem = horse.m_6844_(EquipmentSlot.CHEST);
            if(armorItem.m_41720_() instanceof HorseArmorItem){
                HorseArmorItem warSteedArmor = (HorseArmorItem) armorItem.m_41720_();
                float reduction = warSteedArmor.getDamageReduction();
                if (reduction > 0) {
                    float originalDamage = event.getAmount();
                    float reducedDamage = originalDamage * (1 - reduction);
                    event.setAmount(reducedDamage);
                }
            }
        } 
    }

    /**
     * LOWEST priority means this runs after other listeners have finished changing the amount. Its
     * job is to send hit markers for non-gun hits by player attackers.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = false)
    public void onLivingDamage(LivingDamageEvent event) {
        if (!AddonsMod.isEnabled()) return;

        // Markers are skipped entirely when the server config disables them.
        if (!Configuration.SERVER_CONFIG.allowHitMarker.get()) return;
        if (event.isCanceled()) return;

        // Skip damage that is zero or less
        if (event.getAmount() <= 0F) return;

        LivingEntity entityHit = event.getEntityLiving();
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;

        // Gun hits are handled in the GunEvent.EntityDamaged handler
        if (attacker.m_21205_().m_41720_() instanceof GunItem) return;

        // Vanished players cannot deal damage unless the vanish is automatic
        if (VanishUtil.isVanished(attacker) && !DiscordAccountManager.hasAutomaticVanish(attacker)) {
            event.setCanceled(true);
            return;
        }

        // Calculate the hit position on the target
        Vec3 start = attacker.m_20299_(1.0F);
        Vec3 view = attacker.m_20154_();
        Vec3 center = entityHit.m_142469_().m_82399_();
        // The ray runs along the attacker's view for the start-to-centre distance plus 2, so it
        // reaches past the target. The box clip then gives the entry point, or the centre when it
        // misses.
        Vec3 rayEnd = start.m_82549_(view.m_82490_(start.m_82554_(center) + 2D));
        // When the source's flag is set, the centre is used directly and no ray clip is done.
        Vec3 hitPos = event.getSource().m_19372_() ? center : entityHit.m_142469_().m_82371_(start, rayEnd).orElse(center);

        Vec3 localHitPos = hitPos.m_82546_(center);

        // Calculate max distance to avoid localHitPos being outside the entity's AABB
        double maxDistanceX = entityHit.m_20205_() * 0.5D;
        double maxDistanceY = entityHit.m_20206_() * 0.5D;
        double maxDistanceZ = entityHit.m_20205_() * 0.5D;

        // Example with a width of 0.6 and a height of 1.8: the bounds are ±0.3, ±0.9 and ±0.3, so
        // an offset of (0.5, 1.2, -0.1) becomes (0.3, 0.9, -0.1).
        Vec3 clamppedLocalHitPos = new Vec3(
            Mth.m_14008_(localHitPos.m_7096_(), -maxDistanceX, maxDistanceX),
            Mth.m_14008_(localHitPos.m_7098_(), -maxDistanceY, maxDistanceY),
            Mth.m_14008_(localHitPos.m_7094_(), -maxDistanceZ, maxDistanceZ)
        );

        boolean deadOrDying = entityHit.m_21224_();

        // The three booleans after deadOrDying are false, false, true here. The gun handler passes
        // true and the headshot flag in the first two of those slots.
        HitMessage hitMessage = new HitMessage(entityHit.m_142049_(), clamppedLocalHitPos, hitPos, deadOrDying, false, false, true);

        // Send to the attacker
        NetworkChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> attacker), hitMessage);

        // Also broadcast to other players
        PlayerChunkSync.broadcastHit(attacker, hitMessage);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingAttack(LivingAttackEvent event) {
        if (!AddonsMod.isEnabled()) return;

        // At HIGHEST priority, a protected player's attack is cancelled before any other listener
        // sees it.
        if (event.getEntityLiving() instanceof ServerPlayer player) {
            if (NewbieProtection.handleProtectedDamage(player, event.getSource())) {
                event.setCanceled(true);
                return;
            }
        }

        // The vanish rule is applied here to the attack itself as well, so a manually vanished
        // player's hits are stopped before damage events.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;

        // Vanished players cannot deal damage unless the vanish is automatic
        if (VanishUtil.isVanished(attacker) && !DiscordAccountManager.hasAutomaticVanish(attacker)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onGunEntityHit(GunEvent.EntityHit event) {
        if (!AddonsMod.isEnabled()) return;

        // The vanish rule is also applied to gun hits, which onLivingDamage skips because of its
        // GunItem check.
        if (event.living().entity() instanceof ServerPlayer attacker) {
            // Vanished players cannot deal damage unless the vanish is automatic
            if (VanishUtil.isVanished(attacker) && !DiscordAccountManager.hasAutomaticVanish(attacker)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Broadcasts a gun hit on a living target through {@link PlayerChunkSync}.
     */
    @SubscribeEvent
    public void onGunEntityDamaged(GunEvent.EntityDamaged event) {
        // Runs without the isEnabled gate. Only player shooters that hit living targets produce a
        // marker.
        if (!(event.living().entity() instanceof ServerPlayer shooter)) return;
        if (!(event.target() instanceof LivingEntity entityHit)) return;

        // Same clamp as onLivingDamage, but it starts from the event's own hit position instead of
        // a ray.
        Vec3 center = entityHit.m_142469_().m_82399_();
        Vec3 localHitPos = event.hitPos().m_82546_(center);

        double maxX = entityHit.m_20205_() * 0.5D;
        double maxY = entityHit.m_20206_() * 0.5D;
        double maxZ = entityHit.m_20205_() * 0.5D;
        Vec3 clamped = new Vec3(
                Mth.m_14008_(localHitPos.m_7096_(), -maxX, maxX),
                Mth.m_14008_(localHitPos.m_7098_(), -maxY, maxY),
                Mth.m_14008_(localHitPos.m_7094_(), -maxZ, maxZ));

        HitMessage hitMessage = new HitMessage(
                entityHit.m_142049_(),
                clamped,
                event.hitPos(),
                entityHit.m_21224_(),
                true,
            event.headshot(),
                true);

        // The marker is only broadcast; the shooter gets no direct send from this handler.
        PlayerChunkSync.broadcastHit(shooter, hitMessage);
    }

    @SubscribeEvent
    public void onTriggerPressed(GunEvent.TriggerPressed event) {
        if (!AddonsMod.isEnabled()) return;

        // A living entity with the PARACHUTE effect cannot fire; the trigger press is cancelled.
        if (event.living().entity().m_21023_(ModMobEffects2.PARACHUTE.get()) ) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onGrenadeThrow(GrenadeThrowEvent event) {
        if (!AddonsMod.isEnabled()) return;

        // Grenade throws follow the same vanish rule as melee and gun hits: manually vanished
        // players are blocked, automatic vanish is not.
        if (event.getPlayer() instanceof ServerPlayer attacker) {
            // Vanished players cannot use grenades unless the vanish is automatic
            if (VanishUtil.isVanished(attacker) && !DiscordAccountManager.hasAutomaticVanish(attacker)) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!AddonsMod.isEnabled()) return;

        if (event.getEntity() instanceof AbstractHorse) {
            AbstractHorse horse = (AbstractHorse) event.getEntity();
            ItemStack armorItem = horse.m_6844_(EquipmentSlot.CHEST);
            // Modifiers are reworked only when the armor key differs from the cached one, so the
            // work runs once per armor change rather than every tick. On a horse's first update
            // the cache has no entry, so it always runs.
            String key = getArmorKey(armorItem);
            String previousKey = horseArmorCache.get(horse);

            if (key.equals(previousKey)) {
                return;
            }
            horseArmorCache.put(horse, key);

            // The old modifier is removed before any new one is added, so bonuses never stack.
            // With a bonus of 0 nothing is re-added, leaving the base speed.
            if (horse.m_21051_(Attributes.f_22279_) != null) {
                AttributeInstance speedInstance = horse.m_21051_(Attributes.f_22279_);
                assert speedInstance != null;
                if (hasAttributeModifier(speedInstance, SPEED_MODIFIER_ID)) {
                    speedInstance.m_22120_(SPEED_MODIFIER_ID);
                }
                if (armorItem.m_41720_() instanceof HorseArmorItem) {
                    HorseArmorItem warSteedArmor = (HorseArmorItem) armorItem.m_41720_();
                    double extraSpeed = warSteedArmor.getSpeedBonus();
                    if (extraSpeed != 0) {
                        // ADDITION adds the bonus to the base value, so a 0.1 bonus on a base of
                        // 0.225 gives 0.325.
                        AttributeModifier speedModifier = new AttributeModifier(SPEED_MODIFIER_ID, "SPEED BONUS", extraSpeed, AttributeModifier.Operation.ADDITION);
                        speedInstance.m_22118_(speedModifier);
                    }
                }
            }

            if (horse.m_21051_(Attributes.f_22288_) != null) {
                AttributeInstance jumpStrengthInstance = horse.m_21051_(Attributes.f_22288_);
                assert jumpStrengthInstance != null;
                // Jump strength follows the same remove-then-add sequence under its own fixed ID,
                // so speed and jump bonuses never remove each other.
                if (hasAttributeModifier(jumpStrengthInstance, JUMP_MODIFIER_ID)) {
                    jumpStrengthInstance.m_22120_(JUMP_MODIFIER_ID);
                }
                if (armorItem.m_41720_() instanceof HorseArmorItem) {
                    HorseArmorItem warSteedArmor = (HorseArmorItem) armorItem.m_41720_();
                    double extraJump = warSteedArmor.getJumpBonus();
                    if (extraJump != 0) {
                        AttributeModifier jumpModifier = new AttributeModifier(JUMP_MODIFIER_ID, "JUMP BONUS", extraJump, AttributeModifier.Operation.ADDITION);
                        jumpStrengthInstance.m_22118_(jumpModifier);
                    }
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!AddonsMod.isEnabled()) return;

        // While a player has the PARACHUTE effect, right-clicking with an item is cancelled,
        // alongside the trigger block in onTriggerPressed.
        if (!event.getItemStack().m_41619_() && event.getPlayer().m_21023_(ModMobEffects2.PARACHUTE.get())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onServerStarted(ServerStartedEvent event) {
        // Startup order: permissions, account link index, raid config, beginner shield, then API
        // keys only if enabled, land data, profanity filter, version, server key and content.
        PermissionNodes.registerBukkitPermissions();
        PermissionNodes.linkVanillaCommands();
        DiscordAccountManager.loadDiscordLinkIndex(event.getServer());
        RaidServerConfig.load(event.getServer());
        BeginnerShield.get(event.getServer()); // force-initialize beginner shield data

        // The API key store is initialised only when isEnabled holds at this point in startup.
        if (AddonsMod.isEnabled()) {
            ApiKeyStore.init(event.getServer());
        }

        // Load all land data
        for (ServerLevel level : event.getServer().m_129785_()) {
            LevelExtension ext = LevelExtension.find(level);
            // find can return null here, in which case that level's land data is not loaded.
            if (ext != null) ext.getOwnerStorage().onLoad();
        }
        ProfanityFilterJSON.load(event.getServer().m_129783_());
        ModVersion.load();

        ServerKeyState.loadKey();

        // Content is loaded and then reloaded straight away.
        ContentLoader.load();
        ContentLoader.reload();

        try {
            // Any Throwable from the startup tasks is swallowed, so startup continues and the
            // version line still prints.
            StartupTasks.run();
        } catch (Throwable ignored) {}

        System.out.println("Loaded version: " + version.ModVersion.getVersion());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Waits for pending account writes to finish before clearing the link index.
        DiscordAccountManager.flushAndWait(event.getServer());
        DiscordAccountManager.clearDiscordLinkIndex();
    }

    private boolean hasAttributeModifier(AttributeInstance instance, UUID uuid) {
        // Scans the instance's modifiers for one whose id equals uuid; true on the first match.
        return instance.m_22122_().stream().anyMatch(mod -> mod.m_22209_().equals(uuid));
    }

    private String getArmorKey(ItemStack stack) {
        // Every stack whose item is not a HorseArmorItem, empty ones included, maps to "empty".
        // Switching between two such stacks therefore triggers no attribute update.
        if (!(stack.m_41720_() instanceof HorseArmorItem)) {
            return "empty";
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Uses the item's registry name when one exists, otherwise the item's class name.
        return key != null ? key.toString() : stack.m_41720_().getClass().getName();
    }

    /**
     * Returns true if the server key is active; mod features are gated on this.
     */
    public static boolean isEnabled() {
        return ServerKeyStatus.isServerActive();
    }

}
