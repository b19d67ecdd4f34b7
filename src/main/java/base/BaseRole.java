/*
 * Roles a player can hold in a base, each with a rank from OWNER at 3 down to MEMBER at 0.
 */
package base;

public enum BaseRole {
    OWNER, ADMIN, TRUSTED, MEMBER;

    public int getRank() {
        return switch (this) {
            case OWNER -> 3;
            case ADMIN -> 2;
            case TRUSTED -> 1;
            case MEMBER -> 0;
        };
    }
}
