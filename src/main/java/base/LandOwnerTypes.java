/*
 * Registers the land owner kinds in the tcdeuaddons land_owner_type registry and maps between a
 * kind and its registry id for LandOwner.CODEC. getId and byId scan only the fixed TYPES list, so
 * a kind must be listed there to be saved or loaded. Each kind holds the loader that rebuilds an
 * owner from its saved Data tag.
 */
package base;

import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistryEntry;
import net.minecraftforge.registries.RegistryObject;

/**
 * The registered kinds of land owner. A saved owner names its kind, and the kind reads it back.
 */
public final class LandOwnerTypes {

    public static final DeferredRegister<LandOwnerType> DEFERRED_REGISTER = DeferredRegister.create(
            ResourceKey.m_135788_(new ResourceLocation("tcdeuaddons", "land_owner_type")), "tcdeuaddons");

    public static final RegistryObject<LandOwnerType> BASE =
            DEFERRED_REGISTER.register("base", () -> new LandOwnerType(BaseLandOwner::load));

    private static final List<RegistryObject<LandOwnerType>> TYPES = List.of(BASE);

    private LandOwnerTypes() {}

    static ResourceLocation getId(LandOwnerType type) {
        for (var entry : TYPES) {
            // The match is by identity, so only the instance held by the registry object matches.
            if (entry.get() == type) {
                return entry.getId();
            }
        }
        throw new IllegalArgumentException("Unregistered land owner type " + type);
    }

    static LandOwnerType byId(ResourceLocation id) {
        for (var entry : TYPES) {
            if (entry.getId().equals(id)) {
                return entry.get();
            }
        }
        // An unknown Type in saved data ends up here, and TagCodec.parse turns the exception into
        // a decode error.
        throw new IllegalArgumentException("Unknown land owner type " + id);
    }

    public static final class LandOwnerType extends ForgeRegistryEntry<LandOwnerType> {
        private final Function<CompoundTag, ? extends LandOwner> loader;

        LandOwnerType(Function<CompoundTag, ? extends LandOwner> loader) {
            this.loader = loader;
        }

        LandOwner load(CompoundTag tag) {
            return this.loader.apply(tag);
        }
    }
}
