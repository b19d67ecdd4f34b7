/*
 * Causes a siege can be attributed to; ordinals follow declaration order.
 */
package siege;

public enum SiegeCause {
    RAID,
    DECAY,
    WATER_STARVATION
}
