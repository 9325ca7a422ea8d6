/*
 * Hashes a string with SHA-1 through Apache Commons Codec and returns the digest as lowercase
 * hexadecimal text.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public final class SHA1Helper {
    /**
     * Hidden constructor to avoid instantiation
     */
    private SHA1Helper() {
        throw new AssertionError("SHA1Helper can't be instantiated");
    }

    /**
     * The string is hashed from its UTF-8 bytes, so the result is always 40 hex characters.
     */
    public static String Encode(String str) {
        char[] sha1Digest = Hex.encodeHex(DigestUtils.sha1(str));
        return new String(sha1Digest);
    }

}
