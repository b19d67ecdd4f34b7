/*
 * Feeds DuplicationTracker with snapshots of where item stacks sit on the server: player
 * inventories and the carried stack, ender chests, worn backpack and vest contents, the backend
 * vault, open menus, dropped item entities, entity containers and block-entity storage. Every
 * snapshot goes through addTrackedItem. It prepares one request for each stack whose m_41619_
 * check is false, with a supplier that rereads the same slot later. The list is then handed to
 * replaceEntries under a string key built from a prefix plus a UUID, or plus a dimension and
 * position. Login, periodic player ticks, menu open and close, entity joins and chunk loads
 * trigger scans, each gated by enableItemTracking. Logout, entity leave and server stop drop keys
 * whatever that setting is, while chunk unload only drops them when it is on.
 */
package app.events;

import addons.core.StorageInventory;

import capability.BackendCapabilities;

import com.craftingdead.core.world.inventory.GenericMenu;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.lorvolia.mod.api.event.item.ItemTrackingLocation;
import com.lorvolia.mod.api.event.item.ItemTrackingLocationKind;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.mixin.RandomizableContainerBlockEntityAccessor;

import equipment.EquipmentHelper;

import item.tracking.DuplicationTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.EntityLeaveWorldEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public class ItemTrackingHandler {

  /**
   * Each prefix gives its storage kind its own namespace, so one player UUID yields six distinct
   * keys, such as "item-tracking:vest:" followed by the UUID.
   */
  private static final String PLAYER_KEY_PREFIX = "item-tracking:player:";
  private static final String ENDER_CHEST_KEY_PREFIX = "item-tracking:ender-chest:";
  private static final String BACKPACK_KEY_PREFIX = "item-tracking:backpack:";
  private static final String VEST_KEY_PREFIX = "item-tracking:vest:";
  private static final String VAULT_KEY_PREFIX = "item-tracking:vault:";
  private static final String ENTITY_KEY_PREFIX = "item-tracking:entity:";
  private static final String BLOCK_KEY_PREFIX = "item-tracking:block:";
  private static final String MENU_KEY_PREFIX = "item-tracking:menu:";

  /**
   * LOWEST priority lets other login handlers run first; snapshots everything the player carries,
   * then calls m_38946_ on the player's f_36095_ menu.
   */
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
    if (!isTrackingEnabled() || !(event.getPlayer() instanceof ServerPlayer serverPlayer)) {
      return;
    }

    trackPlayerItems(serverPlayer);
    serverPlayer.f_36095_.m_38946_();
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    if (!(event.getPlayer() instanceof ServerPlayer serverPlayer)) {
      return;
    }

    // All six per-player keys, including the open-menu key, are dropped without checking
    // isTrackingEnabled, so entries made before tracking was switched off are still cleared.
    MinecraftServer server = serverPlayer.m_20194_();
    DuplicationTracker.removeKey(server, playerKey(serverPlayer));
    DuplicationTracker.removeKey(server, enderChestKey(serverPlayer));
    DuplicationTracker.removeKey(server, backpackKey(serverPlayer));
    DuplicationTracker.removeKey(server, vestKey(serverPlayer));
    DuplicationTracker.removeKey(server, vaultKey(serverPlayer));
    DuplicationTracker.removeKey(server, menuKey(serverPlayer));
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    if (!isTrackingEnabled() || event.phase != TickEvent.Phase.END
        || !(event.player instanceof ServerPlayer serverPlayer)) {
      return;
    }

    // Must be positive, because Math.floorMod throws ArithmeticException for a zero divisor.
    int intervalTicks = Configuration.SERVER_CONFIG.itemTrackingPlayerScanIntervalTicks.get();
    // Offset by the UUID hash so players are not all scanned on the same tick.
    int phase = Math.floorMod(serverPlayer.f_19797_ + serverPlayer.m_142081_().hashCode(), intervalTicks);
    // Example with an interval of 20: f_19797_ of 113 plus a hash of -13 gives 100, and floorMod
    // gives 0, so this tick scans; a sum of 101 gives 1 and returns. floorMod keeps the phase in
    // 0..19 even when the hash makes the sum negative.
    if (phase != 0) {
      return;
    }

    // When f_36096_ is the player's own f_36095_ menu, the full player snapshot runs; otherwise
    // only GenericMenu and ChestMenu menus are rescanned, and any other menu type is skipped on
    // this tick.
    if (serverPlayer.f_36096_ == serverPlayer.f_36095_) {
      trackPlayerItems(serverPlayer);
    } else if (serverPlayer.f_36096_ instanceof GenericMenu
        || serverPlayer.f_36096_ instanceof ChestMenu) {
      trackMenuItems(serverPlayer, serverPlayer.f_36096_);
      serverPlayer.f_36096_.m_38946_();
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onContainerOpen(PlayerContainerEvent.Open event) {
    if (!isTrackingEnabled() || !(event.getPlayer() instanceof ServerPlayer serverPlayer)) {
      return;
    }

    // Snapshots the opened container's non-player slots under the menu key at once, then calls
    // m_38946_ on the player's current f_36096_ menu.
    trackMenuItems(serverPlayer, event.getContainer());
    serverPlayer.f_36096_.m_38946_();
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onContainerClose(PlayerContainerEvent.Close event) {
    if (!isTrackingEnabled() || !(event.getPlayer() instanceof ServerPlayer serverPlayer)) {
      return;
    }

    // The closing menu gets a final snapshot and the player's inventory is rescanned, so stacks
    // moved out of the container land under the player keys; only after both is the menu key
    // dropped.
    trackMenuItems(serverPlayer, event.getContainer());
    trackPlayerItems(serverPlayer);
    DuplicationTracker.removeKey(serverPlayer.m_20194_(), menuKey(serverPlayer));
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onEntityJoinWorld(EntityJoinWorldEvent event) {
    if (!isTrackingEnabled() || !(event.getWorld() instanceof ServerLevel level)) {
      return;
    }

    // Item entities get a one-entry snapshot; any other entity is tracked only if it implements
    // Container. Both use the level's server and an entity-UUID key.
    Entity entity = event.getEntity();
    if (entity instanceof ItemEntity itemEntity) {
      trackItemEntity(level.m_142572_(), itemEntity);
    } else if (entity instanceof Container container) {
      trackEntityContainer(level.m_142572_(), entity, container);
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onEntityLeaveWorld(EntityLeaveWorldEvent event) {
    // Since && binds tighter than ||, this returns for non-server levels or for entities that are
    // neither ItemEntity nor Container. There is no isTrackingEnabled check, so such keys are
    // removed even with tracking off.
    if (!(event.getWorld() instanceof ServerLevel)
        || !(event.getEntity() instanceof ItemEntity)
        && !(event.getEntity() instanceof Container)) {
      return;
    }

    DuplicationTracker.removeKey(((ServerLevel) event.getWorld()).m_142572_(),
        entityKey(event.getEntity()));
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onChunkLoad(ChunkEvent.Load event) {
    if (!isTrackingEnabled() || !(event.getWorld() instanceof ServerLevel level)
        || !(event.getChunk() instanceof LevelChunk chunk)) {
      return;
    }

    // trackBlockEntity reports whether any stack got a newly assigned tracking id; if one did,
    // m_8092_(true) is called once after the loop rather than per block entity.
    boolean unsaved = false;
    for (BlockEntity blockEntity : chunk.m_62954_().values()) {
      unsaved |= trackBlockEntity(level, blockEntity);
    }

    if (unsaved) {
      chunk.m_8092_(true);
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onChunkUnload(ChunkEvent.Unload event) {
    if (!isTrackingEnabled() || !(event.getWorld() instanceof ServerLevel level)
        || !(event.getChunk() instanceof LevelChunk chunk)) {
      return;
    }

    for (BlockEntity blockEntity : chunk.m_62954_().values()) {
      // Containers whose loot table has not been rolled yet are not tracked.
      if (blockEntity instanceof RandomizableContainerBlockEntityAccessor accessor
          && accessor.lorvolia$getLootTable() != null) {
        continue;
      }

      // Mirrors trackBlockEntity: only Container block entities or ones exposing the item-handler
      // capability can hold a block key, so only their keys are removed.
      if (blockEntity instanceof Container
          || blockEntity.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY).isPresent()) {
        DuplicationTracker.removeKey(level.m_142572_(),
            blockKey(level, blockEntity.m_58899_()));
      }
    }
  }

  @SubscribeEvent
  public static void onServerStopping(ServerStoppingEvent event) {
    // Clears every tracker entry at shutdown; unlike the other handlers it uses default priority
    // and ignores isTrackingEnabled.
    DuplicationTracker.clearAll();
  }

  /**
   * Rebuilds the player key from every inventory slot plus the carried stack (slot -1, hence the
   * +1 capacity), then refreshes the ender chest, backpack, vest and vault keys. Only the ender
   * chest uses the newly-assigned result: when it is true, m_6596_ is called on the ender chest.
   */
  public static void trackPlayerItems(ServerPlayer player) {
    Inventory inventory = player.m_150109_();
    List<DuplicationTracker.TrackingRequest> requests = new ArrayList<>(inventory.m_6643_() + 1);
    for (int slot = 0; slot < inventory.m_6643_(); slot++) {
      // Copied to an effectively final local so the lambda can reread this exact slot later; the
      // changing loop variable cannot be captured.
      int index = slot;
      ItemStack stack = inventory.m_8020_(index);
      if (!stack.m_41619_()) {
        addTrackedItem(requests, stack, () -> inventory.m_8020_(index),
            new ItemTrackingLocation(ItemTrackingLocationKind.PLAYER_INVENTORY,
                "player inventory", slot, player.m_142081_(), player.m_7755_().getString(), null,
                player.m_183503_().m_46472_(), player.m_142538_()));
      }
    }

    // Read from f_36096_, whichever menu is open; the supplier reads that field again at call
    // time, so it follows the player's current menu rather than this one.
    ItemStack carried = player.f_36096_.m_142621_();
    if (!carried.m_41619_()) {
      addTrackedItem(requests, carried, () -> player.f_36096_.m_142621_(),
          new ItemTrackingLocation(ItemTrackingLocationKind.PLAYER_INVENTORY,
              "carried item", -1, player.m_142081_(), player.m_7755_().getString(), null,
              player.m_183503_().m_46472_(), player.m_142538_()));
    }
    DuplicationTracker.replaceEntries(player.m_20194_(), playerKey(player), requests);

    PlayerEnderChestContainer enderChest = player.m_36327_();
    if (trackContainer(player.m_20194_(), enderChestKey(player), enderChest,
        ItemTrackingLocationKind.PLAYER_ENDER_CHEST, "player ender chest",
        player.m_142081_(), player.m_7755_().getString(), null, player.m_183503_().m_46472_(), null)) {
      enderChest.m_6596_();
    }
    trackEquipmentSlot(player, Equipment.Slot.BACKPACK, backpackKey(player),
        ItemTrackingLocationKind.PLAYER_BACKPACK, "Crafting Dead backpack");
    trackEquipmentSlot(player, Equipment.Slot.VEST, vestKey(player),
        ItemTrackingLocationKind.PLAYER_VEST, "Crafting Dead vest");
    // With the backend capability absent the vault key is left as it was; when present, its
    // getItems handler goes through trackItemHandler, whose null case removes the key.
    player.getCapability(BackendCapabilities.backendCapability).ifPresent(backend -> {
      trackItemHandler(player.m_20194_(), vaultKey(player), ((StorageInventory) backend).getItems(),
          ItemTrackingLocationKind.PLAYER_VAULT, "player vault",
          player.m_142081_(), player.m_7755_().getString(), null, player.m_183503_().m_46472_(), null);
    });
  }

  /**
   * Skips slots backed by the player's own inventory, which the player key already covers. Slot
   * numbers are the menu's own indices, so skipped slots leave gaps, and the source name is the
   * menu's simple class name, such as ChestMenu.
   */
  private static void trackMenuItems(ServerPlayer player, AbstractContainerMenu menu) {
    List<DuplicationTracker.TrackingRequest> requests = new ArrayList<>();
    for (int slot = 0; slot < menu.f_38839_.size(); slot++) {
      Slot menuSlot = menu.f_38839_.get(slot);
      if (menuSlot.f_40218_ == player.m_150109_()) {
        continue;
      }

      ItemStack stack = menuSlot.m_7993_();
      if (!stack.m_41619_()) {
        addTrackedItem(requests, stack, menuSlot::m_7993_,
            new ItemTrackingLocation(ItemTrackingLocationKind.OPEN_CONTAINER,
                menu.getClass().getSimpleName(), slot, player.m_142081_(), player.m_7755_().getString(),
                null, player.m_183503_().m_46472_(), player.m_142538_()));
      }
    }
    DuplicationTracker.replaceEntries(player.m_20194_(), menuKey(player), requests);
  }

  /**
   * A dropped item is one stack at slot 0, keyed by the entity UUID; if addTrackedItem skips it,
   * replaceEntries still receives an empty list.
   */
  private static void trackItemEntity(MinecraftServer server, ItemEntity itemEntity) {
    List<DuplicationTracker.TrackingRequest> requests = new ArrayList<>(1);
    addTrackedItem(requests, itemEntity.m_32055_(), itemEntity::m_32055_,
        new ItemTrackingLocation(ItemTrackingLocationKind.ITEM_ENTITY, "dropped item", 0,
            null, null, itemEntity.m_142081_(), itemEntity.f_19853_.m_46472_(),
            itemEntity.m_142538_()));
    DuplicationTracker.replaceEntries(server, entityKey(itemEntity), requests);
  }

  private static void trackEntityContainer(MinecraftServer server, Entity entity,
      Container container) {
    // Uses the entity type's registry name as source name and carries the entity UUID and
    // position, with no owner.
    trackContainer(server, entityKey(entity), container,
        ItemTrackingLocationKind.ENTITY_CONTAINER, entity.m_6095_().getRegistryName().toString(),
        null, null, entity.m_142081_(), entity.f_19853_.m_46472_(), entity.m_142538_());
  }

  /**
   * Returns true when any stack got a newly assigned id. Block entities with a pending loot table
   * are skipped before their key is touched. Container takes precedence over the item-handler
   * capability; with neither, handler is null and trackItemHandler removes the key.
   */
  private static boolean trackBlockEntity(ServerLevel level, BlockEntity blockEntity) {
    String key = blockKey(level, blockEntity.m_58899_());
    if (blockEntity instanceof RandomizableContainerBlockEntityAccessor accessor
        && accessor.lorvolia$getLootTable() != null) {
      return false;
    }

    if (blockEntity instanceof Container container) {
      return trackContainer(level.m_142572_(), key, container,
          ItemTrackingLocationKind.BLOCK_CONTAINER, blockEntity.m_58903_().getRegistryName().toString(),
          null, null, null, level.m_46472_(), blockEntity.m_58899_());
    }

    IItemHandler handler = blockEntity.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY)
        .orElse(null);
    return trackItemHandler(level.m_142572_(), key, handler,
        ItemTrackingLocationKind.BLOCK_CONTAINER, blockEntity.m_58903_().getRegistryName().toString(),
        null, null, null, level.m_46472_(), blockEntity.m_58899_());
  }

  private static boolean trackContainer(MinecraftServer server, String key, Container container,
      ItemTrackingLocationKind kind, String sourceName, UUID ownerId, String ownerName,
      UUID entityId, ResourceKey<Level> dimension, BlockPos pos) {
    List<DuplicationTracker.TrackingRequest> requests =
        new ArrayList<>(container.m_6643_());
    // ORed over all slots, so the result is true if at least one stack was newly assigned; the key
    // is replaced even when the list ends up empty.
    boolean unsaved = false;
    for (int slot = 0; slot < container.m_6643_(); slot++) {
      int index = slot;
      ItemStack stack = container.m_8020_(index);
      if (!stack.m_41619_()) {
        unsaved |= addTrackedItem(requests, stack, () -> container.m_8020_(index),
            new ItemTrackingLocation(kind, sourceName, slot, ownerId, ownerName, entityId, dimension, pos));
      }
    }
    DuplicationTracker.replaceEntries(server, key, requests);
    return unsaved;
  }

  private static boolean trackItemHandler(MinecraftServer server, String key, IItemHandler handler,
      ItemTrackingLocationKind kind, String sourceName, UUID ownerId, String ownerName,
      UUID entityId, ResourceKey<Level> dimension, BlockPos pos) {
    // A missing handler removes the key instead of storing an empty list, and reports nothing
    // newly assigned.
    if (handler == null) {
      DuplicationTracker.removeKey(server, key);
      return false;
    }

    List<DuplicationTracker.TrackingRequest> requests =
        new ArrayList<>(handler.getSlots());
    boolean unsaved = false;
    for (int slot = 0; slot < handler.getSlots(); slot++) {
      int index = slot;
      ItemStack stack = handler.getStackInSlot(index);
      if (!stack.m_41619_()) {
        unsaved |= addTrackedItem(requests, stack, () -> handler.getStackInSlot(index),
            new ItemTrackingLocation(kind, sourceName, slot, ownerId, ownerName, entityId, dimension, pos));
      }
    }
    DuplicationTracker.replaceEntries(server, key, requests);
    return unsaved;
  }

  private static void trackEquipmentSlot(ServerPlayer player, Equipment.Slot equipmentSlot,
      String key, ItemTrackingLocationKind kind, String sourceName) {
    // The worn stack is kept so the supplier below can compare by reference. Without an
    // item-handler capability the key is replaced with an empty list rather than removed.
    ItemStack container = EquipmentHelper.getEquippedItemOrEmpty(player, equipmentSlot);
    IItemHandler handler = container
        .getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY).orElse(null);
    if (handler == null) {
      DuplicationTracker.replaceEntries(player.m_20194_(), key, List.of());
      return;
    }

    List<DuplicationTracker.TrackingRequest> requests = new ArrayList<>(handler.getSlots());
    for (int slot = 0; slot < handler.getSlots(); slot++) {
      int index = slot;
      ItemStack stack = handler.getStackInSlot(index);
      if (!stack.m_41619_()) {
        // The live stack is only valid while the same equipment item is still worn.
        addTrackedItem(requests, stack, () ->
                EquipmentHelper.getEquippedItemOrEmpty(player, equipmentSlot) == container
                    ? handler.getStackInSlot(index) : ItemStack.f_41583_,
            new ItemTrackingLocation(kind, sourceName, slot, player.m_142081_(),
                player.m_7755_().getString(), null, player.m_183503_().m_46472_(), null));
      }
    }
    DuplicationTracker.replaceEntries(player.m_20194_(), key, requests);
  }

  /**
   * Shared step for every snapshot: skips stacks whose m_41619_ is true, asks
   * DuplicationTracker.prepare for a request from the current stack, location and live-stack
   * supplier, and appends it. The isNewlyAssigned result lets callers decide whether to call
   * m_8092_ or m_6596_ on their storage.
   */
  private static boolean addTrackedItem(List<DuplicationTracker.TrackingRequest> requests,
      ItemStack stack, Supplier<ItemStack> liveStackProvider,
      ItemTrackingLocation location) {
    if (stack.m_41619_()) {
      return false;
    }
    DuplicationTracker.TrackingRequest request =
        DuplicationTracker.prepare(stack, location, liveStackProvider);
    requests.add(request);
    return request.isNewlyAssigned();
  }

  /**
   * Read on every call, so a changed setting applies from the next event.
   */
  private static boolean isTrackingEnabled() {
    return Configuration.SERVER_CONFIG.enableItemTracking.get();
  }

  private static String playerKey(ServerPlayer player) {
    return PLAYER_KEY_PREFIX + player.m_142081_();
  }

  private static String vaultKey(ServerPlayer player) {
    return VAULT_KEY_PREFIX + player.m_142081_();
  }

  private static String enderChestKey(ServerPlayer player) {
    return ENDER_CHEST_KEY_PREFIX + player.m_142081_();
  }

  private static String backpackKey(ServerPlayer player) {
    return BACKPACK_KEY_PREFIX + player.m_142081_();
  }

  private static String vestKey(ServerPlayer player) {
    return VEST_KEY_PREFIX + player.m_142081_();
  }

  private static String menuKey(ServerPlayer player) {
    return MENU_KEY_PREFIX + player.m_142081_();
  }

  private static String entityKey(Entity entity) {
    return ENTITY_KEY_PREFIX + entity.m_142081_();
  }

  /**
   * Adds the dimension's m_135782_ value and pos.m_121878_() after the prefix, so the same
   * position in two dimensions yields two different keys.
   */
  private static String blockKey(ServerLevel level, BlockPos pos) {
    return BLOCK_KEY_PREFIX + level.m_46472_().m_135782_() + ":" + pos.m_121878_();
  }
}
