package app.util;

import java.util.Locale;

public class ByteCountFormatter {

  /**
   * Converts bytes to a human readable string. SI units for multiplier (1000 instead of 1024) and
   * suffix (kB, MB, GB, TB, PB, EB)
   * @param sizeBytes the number of bytes
   * @return a human readable string
   */
  public static String humanReadableByteCount(Long sizeBytes) {
    return humanReadableByteCount(sizeBytes, true);
  }

  public static String humanReadableByteCount(Long sizeBytes, boolean si) {
    if (sizeBytes == null || sizeBytes < 0) {
      return "";
    }

    double val = sizeBytes;
    final String prefixes = (si ? "kMGTPE" : "KMGTPE");

    int multiplier = si ? 1000 : 1024;
    String bytesString = sizeBytes + " B";

    // Sizes below one unit print raw, as in "999 B".
    if (sizeBytes < multiplier) {
      return bytesString;
    }

    // The value is the largest power of multiplier not above the size. For 1,500,000 with SI this
    // is 2, giving 'M' and "1.5 MB"; 2048 binary gives "2.0 KiB".
    final int log = (int) (Math.log(val) / Math.log(multiplier));
    String prefix = prefixes.charAt(log - 1) + (si ? "" : "i");

    val = sizeBytes / Math.pow(multiplier, log);

    return String.format(Locale.US, "%.1f %sB", val, prefix);
  }
}
