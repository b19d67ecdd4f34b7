/*
 * Turns a locale code into an addon language name in two lookups, both against tables filled once
 * by the static block. find normalises the code, tries the full code in BY_LOCALE and then falls
 * back to the text before the first underscore in BY_LANGUAGE. resolve and resolveFallback share
 * that lookup and differ only on a miss: resolve answers English, while resolveFallback answers
 * null. Both accept null or blank input, which always misses.
 */
package language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Maps Minecraft locale codes such as "de_de" to the language names used by the addon: the keys
 * of announcement texts and the lang files under tcdeuaddons:lang/ (see AddonLanguages).
 */
public final class LanguageResolver {
    /**
     * Only resolve falls back to this; resolveFallback returns null instead.
     */
    private static final String DEFAULT_LANGUAGE = "english";
    /**
     * Full locale codes whose language differs from what the code's first part would give, such as
     * the English variants and the codes without a region.
     */
    private static final Map<String, String> BY_LOCALE = new HashMap<>();
    /**
     * The part of a locale code before the underscore, for example "de" in "de_at".
     */
    private static final Map<String, String> BY_LANGUAGE = new HashMap<>();

    static {
        // This table is checked before the prefix table, so "en_pt" gets its own name here rather
        // than "english" from its "en" prefix. Codes without an underscore, such as "enp", are
        // matched whole.
        BY_LOCALE.put("en_pt", "pirate_english");
        BY_LOCALE.put("en_ud", "upside_down_english");
        BY_LOCALE.put("enp", "anglish");
        BY_LOCALE.put("enws", "shakespearean_english");
        BY_LOCALE.put("bar", "bavarian");
        BY_LOCALE.put("brb", "brabantian");
        BY_LOCALE.put("fra_de", "east_franconian");
        BY_LOCALE.put("isv", "interslavic");
        BY_LOCALE.put("ksh", "colognian");
        BY_LOCALE.put("lmo", "lombard");
        BY_LOCALE.put("lol_us", "lolcat");
        BY_LOCALE.put("lzh", "classical_chinese");
        BY_LOCALE.put("nds_de", "low_german");
        BY_LOCALE.put("ovd", "elfdalian");
        BY_LOCALE.put("qya_aa", "quenya");
        BY_LOCALE.put("ry_ua", "rusyn");
        BY_LOCALE.put("sxu", "upper_saxon");
        BY_LOCALE.put("szl", "silesian");
        BY_LOCALE.put("tlh_aa", "klingon");
        BY_LOCALE.put("tok", "toki_pona");
        // Only this exact code gives jawi_malay; any other code starting with "zlm", such as
        // "zlm_xx", misses here and reads as malay through the prefix table.
        BY_LOCALE.put("zlm_arab", "jawi_malay");
        BY_LOCALE.put("vec_it", "venetian");

        // A code here matches a whole locale or the part before its first underscore, so "ca"
        // covers "ca_es" and "val" covers "val_es".
        language("english", "en");
        language("afrikaans", "af");
        language("arabic", "ar");
        language("asturian", "ast");
        language("azerbaijani", "az");
        language("bashkir", "ba");
        language("belarusian", "be");
        language("bulgarian", "bg");
        language("breton", "br");
        language("bosnian", "bs");
        language("catalan", "ca", "val");
        language("czech", "cs");
        language("welsh", "cy");
        language("danish", "da");
        language("german", "de");
        language("greek", "el");
        language("esperanto", "eo");
        language("spanish", "es", "esan");
        language("estonian", "et");
        language("basque", "eu");
        language("persian", "fa");
        language("finnish", "fi");
        language("filipino", "fil", "tl");
        language("faroese", "fo");
        language("french", "fr");
        language("friulian", "fur");
        language("west_frisian", "fy");
        language("irish", "ga");
        language("scottish_gaelic", "gd");
        language("galician", "gl");
        language("hawaiian", "haw");
        language("hebrew", "he");
        language("hindi", "hi");
        language("croatian", "hr");
        language("hungarian", "hu");
        language("armenian", "hy");
        language("indonesian", "id");
        language("igbo", "ig");
        language("ido", "io");
        language("icelandic", "is");
        language("italian", "it");
        language("japanese", "ja");
        language("lojban", "jbo");
        language("georgian", "ka");
        language("kazakh", "kk");
        language("kannada", "kn");
        language("korean", "ko");
        language("cornish", "kw");
        language("latin", "la");
        language("luxembourgish", "lb");
        language("limburgish", "li");
        language("lithuanian", "lt");
        language("latvian", "lv");
        language("macedonian", "mk");
        language("mongolian", "mn");
        language("malay", "ms", "zlm");
        language("maltese", "mt");
        language("dutch", "nl");
        language("norwegian", "no", "nb", "nn");
        language("occitan", "oc");
        language("polish", "pl");
        language("portuguese", "pt");
        language("romanian", "ro");
        language("russian", "ru", "rpr");
        language("northern_sami", "se");
        language("slovak", "sk");
        language("slovenian", "sl");
        language("somali", "so");
        language("albanian", "sq");
        language("serbian", "sr");
        language("swedish", "sv");
        language("tamil", "ta");
        language("thai", "th");
        language("turkish", "tr");
        language("tatar", "tt");
        language("ukrainian", "uk");
        language("vietnamese", "vi");
        language("yiddish", "yi");
        language("yoruba", "yo");
        language("chinese", "zh");
    }

    /**
     * Each code becomes a key for the name; a code passed under two names would keep the later
     * one.
     */
    private static void language(String name, String... codes) {
        for (String code : codes) {
            BY_LANGUAGE.put(code, name);
        }
    }

    /**
     * The announcement language for a locale; unknown or missing locales read as English.
     */
    public static String resolve(@Nullable String locale) {
        String language = find(locale);
        return language == null ? DEFAULT_LANGUAGE : language;
    }

    /**
     * The lang file name to merge over the client's language table, or null when the addon has no
     * file for it.
     */
    @Nullable
    public static String resolveFallback(@Nullable String languageCode) {
        // A miss stays null here, so callers can tell an unknown locale from English.
        return find(languageCode);
    }

    @Nullable
    private static String find(@Nullable String locale) {
        // A null or blank locale misses in both tables, which makes resolve answer English.
        if (locale == null || locale.isBlank()) {
            return null;
        }
        // Case, surrounding spaces and hyphens are evened out first, so "DE-AT" and "de_at" look
        // up the same key.
        String normalized = locale.trim().toLowerCase(Locale.ROOT).replace('-', '_');
        String exact = BY_LOCALE.get(normalized);
        if (exact != null) {
            return exact;
        }
        // With no underscore the whole code is the key. For "de_at", BY_LOCALE misses, the prefix
        // "de" gives german; "xx_yy" misses both and yields null.
        int separator = normalized.indexOf('_');
        return BY_LANGUAGE.get(separator < 0 ? normalized : normalized.substring(0, separator));
    }
}
