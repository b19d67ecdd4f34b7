/*
 * Tiers a base can have; this enum attaches no behavior to them.
 */
package base;

public enum BaseTier {
    NORMAL,
    PREMIUM,
    BEGINNER
}
