// Stand-in for CraftingDead's LivingExtension: per-entity state (handlers, current action, equipment) of a living entity.
package com.craftingdead.core.world.entity.extension;

import com.craftingdead.core.event.LivingExtensionEvent;
import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.craftingdead.core.world.item.gun.Gun;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class LivingExtension<E extends LivingEntity, H extends LivingHandler> {

    public static final Capability<LivingExtension<?, ?>> CAPABILITY =
            CapabilityManager.get(new CapabilityToken<>() {});

    static final Map<LivingEntity, LivingExtension<?, ?>> EXTENSIONS = new WeakHashMap<>();

    static {
        // Exposes each living entity's extension (once created) through CAPABILITY.
        MinecraftForge.EVENT_BUS.addListener((AttachCapabilitiesEvent<?> event) -> {
            if (event.getObject() instanceof LivingEntity entity) {
                event.addCapability(new ResourceLocation("craftingdead", "living_extension"),
                        new ICapabilityProvider() {
                            @Override
                            public <T> LazyOptional<T> getCapability(Capability<T> cap,
                                    Direction side) {
                                LivingExtension<?, ?> extension = LivingExtension.get(entity);
                                return cap == CAPABILITY && extension != null
                                        ? LazyOptional.of(() -> extension).cast()
                                        : LazyOptional.empty();
                            }
                        });
            }
        });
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

    public boolean performAction(Action action, boolean sendUpdate) {
        if (MinecraftForge.EVENT_BUS.post(new LivingExtensionEvent.PerformAction<>(this, action))
                || !action.start(false)) {
            return false;
        }
        this.cancelAction();
        this.action = action;
        return true;
    }

    public void cancelAction() {
        if (this.action != null) {
            Action current = this.action;
            this.action = null;
            current.stop(Action.StopReason.CANCELLED);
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
