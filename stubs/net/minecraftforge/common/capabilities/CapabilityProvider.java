// Stand-in for Forge's CapabilityProvider: base of capability holders; gathers providers via AttachCapabilitiesEvent on first lookup.
package net.minecraftforge.common.capabilities;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private Map<ResourceLocation, ICapabilityProvider> capabilities;
    private boolean valid = true;

    @SuppressWarnings("unchecked")
    private Map<ResourceLocation, ICapabilityProvider> gatherCapabilities() {
        if (capabilities == null) {
            // The event type is the class directly below CapabilityProvider, while Forge takes it
            // from the holder's constructor.
            Class<?> base = getClass();
            while (base.getSuperclass() != CapabilityProvider.class) {
                base = base.getSuperclass();
            }
            AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>((Class<B>) base, (B) this);
            MinecraftForge.EVENT_BUS.post(event);
            capabilities = event.getCapabilities();
        }
        return capabilities;
    }

    // As Forge's: a removed holder's capabilities are invalid (looked up empty) until revived.
    public void invalidateCaps() {
        // This only flips the flag, while Forge also runs the invalidation listeners of the
        // attached capabilities.
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : gatherCapabilities().values()) {
            LazyOptional<T> result = provider.getCapability(cap, side);
            if (result.isPresent()) {
                return result;
            }
        }
        return LazyOptional.empty();
    }

    // The saved form of the attached capabilities that can be saved, by their keys.
    @SuppressWarnings("unchecked")
    protected CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        gatherCapabilities().forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) {
                tag.m_128365_(key.toString(), ((INBTSerializable<Tag>) serializable).serializeNBT());
            }
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    protected void deserializeCaps(CompoundTag tag) {
        gatherCapabilities().forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable && tag.m_128441_(key.toString())) {
                ((INBTSerializable<Tag>) serializable).deserializeNBT(tag.m_128423_(key.toString()));
            }
        });
    }
}
