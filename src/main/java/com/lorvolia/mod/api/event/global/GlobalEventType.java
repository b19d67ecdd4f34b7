/*
 * Global event kinds reported by the started, ending-soon and ended events.
 */
package com.lorvolia.mod.api.event.global;

public enum GlobalEventType {
    SCRAP_METAL_DROPS,
    WOOD_FARMING,
    STONE_FARMING,
    SULFUR_FARMING,
    METAL_FARMING
}
