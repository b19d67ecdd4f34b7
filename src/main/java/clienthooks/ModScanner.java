/*
 * Builds fingerprints of the loaded mods and of the resource packs in the game directory. Each
 * PackEntry pairs an id and a name with a SHA-256 hex digest. hashFile streams one file, and
 * hashDirectory hashes every regular file in a folder tree, together with its relative path. Both
 * lists are sorted by id, so two scans of the same setup give entries in the same order.
 */
package clienthooks;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModScanner {

    public static List<PackEntry> listMods() {
        List<PackEntry> result = new ArrayList<>();
        for (IModInfo info : ModList.get().getMods()) {
            // The id is lower-cased so that sorting by id does not depend on letter case.
            String id = info.getModId().toLowerCase();
            String name = info.getDisplayName();
            // The digest covers the whole file that owns the mod, so mods that come from the same
            // file get the same hash.
            String hash = hashFile(info.getOwningFile().getFile().getFilePath());
            result.add(new PackEntry(id, name, hash));
        }
        result.sort(Comparator.comparing(PackEntry::id));
        return result;
    }

    public static List<PackEntry> listResourcePacks() {
        List<PackEntry> result = new ArrayList<>();
        Path dir = FMLPaths.GAMEDIR.get().resolve("resourcepacks");
        // A missing resourcepacks folder returns an empty list instead of an error.
        if (!Files.exists(dir)) return result;
        try (Stream<Path> stream = Files.list(dir)) {
            for (Path p : stream.toList()) {
                // The lower-cased name is used both for the ".zip" test and in the id, so
                // "Pack.ZIP" becomes "resourcepack:pack.zip".
                String name = p.getFileName().toString().toLowerCase();
                if (Files.isRegularFile(p) && name.endsWith(".zip")) {
                    result.add(new PackEntry("resourcepack:" + name, name, hashFile(p)));
                } else if (Files.isDirectory(p) && Files.exists(p.resolve("pack.mcmeta"))) {
                    result.add(new PackEntry("resourcepack:" + name, name, hashDirectory(p)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.sort(Comparator.comparing(PackEntry::id));
        return result;
    }

    private static String hashFile(Path path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = Files.newInputStream(path)) {
                // Reads in 8 KiB chunks, so a large jar is never loaded into memory all at once.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            }
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, so a SHA-256 digest becomes a
                // 64-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any read or digest error returns the marker "failed" instead of a hash, and the
            // caller still adds the entry.
            return "failed";
        }
    }

    private static String hashDirectory(Path dir) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (Stream<Path> stream = Files.walk(dir)) {
                // Sorting the paths fixes the order in which files feed the digest, which would
                // otherwise follow the file system's walk order.
                stream.filter(Files::isRegularFile).sorted().forEach(p -> {
                    try {
                        // The path relative to the folder is hashed as well, so the result does not
                        // depend on where the folder lives.
                        digest.update(dir.relativize(p).toString().getBytes());
                        digest.update(Files.readAllBytes(p));
                    } catch (Exception e) {
                        // A checked exception cannot leave the lambda, so it is wrapped here and
                        // wrapped again by the outer catch; listResourcePacks catches the result.
                        throw new RuntimeException(e);
                    }
                });
            }
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public record PackEntry(String id, String name, String hash) {}
}
