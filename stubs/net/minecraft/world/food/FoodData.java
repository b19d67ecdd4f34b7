// Stand-in for Minecraft's FoodData: a player's hunger and saturation.
package net.minecraft.world.food;

/**
 * Holds nothing in this stub; the game's tracks hunger, saturation and exhaustion.
 */
public class FoodData {
}
