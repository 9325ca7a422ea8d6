package app.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * String checks and clean-ups used by the forms and the rate texts.
 */
public class StringUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Drops every whitespace character, e.g. " a b@c.es " becomes "ab@c.es". Null stays null.
     */
    public static String removeWhitespace(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("\\s", "");
    }

    /**
     * Decodes a UTF-8 URL-encoded text, e.g. "%E2%82%AC" becomes the euro sign.
     */
    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
