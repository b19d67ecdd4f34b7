// Stand-in for CraftingDead's LivingExtension: per-entity state (handlers, current action, equipment) of a living entity.
package com.craftingdead.core.world.entity.extension;

import com.craftingdead.core.event.LivingExtensionEvent;
import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.PerformActionMessage;
import com.craftingdead.core.network.message.play.StopActionMessage;
import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.craftingdead.core.world.item.gun.Gun;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.stream.Stream;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.PacketDistributor;
import org.apache.commons.lang3.mutable.MutableInt;

public class LivingExtension<E extends LivingEntity, H extends LivingHandler> {

    public static final Capability<LivingExtension<?, ?>> CAPABILITY =
            CapabilityManager.get(new CapabilityToken<>() {});

    static final Map<LivingEntity, LivingExtension<?, ?>> EXTENSIONS = new WeakHashMap<>();

    static {
        // Exposes each living entity's extension (once created) through CAPABILITY.
        MinecraftForge.EVENT_BUS.addListener((AttachCapabilitiesEvent<?> event) -> {
            if (event.getObject() instanceof LivingEntity entity) {
                event.addCapability(new ResourceLocation("craftingdead", "living_extension"),
                        new ICapabilitySerializable<CompoundTag>() {
                            @Override
                            public <T> LazyOptional<T> getCapability(Capability<T> cap,
                                    Direction side) {
                                LivingExtension<?, ?> extension = LivingExtension.get(entity);
                                return cap == CAPABILITY && extension != null
                                        ? LazyOptional.of(() -> extension).cast()
                                        : LazyOptional.empty();
                            }

                            // Saved with the entity (a player's file): handlers and equipment.
                            @Override
                            public CompoundTag serializeNBT() {
                                LivingExtension<?, ?> extension = LivingExtension.get(entity);
                                return extension == null ? new CompoundTag()
                                        : extension.serializeNBT();
                            }

                            @Override
                            public void deserializeNBT(CompoundTag tag) {
                                LivingExtension<?, ?> extension = LivingExtension.get(entity);
                                if (extension != null) {
                                    extension.deserializeNBT(tag);
                                }
                            }
                        });
            }
        });
        // The extension ticks with its entity, on the server and on the client.
        MinecraftForge.EVENT_BUS.addListener((LivingEvent.LivingUpdateEvent event) -> {
            LivingExtension<?, ?> extension = LivingExtension.get(event.getEntityLiving());
            if (extension != null) {
                extension.tick();
            }
        });
        // A player's block events go to the handlers of the player's extension; a handler
        // answering true cancels the event. A break is handed on last, once no other listener
        // has cancelled it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, (BlockEvent.BreakEvent event) -> {
            if (playerHandlers(event.getPlayer()).anyMatch(handler -> handler.handleBlockBreak(
                    event.getPos(), event.getState(), new MutableInt()))) {
                event.setCanceled(true);
            }
        });
        MinecraftForge.EVENT_BUS.addListener((PlayerInteractEvent.RightClickBlock event) -> {
            if (playerHandlers(event.getPlayer()).anyMatch(handler -> handler.handleRightClickBlock(
                    event.getHand(), event.getPos(), event.getFace()))) {
                event.setCanceled(true);
            }
        });
        // Placements are handed on last, the placed block before the one placed against; a multi-block
        // placement is a place event too, so it reaches handleBlockPlace as well.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, (BlockEvent.EntityPlaceEvent event) -> {
            if (playerHandlers(event.getEntity()).anyMatch(handler -> handler.handleBlockPlace(
                    event.getBlockSnapshot(), event.getPlacedBlock(), event.getPlacedAgainst()))) {
                event.setCanceled(true);
            }
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, (BlockEvent.EntityMultiPlaceEvent event) -> {
            if (playerHandlers(event.getEntity()).anyMatch(handler -> handler.handleMultiBlockPlace(
                    event.getReplacedBlockSnapshots(), event.getPlacedBlock(), event.getPlacedAgainst()))) {
                event.setCanceled(true);
            }
        });
    }

    private static Stream<PlayerHandler> playerHandlers(Entity entity) {
        if (!(entity instanceof Player player)) {
            return Stream.empty();
        }
        LivingExtension<?, PlayerHandler> extension = PlayerExtension.get(player);
        return extension.handlers.values().stream();
    }

    private final E entity;
    private final Map<LivingHandlerType<?>, H> handlers = new HashMap<>();
    private final Map<Equipment.Slot, ItemStack> equipment = new EnumMap<>(Equipment.Slot.class);
    private Action action;

    protected LivingExtension(E entity) {
        this.entity = entity;
    }

    public static LivingExtension<?, ?> get(LivingEntity entity) {
        if (entity instanceof Player player) {
            return PlayerExtension.get(player);
        }
        return EXTENSIONS.get(entity);
    }

    static <X extends LivingExtension<?, ?>> X attach(X extension) {
        EXTENSIONS.put(extension.entity(), extension);
        MinecraftForge.EVENT_BUS.post(new LivingExtensionEvent.Load(extension));
        return extension;
    }

    public E entity() {
        return this.entity;
    }

    public Level level() {
        return this.entity.f_19853_;
    }

    public <T extends H> void registerHandler(LivingHandlerType<T> type, T handler) {
        this.handlers.put(type, handler);
    }

    @SuppressWarnings("unchecked")
    public <T extends LivingHandler> Optional<T> getHandler(LivingHandlerType<T> type) {
        return Optional.ofNullable((T) this.handlers.get(type));
    }

    public <T extends LivingHandler> T getHandlerOrThrow(LivingHandlerType<T> type) {
        return this.getHandler(type).orElseThrow(
                () -> new NoSuchElementException("Missing handler: " + type.id()));
    }

    public Optional<Action> getAction() {
        return Optional.ofNullable(this.action);
    }

    public Optional<ActionObserver> getActionObserver() {
        return this.action instanceof ActionObserver observer
                ? Optional.of(observer)
                : Optional.empty();
    }

    // The action is sent to the clients through its type's encoding, as CraftingDead does.
    public boolean performAction(Action action, boolean sendUpdate) {
        if (MinecraftForge.EVENT_BUS.post(new LivingExtensionEvent.PerformAction<>(this, action))
                || !action.start(false)) {
            return false;
        }
        this.cancelAction();
        this.action = action;
        if (action instanceof ItemAction itemAction) {
            this.entity.m_6672_(itemAction.getHand());
        }
        if (sendUpdate && !this.level().m_5776_()) {
            NetworkChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(this::entity),
                    PerformActionMessage.of(this, action));
        }
        return true;
    }

    public void cancelAction() {
        this.stopAction(Action.StopReason.CANCELLED);
    }

    // Ends the current action (if any) for the given reason; the server tells the clients.
    public void stopAction(Action.StopReason reason) {
        if (this.action != null) {
            Action current = this.action;
            this.action = null;
            this.entity.m_5810_();
            current.stop(reason);
            if (!this.level().m_5776_()) {
                NetworkChannel.PLAY.getSimpleChannel().send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(this::entity),
                        new StopActionMessage(this.entity.m_142049_(), reason));
            }
        }
    }

    // An action whose own checks no longer hold stops; one that is finished completes.
    public void tick() {
        if (this.action != null && !this.action.start(true)) {
            this.stopAction(Action.StopReason.INVALID);
        } else if (this.action != null && this.action.tick()) {
            this.stopAction(Action.StopReason.COMPLETED);
        }
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        CompoundTag handlers = new CompoundTag();
        this.handlers.forEach((type, handler) -> handlers.m_128365_(type.id().toString(),
                handler.serializeNBT()));
        tag.m_128365_("handlers", handlers);
        CompoundTag equipment = new CompoundTag();
        this.equipment.forEach((slot, itemStack) -> equipment.m_128365_(slot.name(),
                itemStack.m_41739_(new CompoundTag())));
        tag.m_128365_("equipment", equipment);
        return tag;
    }

    // Handlers registered when the extension loaded read their saved state.
    public void deserializeNBT(CompoundTag tag) {
        CompoundTag handlers = tag.m_128469_("handlers");
        this.handlers.forEach((type, handler) -> {
            if (handlers.m_128441_(type.id().toString())) {
                handler.deserializeNBT(handlers.m_128469_(type.id().toString()));
            }
        });
        CompoundTag equipment = tag.m_128469_("equipment");
        for (String slot : equipment.m_128431_()) {
            this.equipment.put(Equipment.Slot.valueOf(slot),
                    ItemStack.m_41712_(equipment.m_128469_(slot)));
        }
    }

    public ItemStack getItemInSlot(Equipment.Slot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void setItemInSlot(Equipment.Slot slot, ItemStack itemStack) {
        this.equipment.put(slot, itemStack);
    }

    public void clearSlot(Equipment.Slot slot) {
        this.equipment.remove(slot);
    }

    public <T extends Equipment> Optional<T> getEquipmentInSlot(Equipment.Slot slot,
            Class<T> type) {
        return this.getItemInSlot(slot).getCapability(Equipment.CAPABILITY).resolve()
                .filter(type::isInstance)
                .map(type::cast);
    }

    public ItemStack mainHandItem() {
        return this.entity.m_21205_();
    }

    public Optional<Gun> mainHandGun() {
        return this.mainHandItem().getCapability(Gun.CAPABILITY).resolve();
    }
}
