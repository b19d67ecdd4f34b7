package com.lorvolia.mod.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a server key into the form FragmentTokenChecker compares: the lowercase hex SHA-256 digest
 * of the key. The digest is one-way, so no key can be derived from the stored fragments.
 */
public final class TokenDecoder {

    private TokenDecoder() {
    }

    /**
     * The result is always 64 lowercase hex characters, two per digest byte, so equal keys give
     * equal strings that can be compared with plain equals.
     */
    public static String decode(String token) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x keeps the leading zero and prints the byte unsigned, so 10 gives "0a" and
                // -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
