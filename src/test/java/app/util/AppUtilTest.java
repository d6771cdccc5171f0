/*
 * Checks three static helpers against fixed inputs: byte counts as text, list filter, map and
 * replace-or-append, and SHA-1 hex digests.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class AppUtilTest {

  @Test
  public void formatsByteCounts() {
    assertEquals("999 B", ByteCountFormatter.humanReadableByteCount(999L));
    assertEquals("1.5 MB", ByteCountFormatter.humanReadableByteCount(1_500_000L));
    // With false as the second argument the units are binary: 2048 bytes is 2 × 1024, shown as 2.0
    // KiB, while the one-argument calls above use decimal units.
    assertEquals("2.0 KiB", ByteCountFormatter.humanReadableByteCount(2048L, false));
    assertEquals("", ByteCountFormatter.humanReadableByteCount(null));
  }

  @Test
  public void filtersMapsAndReplaces() {
    assertEquals(Arrays.asList(2, 4), CollectionUtils.filter(Arrays.asList(1, 2, 3, 4), n -> n % 2 == 0));
    assertEquals(Arrays.asList("1", "2"), CollectionUtils.map(Arrays.asList(1, 2), String::valueOf));
    // Each element the predicate accepts is replaced by the new value; the next assertion shows it
    // appended when none match.
    assertEquals(Arrays.asList("n", "b", "n"),
        CollectionUtils.replaceOrAppend(Arrays.asList("a", "b", "a"), "n", (x, y) -> x.equals("a")));
    assertEquals(Arrays.asList("a", "n"),
        CollectionUtils.replaceOrAppend(Arrays.asList("a"), "n", (x, y) -> false));
  }

  @Test
  public void hashesSha1() {
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Sha1Utils.sha1Hex("abc"));
    assertEquals("", Sha1Utils.sha1Hex(""));
  }
}
