package base;

import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.INBTSerializable;

import org.jetbrains.annotations.Nullable;

/**
 * The land capability of a level: its land registry, ticked with the server and saved with the
 * level.
 */
public interface LevelExtension extends INBTSerializable<CompoundTag> {

    ResourceLocation ID = new ResourceLocation("tcdeuaddons", "land");

    Capability<LevelExtension> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Each call builds a new capability with a new registry.
     */
    static LevelExtension create(Level level) {
        return new LandCapabilityImpl(level);
    }

    /**
     * Null when the level has no land capability attached.
     */
    @Nullable
    static LevelExtension find(Level level) {
        // An absent capability gives null rather than an exception.
        return level.getCapability(CAPABILITY).orElse(null);
    }

    /**
     * This is for callers that need the capability; it throws instead of returning null.
     */
    static LevelExtension get(Level level) {
        var extension = find(level);
        if (extension == null) {
            throw new IllegalStateException("Missing land capability on level " + level);
        }
        return extension;
    }

    void tick(BooleanSupplier hasTimeLeft);

    BaseRegistry getOwnerStorage();
}
