/*
 * Where a tracked item sighting was found: player storage, containers or item entities.
 */
package com.lorvolia.mod.api.event.item;

public enum ItemTrackingLocationKind {
    PLAYER_INVENTORY,
    PLAYER_ENDER_CHEST,
    PLAYER_BACKPACK,
    PLAYER_VEST,
    PLAYER_VAULT,
    BLOCK_CONTAINER,
    ENTITY_CONTAINER,
    ITEM_ENTITY,
    OPEN_CONTAINER
}
