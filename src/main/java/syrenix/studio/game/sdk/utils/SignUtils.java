/*
 * Builds the text that a pay order signs and its MD5 digest.
 */
package syrenix.studio.game.sdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    /**
     * "k=v" pairs in ascending key order joined by "&", the text that the pay order signs.
     */
    public static String format(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String.compareTo, uppercase before lowercase: {b=2, a=1} gives
        // "a=1&b=2". A null value is written as "null".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * The 32 lowercase hex digits of the text's UTF-8 MD5.
     */
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as unsigned, and %032x pads with zeros, so a digest whose
            // first byte is 0 still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
