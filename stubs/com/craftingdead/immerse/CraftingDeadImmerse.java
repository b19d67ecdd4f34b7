// Stand-in for CraftingDead Immerse's mod class: the mod instance and the game running per logical side.
package com.craftingdead.immerse;

import com.craftingdead.immerse.game.Game;
import java.util.EnumMap;
import java.util.Map;
import net.minecraftforge.fml.LogicalSide;

public class CraftingDeadImmerse {

    private static final CraftingDeadImmerse INSTANCE = new CraftingDeadImmerse();

    private final Map<LogicalSide, Game> games = new EnumMap<>(LogicalSide.class);

    public static CraftingDeadImmerse getInstance() {
        return INSTANCE;
    }

    public Game getGame(LogicalSide side) {
        return this.games.get(side);
    }

    public void setGame(LogicalSide side, Game game) {
        this.games.put(side, game);
    }
}
