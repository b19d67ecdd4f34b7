// Stand-in for Minecraft's ResourceManager: looks up resource files.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    // The top pack's copy of the resource (declared by ResourceProvider in the game).
    Resource m_142591_(ResourceLocation location) throws IOException;

    // Every pack's copy of the resource, lowest priority first.
    List<Resource> m_7396_(ResourceLocation location) throws IOException;

    // Every resource under the path whose file name passes the filter.
    Collection<ResourceLocation> m_6540_(String path, Predicate<String> filter);
}
