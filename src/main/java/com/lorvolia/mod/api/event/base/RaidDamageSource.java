package com.lorvolia.mod.api.event.base;

// Raid-style damage sources reported for TC bases.
public enum RaidDamageSource {
    /**
     * Only these two sources are reported in damage events.
     */
    GRENADE,
    C4
}
