/*
 * Five supply team kinds, with ordinals 0 (GREEN) to 4 (CIVILIAN) in declaration order.
 */
package supply;

public enum SupplyTeam {
    GREEN,
    ARMORY,
    RED,
    BUILDER,
    CIVILIAN
}
