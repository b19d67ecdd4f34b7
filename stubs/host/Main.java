// Stand-in host: the start; loads addons2.AddonsMod as FML would, runs the integrated server and client, and reads console lines from stdin.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path runDir = Path.of(System.getProperty("host.runDir", "run"));
        Host host;
        try {
            host = Host.start(runDir);
        } catch (IllegalStateException e) {
            System.out.println("[host] " + e.getMessage());
            if (e.getCause() != null) {
                e.getCause().printStackTrace(System.out);
            }
            System.exit(1);
            return;
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            handle(host, line.strip());
        }
        host.stop();
        System.exit(0);
    }

    // join NAME | leave NAME | op NAME | tick N | NAME: /command | NAME: chat text | a command as the console.
    private static void handle(Host host, String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        System.out.println("> " + line);
        String[] words = line.split("\\s+", 2);
        switch (words[0]) {
            case "join" -> {
                if (words.length == 2) {
                    host.join(words[1]);
                    return;
                }
            }
            case "leave" -> {
                if (words.length == 2) {
                    host.leave(words[1]);
                    return;
                }
            }
            case "op" -> {
                if (words.length == 2 && host.player(words[1]) != null) {
                    host.op(words[1]);
                    System.out.println("[host] " + words[1] + " is an operator");
                    return;
                }
            }
            case "tick" -> {
                if (words.length == 2 && words[1].matches("\\d{1,7}")) {
                    host.tick(Integer.parseInt(words[1]));
                    return;
                }
            }
            default -> {
            }
        }
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            String name = line.substring(0, colon);
            if (host.player(name) == null) {
                Notes.note(name + " is not online");
                return;
            }
            String said = line.substring(colon + 2).strip();
            if (said.startsWith("/")) {
                host.run(name, said);
            } else {
                host.chat(name, said);
            }
            return;
        }
        host.console(line);
    }
}
