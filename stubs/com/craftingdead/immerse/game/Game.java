// Stand-in for CraftingDead Immerse's Game: the game mode running on one logical side.
package com.craftingdead.immerse.game;

public interface Game {
}
