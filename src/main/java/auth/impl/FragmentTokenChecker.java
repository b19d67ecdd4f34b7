/*
 * Accepts a token only when TokenDecoder's result equals the fragments joined in array order. Null
 * and blank input is rejected before decoding.
 */
package auth.impl;

import auth.api.TokenChecker;

import com.lorvolia.mod.util.TokenDecoder;

/**
 * Checks a token by comparing its decoded form in constant time against an expected value stored in fragments.
 */
public final class FragmentTokenChecker implements TokenChecker {

    /**
     * Order matters, because joinFragments appends the fragments in array order.
     */
    private static final String[] fragments = new String[]{
            "ad898a6d",
            "54015806",
            "759ffb6c",
            "f6505ec5",
            "e0ac67d8",
            "b43964a1",
            "c1a2fe9b",
            "cae8e54d"
    };

    @Override
    public boolean isValid(String inputToken) {
        if (inputToken == null || inputToken.isBlank()) {
            return false;
        }

        String encoded = TokenDecoder.decode(inputToken);
        String expected = joinFragments();
        return constantTimeEquals(encoded, expected);
    }

    private static String joinFragments() {
        StringBuilder builder = new StringBuilder();
        for (String fragment : fragments) {
            builder.append(fragment);
        }
        return builder.toString();
    }

    private static boolean constantTimeEquals(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        // If the lengths match, every character is XORed into diff, so the loop always runs the
        // full length.
        if (a.length() != b.length()) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < a.length(); i++) {
            diff |= a.charAt(i) ^ b.charAt(i);
        }
        return diff == 0;
    }
}
