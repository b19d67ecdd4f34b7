/*
 * Holds 102 language identifiers as shared ResourceLocation constants, all in the tcdeuaddons
 * namespace, each built once by lang when the class initializes. Every path is the constant's name
 * in lower case, and no two paths repeat, so each constant is a distinct id. The class keeps no
 * lookup table or list of them; callers read the fields directly.
 */
package addon.tags;

import net.minecraft.resources.ResourceLocation;

public final class AddonLanguages {
    /**
     * Each initializer calls only lang, so no field depends on another one being set first.
     */
    public static final ResourceLocation AFRIKAANS = lang("afrikaans");
    public static final ResourceLocation ARABIC = lang("arabic");
    public static final ResourceLocation ASTURIAN = lang("asturian");
    public static final ResourceLocation AZERBAIJANI = lang("azerbaijani");
    public static final ResourceLocation BASHKIR = lang("bashkir");
    public static final ResourceLocation BAVARIAN = lang("bavarian");
    public static final ResourceLocation BELARUSIAN = lang("belarusian");
    public static final ResourceLocation BULGARIAN = lang("bulgarian");
    public static final ResourceLocation BRETON = lang("breton");
    public static final ResourceLocation BRABANTIAN = lang("brabantian");
    public static final ResourceLocation BOSNIAN = lang("bosnian");
    public static final ResourceLocation CATALAN = lang("catalan");
    public static final ResourceLocation CZECH = lang("czech");
    public static final ResourceLocation WELSH = lang("welsh");
    public static final ResourceLocation DANISH = lang("danish");
    public static final ResourceLocation GERMAN = lang("german");
    public static final ResourceLocation GREEK = lang("greek");
    /**
     * ENGLISH and the variants below are separate ids: paths are compared whole, so english never
     * equals pirate_english or shakespearean_english.
     */
    public static final ResourceLocation ENGLISH = lang("english");
    public static final ResourceLocation PIRATE_ENGLISH = lang("pirate_english");
    /**
     * Multi-word names are joined with underscores because ResourceLocation paths accept only
     * lowercase letters, digits and the characters _ - . /.
     */
    public static final ResourceLocation UPSIDE_DOWN_ENGLISH = lang("upside_down_english");
    public static final ResourceLocation ANGLISH = lang("anglish");
    public static final ResourceLocation SHAKESPEAREAN_ENGLISH = lang("shakespearean_english");
    public static final ResourceLocation ESPERANTO = lang("esperanto");
    public static final ResourceLocation SPANISH = lang("spanish");
    public static final ResourceLocation ESTONIAN = lang("estonian");
    public static final ResourceLocation BASQUE = lang("basque");
    public static final ResourceLocation PERSIAN = lang("persian");
    public static final ResourceLocation FINNISH = lang("finnish");
    public static final ResourceLocation FILIPINO = lang("filipino");
    public static final ResourceLocation FAROESE = lang("faroese");
    public static final ResourceLocation FRENCH = lang("french");
    public static final ResourceLocation EAST_FRANCONIAN = lang("east_franconian");
    public static final ResourceLocation FRIULIAN = lang("friulian");
    public static final ResourceLocation WEST_FRISIAN = lang("west_frisian");
    public static final ResourceLocation IRISH = lang("irish");
    public static final ResourceLocation SCOTTISH_GAELIC = lang("scottish_gaelic");
    public static final ResourceLocation GALICIAN = lang("galician");
    public static final ResourceLocation HAWAIIAN = lang("hawaiian");
    public static final ResourceLocation HEBREW = lang("hebrew");
    public static final ResourceLocation HINDI = lang("hindi");
    public static final ResourceLocation CROATIAN = lang("croatian");
    public static final ResourceLocation HUNGARIAN = lang("hungarian");
    public static final ResourceLocation ARMENIAN = lang("armenian");
    public static final ResourceLocation INDONESIAN = lang("indonesian");
    public static final ResourceLocation IGBO = lang("igbo");
    public static final ResourceLocation IDO = lang("ido");
    public static final ResourceLocation ICELANDIC = lang("icelandic");
    public static final ResourceLocation INTERSLAVIC = lang("interslavic");
    public static final ResourceLocation ITALIAN = lang("italian");
    public static final ResourceLocation JAPANESE = lang("japanese");
    public static final ResourceLocation LOJBAN = lang("lojban");
    public static final ResourceLocation GEORGIAN = lang("georgian");
    public static final ResourceLocation KAZAKH = lang("kazakh");
    public static final ResourceLocation KANNADA = lang("kannada");
    public static final ResourceLocation KOREAN = lang("korean");
    public static final ResourceLocation COLOGNIAN = lang("colognian");
    public static final ResourceLocation CORNISH = lang("cornish");
    public static final ResourceLocation LATIN = lang("latin");
    public static final ResourceLocation LUXEMBOURGISH = lang("luxembourgish");
    public static final ResourceLocation LIMBURGISH = lang("limburgish");
    public static final ResourceLocation LOMBARD = lang("lombard");
    public static final ResourceLocation LOLCAT = lang("lolcat");
    public static final ResourceLocation LITHUANIAN = lang("lithuanian");
    public static final ResourceLocation LATVIAN = lang("latvian");
    /**
     * CLASSICAL_CHINESE and CHINESE, like MALAY and JAWI_MALAY, are unrelated ids despite the
     * shared word.
     */
    public static final ResourceLocation CLASSICAL_CHINESE = lang("classical_chinese");
    public static final ResourceLocation MACEDONIAN = lang("macedonian");
    public static final ResourceLocation MONGOLIAN = lang("mongolian");
    public static final ResourceLocation MALAY = lang("malay");
    public static final ResourceLocation MALTESE = lang("maltese");
    public static final ResourceLocation LOW_GERMAN = lang("low_german");
    public static final ResourceLocation DUTCH = lang("dutch");
    public static final ResourceLocation NORWEGIAN = lang("norwegian");
    public static final ResourceLocation OCCITAN = lang("occitan");
    public static final ResourceLocation ELFDALIAN = lang("elfdalian");
    public static final ResourceLocation POLISH = lang("polish");
    public static final ResourceLocation PORTUGUESE = lang("portuguese");
    public static final ResourceLocation QUENYA = lang("quenya");
    public static final ResourceLocation ROMANIAN = lang("romanian");
    public static final ResourceLocation RUSSIAN = lang("russian");
    public static final ResourceLocation RUSYN = lang("rusyn");
    public static final ResourceLocation NORTHERN_SAMI = lang("northern_sami");
    public static final ResourceLocation SLOVAK = lang("slovak");
    public static final ResourceLocation SLOVENIAN = lang("slovenian");
    public static final ResourceLocation SOMALI = lang("somali");
    public static final ResourceLocation ALBANIAN = lang("albanian");
    public static final ResourceLocation SERBIAN = lang("serbian");
    public static final ResourceLocation SWEDISH = lang("swedish");
    public static final ResourceLocation UPPER_SAXON = lang("upper_saxon");
    public static final ResourceLocation SILESIAN = lang("silesian");
    public static final ResourceLocation TAMIL = lang("tamil");
    public static final ResourceLocation THAI = lang("thai");
    public static final ResourceLocation KLINGON = lang("klingon");
    public static final ResourceLocation TOKI_PONA = lang("toki_pona");
    public static final ResourceLocation TURKISH = lang("turkish");
    public static final ResourceLocation TATAR = lang("tatar");
    public static final ResourceLocation UKRAINIAN = lang("ukrainian");
    public static final ResourceLocation VENETIAN = lang("venetian");
    public static final ResourceLocation VIETNAMESE = lang("vietnamese");
    public static final ResourceLocation YIDDISH = lang("yiddish");
    public static final ResourceLocation YORUBA = lang("yoruba");
    public static final ResourceLocation CHINESE = lang("chinese");
    public static final ResourceLocation JAWI_MALAY = lang("jawi_malay");

    /**
     * Compare results with equals rather than ==, since another ResourceLocation built from the
     * same namespace and path is equal but a separate object. A path outside the allowed
     * characters makes the constructor throw, which fails class initialization and every later
     * access to these fields.
     */
    private static ResourceLocation lang(final String name) {
        return new ResourceLocation("tcdeuaddons", name);
    }
}
