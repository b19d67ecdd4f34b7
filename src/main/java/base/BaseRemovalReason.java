/*
 * Reasons passed to BaseAccess.removeBase; they choose the log level and whether members get a
 * destroyed notice.
 */
package base;

public enum BaseRemovalReason {
    RAID_DESTROYED,
    BLOCK_REMOVED,
    PLAYER_BROKE,
    OWNER_BREAK,
    INVALID_SAVED_DATA,
    INTEGRITY_REPAIR,
    DUPLICATE_OWNER,
    REGISTRATION_FAILED
}
