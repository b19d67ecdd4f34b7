package base;

/**
 * One raising of a base shield: when it happened and how many of the week's activations it used.
 */
public record ShieldActivation(long timestamp, int weeklyCost) {
}
