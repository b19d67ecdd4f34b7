/*
 * A per-level capability that forwards ticking and NBT save and load to one SectionStorage
 * registry, created with the level. The registry is never replaced, so all saving and loading goes
 * through that same instance.
 */
package base;

import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * The land capability attached to each level, holding that level's land registry.
 */
public class LandCapabilityImpl implements LevelExtension {

    private final BaseRegistry ownerStorage;

    public LandCapabilityImpl(Level level) {
        this.ownerStorage = new SectionStorage(level);
    }

    @Override
    public void tick(BooleanSupplier hasTimeLeft) {
        this.ownerStorage.tick(hasTimeLeft);
    }

    @Override
    public BaseRegistry getOwnerStorage() {
        return this.ownerStorage;
    }

    @Override
    public CompoundTag serializeNBT() {
        return this.ownerStorage.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        this.ownerStorage.deserializeNBT(tag);
    }
}
