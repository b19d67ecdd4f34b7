/*
 * Registers /welcomepack for enabled sources. Each call reads the item list from a bundled JSON
 * resource into ItemStacks, then asks DiscordAccountManager to record the claim. Only if that
 * succeeds does it hand the stacks to the caller. The pack is parsed on every call, before the
 * claim check, so a resource that fails to read or parse ends the command before any claim is
 * recorded.
 */
package commands;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import addons.core.DiscordAccountManager;

/**
 * Gives a player the welcome pack, the items listed in the bundled welcome_pack.json, once; the
 * claim is kept in the player's account.
 */
public final class WelcomePackCommand {

    /**
     * A class-path resource read through the class loader. It must hold an "items" array whose
     * objects carry an "item" registry id and an integer "count".
     */
    private static final String PACK = "data/tcdeuaddons/welcome_pack/welcome_pack.json";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("welcomepack")
                .requires(CommandRegistry::isEnabled)
                .executes(ctx -> claim(ctx.getSource()))
        );
    }

    private static int claim(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        List<ItemStack> pack = new ArrayList<>();
        try (Reader reader = new InputStreamReader(
                WelcomePackCommand.class.getClassLoader().getResourceAsStream(PACK), StandardCharsets.UTF_8)) {
            for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = entry.getAsJsonObject();
                // An entry such as {"item": "minecraft:bread", "count": 8} becomes one stack of 8
                // bread.
                pack.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item.get("item").getAsString())),
                        item.get("count").getAsInt()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The claim is recorded before any item is given. A false result gets the red "claimed"
        // message and returns 0 with nothing handed out.
        if (!DiscordAccountManager.claimWelcomePack(player)) {
            source.m_81352_(new TranslatableComponent("commands.welcomepack.claimed").m_130940_(ChatFormatting.RED));
            return 0;
        }
        // What does not fit the inventory is dropped at the player's feet.
        for (ItemStack stack : pack) {
            // Inventory.add takes what fits from the stack. The drop then receives the same stack
            // object holding whatever is left.
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
        }
        source.m_81354_(new TranslatableComponent("commands.welcomepack.given").m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }
}
