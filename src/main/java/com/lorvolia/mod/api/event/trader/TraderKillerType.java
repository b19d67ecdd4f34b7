/*
 * Who killed a trader: a player, another entity, or UNKNOWN.
 */
package com.lorvolia.mod.api.event.trader;

public enum TraderKillerType {
    PLAYER,
    ENTITY,
    UNKNOWN
}
