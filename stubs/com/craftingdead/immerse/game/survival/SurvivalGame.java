// Stand-in for CraftingDead Immerse's SurvivalGame: the survival game mode and its settings.
package com.craftingdead.immerse.game.survival;

import com.craftingdead.immerse.game.Game;

public class SurvivalGame implements Game {

    private final boolean thirstEnabled;

    public SurvivalGame(boolean thirstEnabled) {
        this.thirstEnabled = thirstEnabled;
    }

    public boolean isThirstEnabled() {
        return this.thirstEnabled;
    }
}
