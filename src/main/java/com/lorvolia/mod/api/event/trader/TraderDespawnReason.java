/*
 * Reasons carried by the trader despawn event, including UNKNOWN.
 */
package com.lorvolia.mod.api.event.trader;

public enum TraderDespawnReason {
    LIFETIME_EXPIRED,
    KILLED,
    ADMIN_REMOVED,
    INVALID_DATA,
    UNKNOWN
}
