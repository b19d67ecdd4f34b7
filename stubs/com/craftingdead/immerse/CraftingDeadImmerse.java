// Stand-in for CraftingDead Immerse's mod class: the mod instance, the game running per logical side and the players' survival handler.
package com.craftingdead.immerse;

import com.craftingdead.core.event.LivingExtensionEvent;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.Game;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import java.util.EnumMap;
import java.util.Map;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;

public class CraftingDeadImmerse {

    private static final CraftingDeadImmerse INSTANCE = new CraftingDeadImmerse();

    private final Map<LogicalSide, Game> games = new EnumMap<>(LogicalSide.class);

    private CraftingDeadImmerse() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    public static CraftingDeadImmerse getInstance() {
        return INSTANCE;
    }

    public Game getGame(LogicalSide side) {
        return this.games.get(side);
    }

    public void setGame(LogicalSide side, Game game) {
        this.games.put(side, game);
    }

    // Each player's extension gets its survival stats (water) when it loads.
    @SubscribeEvent
    public void handleLivingExtensionLoad(LivingExtensionEvent.Load event) {
        if (event.getLiving() instanceof PlayerExtension<?> player) {
            player.registerHandler(SurvivalPlayerHandler.TYPE, new SurvivalPlayerHandler());
        }
    }
}
