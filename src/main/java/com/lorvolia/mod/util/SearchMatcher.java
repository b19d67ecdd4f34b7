/*
 * Checks whether any of several search terms occurs in a text once both are reduced to a loose
 * form. Letters are lowercased, accents folded and look-alike digits or symbols mapped to letters.
 * Everything else is dropped.
 */
package com.lorvolia.mod.util;

import java.util.List;
import java.util.Locale;

public class SearchMatcher {

    /**
     * start and end index the normalized haystack, not the original text; none() uses -1 for both.
     */
    public record MatchResult(boolean matched, int start, int end) {
        public static MatchResult none() { return new MatchResult(false, -1, -1); }
    }
    public static MatchResult match(String haystack, List<String> needles) {
        String normalizedHaystack = normalize(haystack);
        // The first needle in list order that occurs wins, even if a later one appears earlier in
        // the text. Needles that normalize to empty, including null, are skipped.
        for (String needle : needles) {
            String key = normalize(needle);
            if (key.isEmpty()) continue;
            int idx = normalizedHaystack.indexOf(key);
            if (idx >= 0) return new MatchResult(true, idx, idx + key.length());
        }
        return MatchResult.none();
    }

    // --- helpers ---
    private static String normalize(String s) {
        if (s == null) return "";
        s = s.toLowerCase(Locale.ROOT);
        s = foldAccents(s);
        // Each char goes through foldChar, and 0 results are dropped, so "H3ll0 W0rld" becomes
        // "helloworld". A needle "low" then matches 3 to 6, which in the original spans "l0 ".
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = foldChar(s.charAt(i));
            if (c != 0) out.append(c);
        }
        return out.toString();
    }

    // Only accent folding, no global lowercasing here
    private static String foldAccents(String s) {
        return s
                .replace("à", "a").replace("á", "a").replace("â", "a").replace("ä", "a")
                .replace("ç", "c")
                .replace("è", "e").replace("é", "e").replace("ê", "e").replace("ë", "e")
                .replace("ì", "i").replace("î", "i").replace("ï", "i")
                .replace("ô", "o").replace("ö", "o").replace("ø", "o")
                .replace("û", "u").replace("ü", "u")
                .replace("ß", "ss")
                .replace("α", "a");
    }

    private static char foldChar(char c) {
        return switch (c) {
            case '1', 'i', '!' -> 'i';
            case 'l', '|', 'ł' -> 'l';
            case '0', 'o', '○' -> 'o';
            case '4', '@', 'a', 'ª' -> 'a';
            case '5', '$', 's' -> 's';
            case '7', 't' -> 't';
            case '2', 'z' -> 'z';
            case '8', 'b' -> 'b';
            case '6', 'g' -> 'g';
            case '9' -> 'g';
            case 'c' -> 'c';
            case '3', 'e', '€' -> 'e';
            case 'd' -> 'd';
            case 'f' -> 'f';
            case 'h' -> 'h';
            case 'u' -> 'u';
            case '§' -> 's';

            default -> (c >= 'a' && c <= 'z') ? c : 0;
        };
    }
}
