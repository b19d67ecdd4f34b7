/*
 * Binds a single LevelExtension to a capability holder, handing it out only for
 * LevelExtension.CAPABILITY and forwarding NBT to it.
 */
package base;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exposes one land capability object under LevelExtension.CAPABILITY and delegates its NBT save and
 * load to that same object.
 */
public class LandCapabilityProvider implements ICapabilitySerializable<CompoundTag> {
    private final LandCapabilityImpl landCapability;
    private final LazyOptional<LevelExtension> optional;

    public LandCapabilityProvider(LevelExtension landCapability) {
        // The cast means any other LevelExtension implementation fails here with
        // ClassCastException.
        this.landCapability = (LandCapabilityImpl) landCapability;
        // Built once, so every matching getCapability call shares this optional.
        this.optional = LazyOptional.of(() -> this.landCapability);
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // side is ignored; every other capability gets an empty optional.
        return cap == LevelExtension.CAPABILITY ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return landCapability.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        landCapability.deserializeNBT(nbt);
    }
}
