/*
 * Computes the lowercase hexadecimal SHA-1 digest of a string's UTF-8 bytes, returning an empty
 * string for null or empty input.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Sha1Utils {

  public static String sha1Hex(String input) {
    if (StringUtils.isNotEmpty(input)) {
      final byte[] digest = digest("SHA-1", input);
      return toHex(digest);
    }
    return "";
  }

  private static String toHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      // Masking with 0xff turns a signed byte such as -1 into 255, printed as ff, so each byte
      // gives exactly two digits.
      sb.append(String.format(Locale.US, "%02x", b & 0xff));
    }
    return sb.toString();
  }

  private static byte[] digest(String algorithm, String str) {
    if (StringUtils.isNotEmpty(algorithm) && StringUtils.isNotEmpty(str)) {
      MessageDigest sha1 = null;
      try {
        sha1 = MessageDigest.getInstance(algorithm);
        sha1.update(str.getBytes(StandardCharsets.UTF_8));
        return sha1.digest();
      } catch (NoSuchAlgorithmException e) {
        return new byte[]{};
      }
    }
    return new byte[]{};
  }
}
