package auth.api;

/**
 * Validates a token.
 */
public interface TokenChecker {
    /**
     * Reports whether the given token is accepted by this checker.
     */
    boolean isValid(String token);
}
