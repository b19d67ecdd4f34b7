// Stand-in for Forge's IModFileInfo: metadata of the jar a mod came from.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
