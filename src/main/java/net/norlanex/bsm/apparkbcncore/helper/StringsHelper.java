/*
 * Static string utilities: emptiness tests that ignore whitespace, array joining with a word cap,
 * swapping the language segment of a URL, whitespace stripping and URL-decoding as UTF-8. The
 * methods do not depend on each other, and only utf8codeTostring logs, through LogHelper, when
 * decoding fails.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class StringsHelper {
    /**
     * Nom del tag per poder fer trace en el LogCat.
     */
    private static final String TAG = LogHelper.makeLogTag(StringsHelper.class);

    /**
     * Hidden constructor to avoid instantiation
     */
    private StringsHelper() {
        throw new AssertionError("StringsHelper can't be instantiated");
    }

    /**
     * Whitespace-only input counts as empty, so "  \t" returns true just like null or "".
     */
    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        }
        s = s.replaceAll("\\s", "");
        return s.length() == 0;
    }

    /**
     * Joins at most numberOfWords leading elements. For {"a","b","c"} with "," and 2 the result is
     * "a,b"; 5 is clamped to 3 and gives "a,b,c". A null or empty array, or a count of zero or
     * less, gives "".
     */
    public static String joinStringArray(String[] s, String delimiter, int numberOfWords) {

        StringBuilder text = new StringBuilder();

        if (s != null && s.length > 0) {
            if (numberOfWords >= s.length) {
                numberOfWords = s.length;
            }

            for (int i = 0; i < numberOfWords; i++) {
                text.append(s[i]);

                if (i < numberOfWords - 1) {
                    text.append(delimiter);
                }
            }
        }
        return text.toString();
    }

    /**
     * Returns null for a null or empty url. "ca" turns every "/es/" into "/cat/", "es" does the
     * reverse, and any other language returns an unchanged copy.
     */
    public static String replaceCatEs(String url, String idioma) {
        String aux = null;

        if (url != null && url.length() > 0) {
            aux = new String(url);

            if ("ca".equals(idioma)) {
                aux = url.replace("/es/", "/cat/");
            } else if ("es".equals(idioma)) {
                aux = url.replace("/cat/", "/es/");
            }
        }

        return aux;
    }

    /**
     * Strips every whitespace character, inner ones included, so text must be non-null.
     */
    public static String trim(String text) {
        return text.replaceAll("\\s", "");
    }

    /**
     * Returns null for null or empty input and when decoding fails; otherwise "%20" and '+' both
     * become spaces.
     */
    public static String utf8codeTostring(String s) {
        String aux = null;

        if (s != null && s.length() > 0) {
            try {
                aux = URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogHelper.e(TAG, "Error decoding string " + s,  e);
            }
        }

        return aux;
    }


    /**
     * Like isEmpty(String), but after whitespace is removed any string shorter than stringLength
     * counts as empty, so "ab " with 3 returns true.
     */
    public static boolean isEmpty(String s, int stringLength) {
        if (s == null) {
            return true;
        }
        s = s.replaceAll("\\s", "");
        return s.length() < stringLength;
    }
}
