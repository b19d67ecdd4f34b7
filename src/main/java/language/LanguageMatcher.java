package language;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Decides whether two locales need no translation between them.
 */
public final class LanguageMatcher {

    /**
     * Locales match when they resolve to the same addon language, so "de_de" and "de_at" match.
     * Locales the resolver does not know match only when their codes are equal.
     */
    public static boolean isSameLanguage(@Nullable String first, @Nullable String second) {
        String a = normalize(first);
        String b = normalize(second);
        // Equal codes match before any lookup, which is how two codes the resolver does not know
        // can still match.
        if (a.equals(b)) {
            return true;
        }
        String languageA = LanguageResolver.resolveFallback(a);
        // A null from the first lookup never matches, so two different unknown codes do not match.
        return languageA != null && languageA.equals(LanguageResolver.resolveFallback(b));
    }

    private static String normalize(@Nullable String locale) {
        // A missing locale is treated as en_us, the same as PlayerLocaleCache does.
        return locale == null || locale.isBlank() ? "en_us" : locale.trim().toLowerCase(Locale.ROOT);
    }
}
