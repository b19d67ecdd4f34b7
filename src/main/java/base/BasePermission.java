/*
 * Lists the actions a base can grant and maps each base role to the actions it allows.
 */
package base;

public enum BasePermission {
    OPEN_BASE_SCREEN,
    ACCESS_CONTAINERS,

    CONFIGURE_AUTO_CLOSE_DOOR,

    IMPORT_BASE_STORAGE,
    EXPORT_BASE_STORAGE,
    IMPORT_SHIELD_STORAGE,
    EXPORT_SHIELD_STORAGE,
    PLACE_SLEEPING_BAG,
    PLACE_BLUEPRINTS,
    REPAIR,
    UPGRADE,
    REMOVE_BASE_BLOCK,

    ADD_MEMBER,
    MANAGE_MEMBER,
    MANAGE_TRUSTED,
    PROMOTE_TO_ADMIN,
    RAISE_SHIELD,
    TRANSFER_OWNERSHIP,
    BREAK_BASE;

    /**
     * OWNER passes every permission, including any constant added later. The other roles pass only
     * the listed ones. The sets nest: MEMBER's six all lie within TRUSTED's ten, which lie within
     * ADMIN's seventeen, and ADMIN lacks only TRANSFER_OWNERSHIP and BREAK_BASE. A null role or
     * permission gives false.
     */
    public static boolean hasPermission(final BaseRole role, final BasePermission perm) {
        if (role == null || perm == null) return false;

        return switch (role) {
            case OWNER -> true;
            case ADMIN -> switch (perm) {
                case OPEN_BASE_SCREEN, ACCESS_CONTAINERS, IMPORT_BASE_STORAGE, IMPORT_SHIELD_STORAGE,
                        PLACE_SLEEPING_BAG, REPAIR, CONFIGURE_AUTO_CLOSE_DOOR, PLACE_BLUEPRINTS,
                        UPGRADE, REMOVE_BASE_BLOCK, EXPORT_BASE_STORAGE, EXPORT_SHIELD_STORAGE,
                        ADD_MEMBER, MANAGE_MEMBER, MANAGE_TRUSTED, PROMOTE_TO_ADMIN, RAISE_SHIELD -> true;
                default -> false;
            };
            case TRUSTED -> switch (perm) {
                case OPEN_BASE_SCREEN,
                        ACCESS_CONTAINERS,
                        IMPORT_BASE_STORAGE,
                        IMPORT_SHIELD_STORAGE,
                        PLACE_SLEEPING_BAG,
                        REPAIR,
                        CONFIGURE_AUTO_CLOSE_DOOR,
                        PLACE_BLUEPRINTS,
                        UPGRADE,
                        REMOVE_BASE_BLOCK -> true;
                default -> false;
            };
            case MEMBER -> switch (perm) {
                case OPEN_BASE_SCREEN,
                        ACCESS_CONTAINERS,
                        IMPORT_BASE_STORAGE,
                        IMPORT_SHIELD_STORAGE,
                        PLACE_SLEEPING_BAG,
                        REPAIR -> true;
                default -> false;
            };
        };
    }
}
