// Stand-in host: the start; loads addons2.AddonsMod as FML would, runs the integrated server and client, and reads console lines from stdin.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Main {
    private static final String MOD_CLASS = "addons2.AddonsMod";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path runDir = Path.of(System.getProperty("host.runDir", "run")).toAbsolutePath().normalize();
        Path worldDir = runDir.resolve("world");
        Files.createDirectories(runDir.resolve("config"));
        Files.createDirectories(worldDir);
        System.setProperty("forge.gameDir", runDir.toString());
        // Single player: the physical client, which also runs the integrated server.
        FMLEnvironment.dist = Dist.CLIENT;

        Class<?> modClass;
        try {
            modClass = Class.forName(MOD_CLASS);
        } catch (ClassNotFoundException | LinkageError e) {
            System.out.println("[host] the mod class " + MOD_CLASS + " is not in the build: " + Notes.describe(e));
            System.exit(1);
            return;
        }
        ClassLoader loader = modClass.getClassLoader();
        ModLoader mod = new ModLoader(modClass);
        try {
            mod.construct();
        } catch (Throwable e) {
            System.out.println("[host] constructing " + MOD_CLASS + " failed: " + Notes.describe(e));
            e.printStackTrace(System.out);
            System.exit(1);
            return;
        }
        mod.fillRegistries();
        mod.commonSetup();
        List<PreparableReloadListener> clientListeners = mod.clientSetup();
        mod.loadComplete();

        Packs assets = new Packs(loader, "assets");
        Map<String, String> language = assets.language();
        language.putIfAbsent("chat.type.text", "<%s> %s");
        language.putIfAbsent("command.failed", "An unexpected error occurred trying to execute that command");
        assets.reload(clientListeners, "client reload");

        HostServer server = new HostServer(worldDir, language);
        server.start(new Packs(loader, "data"));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            handle(server, line.strip());
        }
        server.stop();
        System.exit(0);
    }

    // join NAME | leave NAME | op NAME | tick N | NAME: /command | NAME: chat text | a command as the console.
    private static void handle(HostServer server, String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        System.out.println("> " + line);
        String[] words = line.split("\\s+", 2);
        switch (words[0]) {
            case "join" -> {
                if (words.length == 2) {
                    server.join(words[1]);
                    return;
                }
            }
            case "leave" -> {
                if (words.length == 2) {
                    server.leave(words[1]);
                    return;
                }
            }
            case "op" -> {
                if (words.length == 2 && server.player(words[1]) != null) {
                    server.m_6846_().op(server.player(words[1]).m_36316_());
                    System.out.println("[host] " + words[1] + " is an operator");
                    return;
                }
            }
            case "tick" -> {
                if (words.length == 2 && words[1].matches("\\d{1,7}")) {
                    server.tick(Integer.parseInt(words[1]));
                    return;
                }
            }
            default -> {
            }
        }
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            ServerPlayer player = server.player(line.substring(0, colon));
            if (player == null) {
                Notes.note(line.substring(0, colon) + " is not online");
                return;
            }
            String said = line.substring(colon + 2).strip();
            if (said.startsWith("/")) {
                server.perform(player.m_20203_(), said.substring(1));
            } else {
                server.chat(player, said);
            }
            return;
        }
        server.perform(server.console(), line.startsWith("/") ? line.substring(1) : line);
    }
}
