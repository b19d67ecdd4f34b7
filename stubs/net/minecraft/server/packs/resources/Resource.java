// Stand-in for Minecraft's Resource: an opened resource file.
package net.minecraft.server.packs.resources;

import java.io.InputStream;

public interface Resource {
    InputStream m_6679_();
}
