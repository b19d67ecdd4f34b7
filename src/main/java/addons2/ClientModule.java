package addons2;

import com.craftingdead.core.world.entity.extension.PlayerExtension;

import net.minecraft.core.RegistryAccess;

import org.jetbrains.annotations.Nullable;

/**
 * What the mod needs from the side it runs on. AddonsMod picks the implementation per side: the
 * client event handler on a client, the server registry access on a dedicated server.
 */
public interface ClientModule {

    /**
     * Registries of the running world. Sides that can reach a world override this; the default has
     * none to give.
     */
    default RegistryAccess getRegistryAccess() {
        // Callers on a side with no world get an exception, not null.
        throw new IllegalStateException("No registry access on this side");
    }

    /**
     * The extension of the player this side looks through, or null where there is none (always on
     * a dedicated server).
     */
    @Nullable
    default PlayerExtension<?> getPlayerExtension() {
        // Callers must handle null.
        return null;
    }
}
