/*
 * Attaches a StorageInventory as a Forge capability. Each BackendProvider owns one inventory,
 * exposes it only for backendCapability, and saves and loads it through the inventory's own save
 * and load methods.
 */
package capability;

import addons.core.StorageInventory;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

public class BackendCapabilities {
    /**
     * getCapability checks for this capability by reference equality.
     */
    public static Capability<StorageInventory> backendCapability = CapabilityManager.get(new CapabilityToken<>() {
    });

    public static class BackendProvider implements ICapabilitySerializable<CompoundTag> {

        private final StorageInventory backend = new StorageInventory();
        /**
         * Wraps that same instance, so every lookup on one provider returns the same inventory.
         */
        private final LazyOptional<StorageInventory> opt = LazyOptional.of(() -> backend);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The side argument is ignored; any other capability gets an empty optional.
            return cap == backendCapability ? opt.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            return backend.save();
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            backend.load(tag);
        }
    }
}
