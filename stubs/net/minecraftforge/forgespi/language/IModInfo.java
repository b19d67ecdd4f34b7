// Stand-in for Forge's IModInfo: metadata of one mod (id, display name, owning file).
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    IModFileInfo getOwningFile();
}
