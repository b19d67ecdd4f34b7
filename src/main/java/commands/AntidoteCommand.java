/*
 * Registers an "antidote" command that, while the server is active and the sender passes the
 * ANTIDOTE permission check, makes one call for each of the bleeding, infection and broken-leg
 * effects on the sending player. It then starts a per-player cooldown. The cooldown lives in a
 * static map from player UUID to the millisecond time when the command may next be used. The map
 * is checked before a use and written after a successful one.
 */
package commands;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.craftingdead.survival.world.effect.SurvivalMobEffects;
import com.mojang.brigadier.CommandDispatcher;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import permissions.PermissionNodes;
import server.state.ServerKeyStatus;

public class AntidoteCommand {
    private static final HashMap<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Five minutes in milliseconds (300000 / 1000 / 60 = 5).
     */
    private static final long COOLDOWN_MILLIS = 300000;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("antidote")
                .requires(source -> CommandRegistry.checkPermission(source, PermissionNodes.ANTIDOTE))
                .executes(ctx -> {
                    // Checked again when the command runs; returns 0 without any message when the
                    // server is inactive.
                    if (!ServerKeyStatus.isServerActive()) {
                        return 0;
                    }
                    var player = ctx.getSource().m_81375_();
                    UUID playerUUID = player.m_142081_();
                    long currentTime = System.currentTimeMillis();
                    if (cooldowns.containsKey(playerUUID)) {
                        // The stored value is the expiry time, so a positive difference means the
                        // cooldown is still running, and an expired entry is simply overwritten
                        // below. Example: 125000 ms left gives 125 s, shown as 2min 5s.
                        long remainingTime = cooldowns.get(playerUUID) - currentTime;
                        if (remainingTime > 0) {
                            long remainingMinutes = remainingTime / 1000 / 60;
                            long remainingSeconds = (remainingTime / 1000) % 60;
                            player.m_5661_(
                                    new TextComponent("§8§l[§4§l!§8§l] §c§lWarning! §cOn cooldown for another §c" + remainingMinutes + "min " + remainingSeconds + "s."), false);
                            return 0;
                        }
                    }
                    player.m_21195_(ModMobEffects.BLEEDING.get());
                    player.m_21195_(SurvivalMobEffects.INFECTION.get());
                    player.m_21195_(SurvivalMobEffects.BROKEN_LEG.get());
                    // Recorded only after the effects have been applied, so a rejected attempt
                    // does not extend the cooldown.
                    cooldowns.put(playerUUID, currentTime + COOLDOWN_MILLIS);
                    player.m_5661_(new TextComponent("§8§l[§a§l✔§8§l] §7Injuries cured."), false);
                    return 1;
                })
        );
    }
}
