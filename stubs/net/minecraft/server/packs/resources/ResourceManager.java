// Stand-in for Minecraft's ResourceManager: looks up resource files.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    // Every pack's copy of the resource, lowest priority first.
    List<Resource> m_7396_(ResourceLocation location) throws IOException;
}
