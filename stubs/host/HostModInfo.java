// Stand-in host: the mod's entry in the ModList (id and display name from META-INF/mods.toml, the file it came from).
package host;

import java.io.InputStream;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.locating.IModFile;

/**
 * One object serves as the mod's info, its file info and its file, so getOwningFile and getFile
 * return itself, whereas Forge keeps ModInfo, ModFileInfo and ModFile as separate objects.
 */
final class HostModInfo implements IModInfo, IModFileInfo, IModFile {
    private final String modId;
    private final String displayName;
    private final Path file;

    HostModInfo(String modId, Path file, ClassLoader loader) {
        this.modId = modId;
        this.file = file;
        this.displayName = readDisplayName(modId, loader);
    }

    private static String readDisplayName(String modId, ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("META-INF/mods.toml")) {
            if (in != null) {
                Config toml = new TomlParser().parse(in);
                Object mods = toml.get("mods");
                if (mods instanceof Iterable<?> list) {
                    for (Object entry : list) {
                        if (entry instanceof Config mod && modId.equals(mod.get("modId")) && mod.get("displayName") != null) {
                            return mod.get("displayName");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Notes.failed("reading META-INF/mods.toml", e);
        }
        return modId;
    }

    @Override
    public String getModId() {
        return modId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public IModFileInfo getOwningFile() {
        return this;
    }

    @Override
    public IModFile getFile() {
        return this;
    }

    @Override
    public Path getFilePath() {
        return file;
    }
}
